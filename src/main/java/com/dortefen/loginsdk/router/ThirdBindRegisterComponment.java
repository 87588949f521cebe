/*
 * Drives phone binding after a third-party login. onCreate reads the third-party tokens from the
 * arguments and builds three presenters: a code sender, a bind-register presenter and a countdown
 * timer. attach then wires each presenter's result action to the ThirdBindRegisterListener.
 * requestPhoneCode or requestVoiceCode should run before requestBindRegister, because only a
 * successful code response stores the tokenCode that the bind request sends. onExit clears the
 * user's pending jump exception and reports a failed third-party bind to LoginDispatcher.
 */
package com.dortefen.loginsdk.router;

import android.app.Activity;
import android.util.Pair;

import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.ThirdBindRegisterPresenter;
import com.dortefen.loginsdk.login.TimerPresenter;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;

public class ThirdBindRegisterComponment extends BaseComponment<ThirdBindRegisterListener> {
    private final String TAG = ThirdBindRegisterComponment.class.getName();

    private ThirdBindRegisterPresenter bindRegisterPresenter;

    private PhoneCodeSenderPresenter phoneCodeSender;

    private TimerPresenter timerPresenter;

    /**
     * Null until a successful code response arrives, and replaced by each later one; passed as-is
     * to thirdBind.
     */
    private String tokenCode;

    /**
     * The trimmed mobile of the most recent bind request.
     */
    private String mMobile;
    private String mAccessToken;
    private String mThirdLoginType;
    private String mAuthToken;
    private String mUserToken;
    private boolean newUser;

    private String mPassword;

    public ThirdBindRegisterComponment(ThirdBindRegisterListener handler) {
        super(handler);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Without arguments all four token fields stay null and reach thirdBind as null.
        if (getArguments() != null) {
            mAccessToken = getArguments().getString("token");
            mThirdLoginType = getArguments().getString("thirdlogintype");
            mAuthToken = getArguments().getString("authtoken");
            mUserToken = getArguments().getString("usertoken");
        }
        // The presenters exist only after onCreate, so attach and the request methods need it to
        // have run first; detach null-checks them and can run earlier.
        phoneCodeSender = new PhoneCodeSenderPresenter(activity);
        bindRegisterPresenter = new ThirdBindRegisterPresenter(activity);
        timerPresenter = new TimerPresenter();
    }

    @Override
    public void attach(Object fragment) {
        phoneCodeSender.attach(fragment);
        phoneCodeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> result) {
                // Drops code results that arrive after the activity is gone or finishing, so the
                // handler is never told about a dead screen.
                if (!activityValid() || getActivity().isFinishing()) {
                    return;
                }

                if (handler != null) {
                    handler.onSMSCodeSent(result.first, result.second);
                }

                // A failed or empty response stops after onSMSCodeSent; only success stores the
                // token, starts a countdown and hides the password layout.
                if (result.first && result.second != null) {
                    tokenCode = result.second.getTokenCode();
                    // In SMS mode this class runs the countdown (60 000 ms from
                    // getSmsCountingMills, with ticks reaching onTimerCountDown). In voice mode
                    // the countdown is left to the handler.
                    if (phoneCodeSender.isSmsType()) {// 验证码获取成功
                        timerPresenter.startCounting(getSmsCountingMills());
                    } else {
                        handler.startVoiceCodeCounting();
                    }
                    newUser = result.second.isNewUser();
                    if (handler != null) {
                        handler.onShowPasswordLayout(false);
                    }
                }
            }
        });

        bindRegisterPresenter.attach(fragment);
        bindRegisterPresenter.addBindRegisterAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> result) {
                if (handler != null) {
                    handler.onBindRegister(result.first, result.second);
                }
            }
        });

        timerPresenter.attach(fragment);
        timerPresenter.addTimerCountDownAction(new UIAction<Integer>() {
            @Override
            public void onUpdateUIElements(Integer integer) {
                if (handler != null) {
                    handler.onTimerCountDown(integer);
                }
            }
        });
    }

    public void requestPhoneCode(String phone) {
        LoginActionLog.writeClientLog(getActivity(), "bind", "getphonecode", LoginSetting.clientType);
        // The mode is set before the request so that the response callback's isSmsType() check
        // selects the timer branch; requestVoiceCode sets the opposite mode.
        phoneCodeSender.changeToSmsType();
        phoneCodeSender.requestPhoneCode(phone, "26");
    }

    public void requestVoiceCode(String phone) {
        LoginActionLog.writeClientLog(getActivity(), "bind", "getphonecode", LoginSetting.clientType);
        phoneCodeSender.changeToVoiceType();
        phoneCodeSender.requestPhoneCode(phone, "26");
    }

    // 绑定注册
    public void requestBindRegister(String mobile, String code) {
        LoginActionLog.writeClientLog(getActivity(), "bind", "register", LoginSetting.clientType);
        // mobile must be non-null, or trim() throws before any request is made.
        mMobile = mobile.trim();
        bindRegisterPresenter.unSubscribe();
        // Sends the tokenCode from the last code response, the trimmed mobile, the entered code
        // and the tokens read in onCreate; two empty strings and a null fill the remaining
        // parameters.
        bindRegisterPresenter.thirdBind(tokenCode, mMobile, code, mAuthToken, mUserToken, "", "", mAccessToken, mThirdLoginType, null);
    }

    @Override
    public void detach() {
        if (phoneCodeSender != null) {
            phoneCodeSender.detach();
        }

        if (bindRegisterPresenter != null) {
            bindRegisterPresenter.detach();
        }

        if (timerPresenter != null) {
            timerPresenter.detach();
        }
    }

    public void onExit() {
        UserCenter.getUserInstance(getActivity()).setJumpToOtherException(null);
        LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_THIRD_LOGIN_BIND, false, "绑定失败");
    }

    /**
     * 60 * 1000L = 60 000 ms. The method is public and not final, so a subclass can change the SMS
     * countdown length.
     */
    public long getSmsCountingMills() {
        return 60 * 1000L;
    }
}
