/*
 * Runs the phone password-reset flow: request an SMS code, count down, then submit the new
 * password together with the token code returned by the SMS request. onCreate builds the three
 * presenters and restores the last token from LoginPrefsHelper. attach registers this component's
 * UI actions with the presenters, so onCreate must come before attach and requestPhoneCode.
 * Results travel from presenter to UIAction to handler. The token is saved to preferences on each
 * successful send, so it outlives this instance.
 */
package com.dortefen.loginsdk.router;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.RetrievePasswordPresenter;
import com.dortefen.loginsdk.login.TimerPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.prefs.LoginPrefsHelper;

public class PhoneRetrievePasswordComponent extends BaseComponment<PhoneRetrievePasswordListener> {

    /**
     * Also serves as the preferences key for the saved token, so every instance reads and writes
     * one stored value.
     */
    private String TAG = "PhoneRetrievePasswordActivity";

    private String mTokenCode;

    private PhoneCodeSenderPresenter codeSender;

    private TimerPresenter timer;

    private RetrievePasswordPresenter retrievePresenter;

    public PhoneRetrievePasswordComponent(PhoneRetrievePasswordListener handler) {
        super(handler);
    }

    private boolean codeSent = false;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        codeSender = new PhoneCodeSenderPresenter(getActivity());
        retrievePresenter = new RetrievePasswordPresenter(activity);
        timer = new TimerPresenter();
        // A token that is already set, for example through saveToken before onCreate, is kept
        // instead of the stored one.
        if (TextUtils.isEmpty(mTokenCode)) {
            mTokenCode = LoginPrefsHelper.getLoginParam(TAG);
        }
    }

    @Override
    public void attach(Object target) {
        // target is not used; the component registers itself with each presenter.
        codeSender.attach(this);
        codeSender.addSMSCodeSentAction(createSmsCodeSentAction());

        timer.attach(this);
        timer.addTimerCountDownAction(createTimerCountDownAction());

        retrievePresenter.attach(this);
        retrievePresenter.addRetrievePasswordAction(createRetrievePasswordAction());
    }

    private UIAction<Pair<Boolean, PassportCommonBean>> createRetrievePasswordAction() {
        return new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> pair) {
                if (handler != null) {
                    handler.onRequestResult(pair.first, pair.second);
                }
            }
        };
    }

    private UIAction<Pair<Boolean, VerifyMsgBean>> createSmsCodeSentAction() {
        return new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> pair) {
                // Drops the result once the activity is gone or finishing, so neither the handler
                // nor the timer is touched.
                if (!activityValid() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (handler != null) {
                    handler.onSMSCodeSent(pair.first, pair.second);
                }
                // Only a successful send with a bean saves its token and starts the countdown with
                // 60000L; a failed send still reaches the handler above.
                if (pair.first && pair.second != null) {
                    saveToken(pair.second.getTokenCode());
                    timer.startCounting(60000L);
                    codeSent = true;
                }
            }
        };
    }

    private UIAction<Integer> createTimerCountDownAction() {
        return new UIAction<Integer>() {
            @Override
            public void onUpdateUIElements(Integer integer) {
                if (handler != null) {
                    // A tick of 0 marks the code as no longer sent.
                    if (integer == 0) {
                        codeSent = false;
                    }
                    handler.onTimerCountDown(integer);
                }
            }
        };
    }

    @Override
    public void detach() {
        super.detach();
        // Each presenter is null-checked, so detach before onCreate runs only the base class part.
        if (codeSender != null) {
            codeSender.detach();
        }

        if (timer != null) {
            timer.detach();
        }

        if (retrievePresenter != null) {
            retrievePresenter.detach();
            retrievePresenter.onExit();
        }
    }

    public void requestPhoneCode(String telNum) {
        codeSender.requestPhoneCode(telNum, "4");//请求验证码
    }

    public void phoneResetPassword(String tel, String code, String newPassword) {
        // Sends the current mTokenCode, which was set by the last successful send or restored in
        // onCreate.
        retrievePresenter.retrievePassword(tel, code, newPassword, mTokenCode);
    }

    public void saveToken(String token) {
        mTokenCode = token;
        LoginPrefsHelper.saveLoginParam(TAG, mTokenCode);
    }
}
