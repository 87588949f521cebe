/*
 * Lets the user enter a phone verification code and logs in with it, with the option to re-request
 * the code by SMS or voice while a 60-second countdown runs. onCreate builds a login presenter, an
 * SMS sender, a voice sender and a timer presenter, and bindPresenters attaches UI actions that
 * react to their results. Typing a full-length code submits it automatically through
 * autoSubmitCode. Each successful code request replaces mTokenCode, which both login paths send
 * along with the code. A successful login finishes the activity unless the profile page is opened,
 * and so does a true type-0 dispatcher callback. onDestroy unregisters that listener and detaches
 * the presenters.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.internal.NoOpLoginEventListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.PhoneLoginPresenter;
import com.dortefen.loginsdk.login.TimerPresenter;
import com.dortefen.loginsdk.login.VoiceCodeButton;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.profile.FillProfileActivity;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.utils.FollowKeyboardProtocolController;
import com.dortefen.loginsdk.utils.LoginProtocolController;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.utils.prefs.LoginPrefsHelper;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.loginsdk.views.widget.VerifyInputView;
import com.dortefen.wmda.autobury.WmdaAgent;

public class VerifyCodeActivity extends UserLoginBaseActivity implements View.OnClickListener, IPageAction {
    /**
     * Request code for FillProfileActivity; onActivityResult only logs when that page returns.
     */
    static final int REQUEST_FILL_PROFILE = 101;
    /**
     * True after a code request succeeds and while the countdown runs; it keeps the get-code
     * button disabled until the timer reaches 0.
     */
    private boolean smsSent;

    private String mTokenCode;
    private String mMobile;
    private int smsCodeLength;
    private int verifyCodeType;
    private int countDownTime;
    private boolean showVoiceVerify;
    /**
     * Both constants describe the same 60-second window: the millisecond value starts the timer,
     * and the second count is used to work out when the voice entry appears.
     */
    private final long SMS_COUNTING_MILLS = 60 * 1000;
    private final long countingSeconds = 60;

    private TextView tipText;
    private TextView mobileText;
    private TextView getCodeButton;
    private LinearLayout voiceLayout;
    private VerifyInputView inputView;

    private PhoneLoginPresenter loginPresenter;
    private PhoneCodeSenderPresenter smsCodeSender;
    private PhoneCodeSenderPresenter voiceCodeSender;
    private TimerPresenter timerPresenter;

    private FollowKeyboardProtocolController keyboardController;
    private RequestLoadingView loadingView;

    private VoiceCodeButton voiceCodeButton = new VoiceCodeButton();

    private String TAG = "VerifyCodeActivity";

    /**
     * Registered with LoginCallbackDispatcher in onCreate and removed in onDestroy. A true type-0
     * callback closes the page unless it is already finishing or destroyed; the other three
     * overrides call onInitView after the default handling.
     */
    private NoOpLoginEventListener loginListener = new NoOpLoginEventListener() {
        @Override
        public void onCallbackType0(boolean result, String event, PassportCommonBean bean) {
            if (result && !isFinishing() && !isDestroyed()) {
                finish();
            }
        }

        @Override
        public void onCallbackTypeNeg1(boolean result, String event, PassportCommonBean bean) {
            super.onCallbackTypeNeg1(result, event, bean);
            onInitView();
        }

        @Override
        public void onCallbackTypeNeg2(boolean result, String event, PassportCommonBean bean) {
            super.onCallbackTypeNeg2(result, event, bean);
            onInitView();
        }

        @Override
        public void onCallbackTypeNeg11(boolean result, String event, PassportCommonBean bean) {
            super.onCallbackTypeNeg11(result, event, bean);
            onInitView();
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because callers may pass a non-activity context, and the
     * voice-code action does pass the application context. The extra keys must match the ones read
     * in readIntentExtras.
     */
    public static void start(Context context, String mobile, int verifyCodeType, String tokenCode, String verifyCodeLabel, int countDownTime, boolean isShowVoiceVerify, int smsCodeLength) {
        Intent intent = new Intent(context, VerifyCodeActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("verifyCodeType", verifyCodeType);
        intent.putExtra("tokencode", tokenCode);
        intent.putExtra("countDownTime", countDownTime);
        intent.putExtra("verifyCodeLabel", verifyCodeLabel);
        intent.putExtra("isShowVoiceVerify", isShowVoiceVerify);
        intent.putExtra("smscodelength", smsCodeLength);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);
        LoginCallbackDispatcher.addListener(loginListener);
        timerPresenter = new TimerPresenter();
        loginPresenter = new PhoneLoginPresenter(this);
        loginPresenter.attach(this);
        smsCodeSender = new PhoneCodeSenderPresenter(this);
        voiceCodeSender = new PhoneCodeSenderPresenter(this);
        voiceCodeSender.attach(this);
        // The voice sender is attached here and switched to voice requests; the SMS sender is
        // attached later, in bindPresenters.
        voiceCodeSender.changeToVoiceType();
        initTitleBar();
        // initViews must run before readIntentExtras, which writes into mobileText, voiceLayout
        // and inputView; bindPresenters then attaches result handling to the presenters created
        // above.
        initViews();
        readIntentExtras();
        bindPresenters();
        Bundle bundle = new Bundle();
        keyboardController = new FollowKeyboardProtocolController(this, bundle, LoginProtocolController.LOGIN_TIPS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Whenever the page leaves the screen, this resets a loading view that may still be
        // spinning and hides the keyboard.
        onLoadFinished();
        DeviceUtils.hideSoftInputFromWindow(this);
    }

    private void initTitleBar() {
        ImageButton back = (ImageButton) findViewById(R.id.title_left_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("");
        Button forget = (Button) findViewById(R.id.title_right_btn);
        forget.setText(R.string.register_text);
        // INVISIBLE rather than GONE keeps the button's space in the title bar.
        forget.setVisibility(View.INVISIBLE);
    }

    private void initViews() {
        tipText = (TextView) findViewById(R.id.verifyCodeTip);
        mobileText = (TextView) findViewById(R.id.mobileTxt);
        getCodeButton = (TextView) findViewById(R.id.getVerifyCode);
        getCodeButton.setOnClickListener(this);
        inputView = (VerifyInputView) findViewById(R.id.verifyInput);
        voiceLayout = (LinearLayout) findViewById(R.id.voiceVerifyLayout);
        TextView voiceVerifyTipText = (TextView) findViewById(R.id.voiceVerifyTip);
        TextView getVoiceCodeButton = (TextView) findViewById(R.id.getVoiceVerify);
        getVoiceCodeButton.setOnClickListener(this);
        Button loginButton = (Button) findViewById(R.id.login_login_button);
        // The login button is hidden, so codes are submitted by autoSubmitCode, although the
        // button's click branch is still wired.
        loginButton.setVisibility(View.GONE);
        loginButton.setOnClickListener(this);
        loadingView = (RequestLoadingView) findViewById(R.id.request_loading);
        loadingView.setOnButClickListener(null);
        inputView.setOnInputChangedListener(new VerifyInputView.InputChangedListener() {
            @Override
            public void onInputChanged(String text) {
                autoSubmitCode(text);
            }
        });
        // With null text the code is not ready, so this call sends nothing.
        autoSubmitCode(null);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        mTokenCode = intent.getStringExtra("tokencode");
        mMobile = intent.getStringExtra("mobile");
        verifyCodeType = intent.getIntExtra("verifyCodeType", 0);
        // Defaults used when an extra is missing: type 0, countdown 10, no voice entry, code
        // length 6.
        countDownTime = intent.getIntExtra("countDownTime", 10);
        intent.getStringExtra("verifyCodeLabel");
        showVoiceVerify = intent.getBooleanExtra("isShowVoiceVerify", false);
        smsCodeLength = intent.getIntExtra("smscodelength", 6);
        mobileText.setText(mMobile);
        // The voice entry starts hidden, and the timer action reveals it later.
        voiceLayout.setVisibility(View.INVISIBLE);
        String typeLabel = "短信";
        // Type 3 labels the code as voice. Both branches size the input to smsCodeLength boxes,
        // for example 6 by default.
        if (verifyCodeType == 3) {
            typeLabel = "语音";
            reportClick(10113L);
            inputView.setBoxCount(smsCodeLength);
        } else {
            reportClick(10108L);
            inputView.setBoxCount(smsCodeLength);
        }
        tipText.setText(String.format("输入%s验证码", typeLabel));
        // The 60-second countdown starts as soon as the page opens.
        timerPresenter.startCounting(SMS_COUNTING_MILLS);
    }

    private void bindPresenters() {
        smsCodeSender.attach(this);
        smsCodeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> resultPair) {
                // Returns before touching any views once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                onLoadFinished();
                if (resultPair.first == true && resultPair.second != null) {
                    VerifyMsgBean resultInfoBean = resultPair.second;
                    // A new code comes with a new token. Storing it makes the next login send the
                    // matching token, and it is also saved through LoginPrefsHelper under TAG.
                    mTokenCode = resultInfoBean.getTokenCode();
                    LoginPrefsHelper.saveLoginParam(TAG, mTokenCode);
                    // Restarting the countdown and setting smsSent disables the button until the
                    // timer next reaches 0.
                    timerPresenter.startCounting(SMS_COUNTING_MILLS);
                    smsSent = true;
                    updateGetCodeButton();
                    ToastUtils.showToast(getApplicationContext(), resultPair.second.getMsg());
                } else {
                    // Without a bean, the network-unavailable string is shown instead.
                    String errMsg = resultPair.second != null ? resultPair.second.getMsg() : getString(R.string.network_login_unuseable);
                    ToastUtils.showToast(getApplicationContext(), errMsg);
                }
            }
        });
        timerPresenter.attach(this);
        timerPresenter.addTimerCountDownAction(new UIAction<Integer>() {
            @Override
            public void onUpdateUIElements(Integer data) {
                // 倒计时走到该秒数时显示语音验证入口
                long showVoiceVerifyMoment = 0;
                // Worked example with countingSeconds 60: a countDownTime of 10 gives 60 - 10 - 1
                // = 49, so the entry appears when the timer reports 49. A countDownTime of 0 or
                // less gives 59, and 60 or more leaves 0, so the entry appears only when the count
                // ends.
                if (verifyCodeType != 3 && showVoiceVerify) {
                    if (countDownTime <= 0) {
                        showVoiceVerifyMoment = countingSeconds - 1;
                    } else if (countDownTime < countingSeconds) {
                        showVoiceVerifyMoment = countingSeconds - countDownTime - 1;
                    }
                }
                // The code treats 0 as the end of the count: the button shows the retry text and
                // is re-enabled. Any other value shows the remaining count in the button text.
                if (data == 0) {
                    smsSent = false;

                    getCodeButton.setText(R.string.sms_request_retry);

                    updateGetCodeButton();
                } else {
                    Resources res = getResources();
                    String text = res.getString(R.string.sms_request_counting, data);
                    getCodeButton.setText(text);
                }
                // On type-3 pages, and on pages opened with showVoiceVerify false, the voice entry
                // never appears.
                if (verifyCodeType != 3 && showVoiceVerify) {
                    if (data == showVoiceVerifyMoment) {
                        showVoiceLayout();
                    }
                }
            }
        });


        loginPresenter.addLoginResponseAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> resultPair) {
                onLoadFinished();
                if (resultPair.first == true) {
                    // On success the mobile number is remembered. When getIsreg() equals 1 and
                    // LoginSetting.debugMode is on, the profile page opens for a result and this
                    // page stays open; otherwise this page finishes.
                    LoginPrefs.setRememberUserPhone(mMobile);
                    if (resultPair.second.getIsreg() == 1 && LoginSetting.debugMode) {
                        FillProfileActivity.startForResult(VerifyCodeActivity.this, REQUEST_FILL_PROFILE);
                    } else {
                        finish();
                    }
                } else {
                    // A failure shows the bean's message in a toast, or a generic check-failed
                    // text when there is no bean.
                    if (resultPair.second != null) {
                        ToastUtils.showToast(getApplicationContext(), resultPair.second.getMsg());
                    } else {
                        ToastUtils.showToast(getApplicationContext(), R.string.login_check_fail);
                    }
                }
            }
        });

        voiceCodeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> pair) {
                // Unlike the SMS action, this one stops the loading view before the isFinishing
                // check.
                onLoadFinished();
                if (isFinishing()) {
                    return;
                }
                if (pair.first == true && pair.second != null) {
                    VerifyMsgBean data = pair.second;
                    mTokenCode = data.getTokenCode();
                    LoginPrefsHelper.saveLoginParam(TAG, mTokenCode);
                    // On a type-3 page the new voice code is handled in place, just like an SMS
                    // resend. On any other page a fresh VerifyCodeActivity starts with the type,
                    // token, label, countdown and length from the response and with the voice
                    // entry turned off, while this page stays open.
                    if (verifyCodeType == 3) {
                        timerPresenter.startCounting(SMS_COUNTING_MILLS);
                        smsSent = true;
                        updateGetCodeButton();
                        ToastUtils.showToast(getApplicationContext(), pair.second.getMsg());
                    } else {
                        VerifyCodeActivity.start(getApplicationContext(), mMobile, data.getSmsCodeType(), data.getTokenCode(), data.getLabel(), data.getCountdownTime(), false, data.getSmsCodeLength());
                    }
                } else {
                    String errMsg = pair.second != null ? pair.second.getMsg() : getString(R.string.network_login_unuseable);
                    ToastUtils.showToast(getApplicationContext(), errMsg);
                }
            }
        });
    }

    private void updateGetCodeButton() {
        // setEnabled and setClickable change together, so a disabled button also ignores taps.
        if (smsSent) {
            getCodeButton.setEnabled(false);
            getCodeButton.setClickable(false);
        } else {
            getCodeButton.setEnabled(true);
            getCodeButton.setClickable(true);
        }
    }

    private void autoSubmitCode(String text) {
        boolean isCodeReady;
        if (verifyCodeType == 3) {
            // The code counts as ready only when its length equals smsCodeLength exactly: with a
            // length of 6, five digits wait and six submit. Both branches use the same rule.
            isCodeReady = TextUtils.isEmpty(text) || text.length() != smsCodeLength ? false : true;
        } else {
            isCodeReady = TextUtils.isEmpty(text) || text.length() != smsCodeLength ? false : true;
        }
        if (isCodeReady) {
            if (DeviceUtils.isNetworkAvailable(this)) {
                reportClick(verifyCodeType == 3 ? 10114L : 10109L);
                DeviceUtils.hideSoftInputFromWindow(this);
                // The code that is sent is re-read from inputView rather than taken from the
                // callback argument.
                text = inputView.getTextString();
                loginWithCode(mMobile, text, mTokenCode);
            } else {
                ToastUtils.showToast(this, R.string.net_unavailable_exception_msg);
            }
        }
    }

    private void showVoiceLayout() {
        voiceLayout.setVisibility(View.VISIBLE);
    }

    private void requestVoiceCode() {
        // Unlike requestSmsCode, this does not show the loading state first, though the voice
        // action still resets it when the result arrives.
        voiceCodeSender.requestPhoneCode(mMobile, "0");
    }

    @Override
    public void onClick(View view) {
        // Every click goes to WmdaAgent first, before the view id picks the branch.
        WmdaAgent.onViewClick(view);
        if (view.getId() == R.id.getVoiceVerify) {
            if (DeviceUtils.isNetworkAvailable(this)) {
                reportClick(10110L);
                requestVoiceCode();
            } else {
                ToastUtils.showToast(this, R.string.net_unavailable_exception_msg);
            }
        } else if (view.getId() == R.id.getVerifyCode) {
            if (DeviceUtils.isNetworkAvailable(this)) {
                // On a type-3 page the main get-code button asks for another voice code instead of
                // an SMS.
                if (verifyCodeType == 3) {
                    reportClick(10115L);
                    requestVoiceCode();
                } else {
                    reportClick(10111L);
                    requestSmsCode();
                }
            } else {
                ToastUtils.showToast(this, R.string.net_unavailable_exception_msg);
            }
        } else if (view.getId() == R.id.login_login_button) {
            if (DeviceUtils.isNetworkAvailable(this)) {
                reportClick(verifyCodeType == 3 ? 10114L : 10109L);
                String verifyCode = inputView.getTextString();
                loginWithCode(mMobile, verifyCode, mTokenCode);
            } else {
                ToastUtils.showToast(this, R.string.net_unavailable_exception_msg);
            }
        } else if (view.getId() == R.id.title_left_btn) {
            // The title back button and the system back key send the same report before the page
            // closes.
            reportClick(verifyCodeType == 3 ? 10116L : 10112L);
            finish();
        }
    }

    private void reportClick(long action) {
        // Each report carries this page's phone number.
        ReportBuilder.create(action).withPhoneNumber(mMobile).send();
    }

    private void requestSmsCode() {
        // Shows the loading view, which the SMS action clears when the result arrives.
        onLoading();
        smsCodeSender.requestPhoneCode(mMobile, "0");
    }

    private void loginWithCode(String mobile, String verifyCode, String tokenCode) {
        // The loading view shows the wait text, and the login response action clears it on either
        // outcome.
        loadingView.stateToLoading(getString(R.string.login_wait_alert));
        loginPresenter.loginWithPhone(mobile, verifyCode, tokenCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILL_PROFILE) {
            LOGGER.d(TAG, "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the dispatcher from calling back into the destroyed page.
        // Each presenter attached in onCreate or bindPresenters is detached here, and the keyboard
        // controller is destroyed.
        LoginCallbackDispatcher.removeListener(loginListener);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (loginPresenter != null) {
            loginPresenter.detach();
        }
        if (smsCodeSender != null) {
            smsCodeSender.detach();
        }
        if (voiceCodeButton != null) {
            voiceCodeButton.detach();
        }
        if (voiceCodeSender != null) {
            voiceCodeSender.detach();
        }
        if (timerPresenter != null) {
            timerPresenter.detach();
        }
        if (keyboardController != null) {
            keyboardController.destroy();
        }
    }

    @Override
    public void onLoading() {
        // The null checks cover calls made before initViews has assigned loadingView.
        if (loadingView != null) {
            loadingView.stateToLoading();
        }
    }

    @Override
    public void onLoadFinished() {
        if (loadingView != null) {
            loadingView.stateToNormal();
        }
    }

    @Override
    public void onBackPressed() {
        // The report is sent after the default handling has started closing the page.
        super.onBackPressed();

        reportClick(verifyCodeType == 3 ? 10116L : 10112L);
    }
}
