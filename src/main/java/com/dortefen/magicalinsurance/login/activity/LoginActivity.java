/*
 * Drives the phone-number and SMS-code login screen. A formatting watcher keeps the phone field in
 * 3-4-4 groups, and each edit re-evaluates whether the login button and the captcha request link
 * are enabled. Clicks go through onWidgetClick to validation helpers that pass requests to
 * LoginPresenter, and results come back as RxBus success, failure and SMS-sent events handled on
 * the main thread. Two 60-second CountDownTimers throttle resending the SMS and voice codes, and
 * hasRequestCaptchaSucceed links the SMS timer to the phone watcher. The RxBus registration in
 * initData must be paired with the unregister and timer cancellation in onDestroy.
 */
package com.dortefen.magicalinsurance.login.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.Group;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dortefen.financia.backbarviewlib.BackBarView;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.magicalinsurance.biz_common.net.DomainUtil;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.login.R;
import com.dortefen.magicalinsurance.login.event.LoginFailedEvent;
import com.dortefen.magicalinsurance.login.event.LoginSucceedEvent;
import com.dortefen.magicalinsurance.login.event.SMSCodeEvent;
import com.dortefen.magicalinsurance.login.manager.LoginSdkConfig;
import com.dortefen.magicalinsurance.login.presenter.LoginPresenter;
import com.dortefen.magicalinsurance.login.util.ShuoMClickableSpan;
import com.dortefen.magicalinsurance.login.view.ILoginView;
import com.dortefen.magicalinsurance.res_lib.widget.LoadingDialog;
import com.dortefen.magicalinsurance.res_lib.widget.SimpleTextWatcher;
import com.dortefen.wbpush.Push;

import java.text.MessageFormat;

/**
 * 登陆界面
 *
 */
@Route(path = "/login/homepage")
public class LoginActivity extends BaseActivity implements ILoginView {

    /**
     * Result code that, when an SMS send fails, also puts an error onto the phone field instead of
     * only showing the toast.
     */
    private static final int CODE_WRONG_PHONE_NUMBER = 513;

    private LoginPresenter mPresenter;
    private TextInputLayout mPhoneWrapper;
    private EditText mPhoneNumberEt;
    private EditText mCaptchaEt;
    private TextView mRequestCaptchaTv;
    private Button mLoginBtn;
    private TextView mConfirmText;
    private CheckBox mAgreementCheck;
    /**
     * Digits-only number captured by the last captcha request. The voice-code request and the
     * post-login notice use it, not the live field text.
     */
    private String mPhoneNumber;
    private BackBarView mTitleBar;
    private LoadingDialog mLoadingDialog;
    private CountDownTimer mCaptchaTimer;
    private PhoneCodeSenderPresenter mVoicePresenter;
    private TextView mVoiceTv;
    private VoiceCodeCountTimer mVoiceTimer;
    private TextView mVoiceLabel;
    private Group mVoiceGroup;
    private ImageView mClearPhoneNumber;

    /**
     * True from a successful SMS send until PhoneCodeCountTimer finishes. While it is set, the
     * phone watcher keeps the request link unclickable even for a complete number.
     */
    private boolean hasRequestCaptchaSucceed = false;
    /**
     * Mirrors the agreement checkbox so setLoginBtnStatus can read it without the view.
     */
    private boolean mAgreementIsChecked = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed screen, and clearTimer stops
        // pending ticks from writing to its views.
        RxBus.get().unregister(this);
        clearTimer();
    }

    @Override
    public int bindLayout() {
        return R.layout.login_activity_homepage;
    }

    @Override
    public void initData(final Bundle state) {
        // Registered before any request can be sent, so the @Subscribe methods below receive login
        // and SMS results.
        RxBus.get().register(this);
        ARouter.getInstance().inject(this);
        mPresenter = new LoginPresenter(this);
    }

    @Override
    public void initView(final Bundle state, final View root) {
        mTitleBar = (BackBarView) f(R.id.bv_login_title);

        mTitleBar.setBackClickCallback(new BackBarView.BackClickCallback() {
            @Override
            public void onBackClick() {
                // Drops a rapid repeat tap before leaving the screen.
                if (FastClickHelper.isFastClick()) {
                    return;
                }
                onBackPressed();
            }
        });

        mPhoneWrapper = (TextInputLayout) f(R.id.til_login_phone_number);
        mPhoneNumberEt = (EditText) f(R.id.et_login_phone_number);
        mPhoneNumberEt.addTextChangedListener(new PhoneTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The super call reformats the text first, so the checks below see the spaced
                // number.
                super.onTextChanged(s, start, before, count);
                setLoginBtnStatus();
                if (!hasRequestCaptchaSucceed) {
                    // 13 is the length of an 11-digit number with its two separators, e.g. "138
                    // 1234 5678". Only a complete number makes the link clickable.
                    if (mPhoneNumberEt.getText().toString().trim().length() == 13) {
                        mRequestCaptchaTv.setClickable(true);
                        mRequestCaptchaTv.setTextAppearance(LoginActivity.this, R.style.login_captcha_had_not_send_text_style);
                    } else {
                        mRequestCaptchaTv.setClickable(false);
                        mRequestCaptchaTv.setTextAppearance(LoginActivity.this, R.style.login_captcha_had_send_text_style);
                    }
                } else {
                    // After a successful send, the link stays disabled until the countdown ends,
                    // whatever is typed.
                    mRequestCaptchaTv.setClickable(false);
                    mRequestCaptchaTv.setTextAppearance(LoginActivity.this, R.style.login_captcha_had_send_text_style);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s != null && s.toString().length() > 0) {
                    mClearPhoneNumber.setVisibility(View.VISIBLE);
                } else {
                    mClearPhoneNumber.setVisibility(View.GONE);
                }
                // Any edit clears an error set by checkPhoneNumber, checkLogin or a failed send.
                mPhoneWrapper.setErrorEnabled(false);
            }
        });

        mCaptchaEt = (EditText) f(R.id.et_login_obtain_captcha);
        mCaptchaEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLoginBtnStatus();
            }
        });
        mVoiceTv = ViewHelper.f(root, R.id.tv_login_try_voice);
        // 60 000 ms with 1 000 ms ticks gives a countdown that updates once per second. It is
        // started only when a voice-code send succeeds.
        mVoiceTimer = new VoiceCodeCountTimer(60 * 1000, 1000);

        mLoginBtn = ViewHelper.f(root, R.id.btn_login);
        // Sets the initial disabled state, since the fields start empty and the agreement
        // unchecked.
        setLoginBtnStatus();

        mVoiceLabel = ViewHelper.f(root, R.id.tv_login_voice_tip);

        mRequestCaptchaTv = ViewHelper.f(root, R.id.tv_login_request_captcha);

        mConfirmText = ViewHelper.f(root, R.id.tv_login_confirm_tip);
        // The span offsets below are character positions in this string: index 0 is painted
        // transparent, 13 to 22 covers the first bracketed title and 22 to 28 the second. Any
        // change to the text means recounting them.
        final String text = "缩本人确认已阅读并同意签署《神奇保用户协议》《隐私政策》";
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ShuoMClickableSpan protocolSpan = new ShuoMClickableSpan(
                DomainUtil.getH5Url() + "product/protocol?protocolid=User_Agreement",
                LoginActivity.this, "神奇保用户协议");
        span.setSpan(protocolSpan, 13, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ShuoMClickableSpan privacySpan = new ShuoMClickableSpan(
                DomainUtil.getH5Url() + "product/protocol?protocolid=Privacy_Policy",
                LoginActivity.this, "隐私政策");
        span.setSpan(privacySpan, 22, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mConfirmText.setText(span);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        mConfirmText.setMovementMethod(LinkMovementMethod.getInstance());

        mLoadingDialog = new LoadingDialog(this);

        // Started in onSMSCodeSendFinished after a successful send.
        mCaptchaTimer = new PhoneCodeCountTimer(60 * 1000, 1000);

        // Voice-code group, made visible by PhoneCodeCountTimer once 49 seconds or fewer remain.
        mVoiceGroup = (Group) ViewHelper.f(root, R.id.group_login);

        mAgreementCheck = (CheckBox) ViewHelper.f(root, R.id.cb_login_confirm_agreement);

        mAgreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAgreementIsChecked = isChecked;
                setLoginBtnStatus();
            }
        });

        mClearPhoneNumber = ViewHelper.f(root, R.id.tv_login_clear_phone_number);

        // All four views route their clicks to onWidgetClick.
        ViewHelper.click(LoginActivity.this, mRequestCaptchaTv, mLoginBtn, mClearPhoneNumber, mVoiceTv);
    }

    @Override
    public void onWidgetClick(View v) {
        // One debounce covers all four clickable views.
        if (FastClickHelper.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.tv_login_request_captcha) {
            checkPhoneNumber();

        } else if (v.getId() == R.id.btn_login) {
            // Re-checks the three login conditions instead of trusting the button state, and
            // refreshes the button as a side effect.
            boolean isTrue = setLoginBtnStatus();
            if (isTrue) {
                checkLogin();
            }

        } else if (v.getId() == R.id.tv_login_clear_phone_number) {
            // Clearing the text also fires the phone watcher, which disables the login button.
            mPhoneNumberEt.setText("");
            mClearPhoneNumber.setVisibility(View.GONE);

        } else if (v.getId() == R.id.tv_login_try_voice) {
            requestVoiceCode();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onLoginFinish(LoginSucceedEvent event) {
        //登录成功之后，取消loading
        mLoadingDialog.dismiss();
        //登录成功之后，将PPU放入KV存储
        KV.getInstance("login").put("ppu", LoginSdkConfig.getUserPPU(this));
        //登录成功之后，将是否登录的标识放入KV存储
        KV.getInstance("login").put("is_login", true);
        // Set together with is_login on every successful login.
        KV.getInstance("login").put("login_show_dialog", true);
        //登录之后，将用户ID绑定到推送平台
        String userId = KV.getInstance("login").getString("user_id");
        // The user id is read back from the same "login" store, not taken from the event.
        Push.getInstance().bindUser(userId);
        //通知登录或注册
        mPresenter.noticeLoginOrRegister(event.action, mPhoneNumber);
        // Runs last, because it finishes the activity.
        loginFinishAction();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onLoginFailed(LoginFailedEvent event) {
        mLoadingDialog.dismiss();
        // An empty message closes the loading dialog silently.
        if (!TextUtils.isEmpty(event.msg)) {
            CToast.showShort(event.msg);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onSMSCodeSendFinished(SMSCodeEvent event) {
        // Dismissed before the null checks, so a malformed event still closes the loading dialog.
        mLoadingDialog.dismiss();
        if (event == null || event.verifyMsgBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.msg)) {
            CToast.showShort(event.msg);
        }
        // Only type 1 results change the captcha UI. Other types only close the dialog and show
        // any message.
        if (event.verifyMsgBean.getSmsCodeType() == 1) {
            if (event.isSuccess) {
                mVoiceLabel.setText(event.verifyMsgBean.getLabel());
                hasRequestCaptchaSucceed = true;
                // Starts the 60-second lockout. The flag set above stops the phone watcher from
                // re-enabling the link meanwhile.
                mCaptchaTimer.start();
                mPhoneWrapper.setErrorEnabled(false);
                //这里强制设置为false
                mRequestCaptchaTv.setClickable(false);
                mPhoneWrapper.setErrorTextAppearance(R.style.login_captcha_had_send_wrapper_style);
            } else {
                hasRequestCaptchaSucceed = false;
                // Other failure codes leave the phone field without an error and rely on the
                // toast.
                if (CODE_WRONG_PHONE_NUMBER == event.verifyMsgBean.getCode()) {
                    mPhoneWrapper.setErrorEnabled(true);
                    mPhoneWrapper.setError(getString(R.string.login_incorrect_captcha_tip));
                    mPhoneWrapper.setErrorTextAppearance(R.style.login_phone_error_tips_style);
                }
                // Restores the request link so the user can retry at once.
                mRequestCaptchaTv.setTextAppearance(this, R.style.login_captcha_had_not_send_text_style);
                mRequestCaptchaTv.setText(getString(R.string.login_request_captcha));
                mRequestCaptchaTv.setClickable(true);
            }
        }
    }

    private void loginFinishAction() {
        // Optional route given by the caller. The incoming extras are forwarded so the target gets
        // the same arguments, and without a path the screen just closes.
        String path = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(path)) {
            ARouter.getInstance().build(path)
                    .with(getIntent().getExtras())
                    .navigation();
        }
        finish();
    }

    /**
     * 切换到语音获取验证码
     */
    private void requestVoiceCode() {
        // The presenter is built and configured once, so later taps reuse it and the UIAction is
        // registered only once.
        if (mVoicePresenter == null) {
            mVoicePresenter = new PhoneCodeSenderPresenter(this);
            mVoicePresenter.changeToVoiceType();
            mVoicePresenter.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
                @Override
                public void onUpdateUIElements(
                        Pair<Boolean, VerifyMsgBean> pair) {
                    // The callback can arrive after the user has left, and a finishing activity
                    // does not start the timer.
                    if (isFinishing()) {
                        return;
                    }
                    boolean isSucc = pair.first;
                    if (isSucc && null != pair.second) {
                        //开始计时
                        mVoiceTimer.start();
                    }
                }
            });
        }
        // attach runs on every request, not only when the presenter is created.
        mVoicePresenter.attach(this);
        // Sends mPhoneNumber, the number from the last captcha request, not the current field
        // text.
        mVoicePresenter.requestPhoneCode(mPhoneNumber, "0");
    }

    /**
     * 请求登陆接口
     */
    private void checkLogin() {
        if (null == mCaptchaEt || null == mPhoneNumberEt) {
            return;
        }
        // The dialog is shown before validation, so the invalid branch must dismiss it. On the
        // valid path, onLoginFinish or onLoginFailed dismisses it.
        mLoadingDialog.show();
        String captcha = mCaptchaEt.getText().toString().trim();
        // Strips the formatting spaces: "138 1234 5678" becomes "13812345678", which passes the
        // leading-1 and 11-digit check below.
        String phone = mPhoneNumberEt.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(phone) || !phone.startsWith("1") || phone.length() != 11) {
            mLoadingDialog.dismiss();
            mPhoneWrapper.setErrorEnabled(true);
            mPhoneWrapper.setError(getString(R.string.login_incorrect_captcha_tip));
            mPhoneWrapper.setErrorTextAppearance(R.style.login_phone_error_tips_style);
        } else {
            mPhoneWrapper.setErrorEnabled(false);
            mPresenter.requestLogin(LoginActivity.this, phone, captcha);
        }
    }

    /**
     * 设置登陆按钮点击状态
     * 这里有三种状态，分别是1、手机号是否正确 2、是否有验证码 3、是否勾选了协议
     */
    private boolean setLoginBtnStatus() {
        // Ready only when the phone field has the full formatted length 13, the captcha is
        // non-empty and the agreement is ticked. A null field counts as not ready. Otherwise the
        // button is dimmed to 60% opacity, disabled and false is returned.
        if (mPhoneNumberEt == null || mCaptchaEt == null || TextUtils.isEmpty(mPhoneNumberEt.getText().toString())
                || mPhoneNumberEt.getText().toString().length() != 13 || TextUtils.isEmpty(mCaptchaEt.getText().toString())
                || !mAgreementIsChecked) {
            mLoginBtn.setAlpha(0.6f);
            mLoginBtn.setEnabled(false);
            return false;
        }
        mLoginBtn.setAlpha(1.0f);
        mLoginBtn.setEnabled(true);
        return true;
    }

    /**
     * 请求获取验证码接口
     */
    private void checkPhoneNumber() {
        // Kept in a field rather than a local because requestVoiceCode and onLoginFinish reuse it.
        mPhoneNumber = mPhoneNumberEt.getText().toString().replace(" ", "");
        // Same rule as checkLogin: after removing spaces, exactly 11 characters starting with 1.
        if (TextUtils.isEmpty(mPhoneNumber) || !mPhoneNumber.startsWith("1") || mPhoneNumber.length() != 11) {
            mPhoneWrapper.setErrorEnabled(true);
            mPhoneWrapper.setError(getString(R.string.login_incorrect_captcha_tip));
            mPhoneWrapper.setErrorTextAppearance(R.style.login_phone_error_tips_style);
        } else {
            mPhoneWrapper.setErrorEnabled(false);
            mPresenter.requestCaptcha(LoginActivity.this, mPhoneNumber);
        }
    }

    /**
     * 清除计时器
     */
    private void clearTimer() {
        if (mCaptchaTimer != null) {
            // Each field is nulled after cancel, and nothing restarts the timers after onDestroy.
            mCaptchaTimer.cancel();
            mCaptchaTimer = null;
        }
        if (mVoiceTimer != null) {
            mVoiceTimer.cancel();
            mVoiceTimer = null;
        }
    }

    /**
     * 获取验证码计时器
     */
    private class PhoneCodeCountTimer extends CountDownTimer {

        PhoneCodeCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mRequestCaptchaTv.setTextAppearance(LoginActivity.this, R.style.login_captcha_had_send_text_style);
            // Integer division floors, so 49 999 ms shows 49.
            int time = (int) (millisUntilFinished / 1000);
            // From 49 seconds down, the voice-code option is shown, about 11 seconds after the
            // send. Nothing here hides it again.
            if (time <= 49) {
                mVoiceGroup.setVisibility(View.VISIBLE);
            }
            mRequestCaptchaTv.setText(MessageFormat.format("{0}{1}", time, getString(R.string.login_next_send_time)));
            mRequestCaptchaTv.setClickable(false);
        }

        @Override
        public void onFinish() {
            mRequestCaptchaTv.setTextAppearance(LoginActivity.this, R.style.login_captcha_had_not_send_text_style);
            mRequestCaptchaTv.setText(getString(R.string.login_request_captcha));
            // Clearing the flag lets the phone watcher again decide clickability from the number's
            // length.
            hasRequestCaptchaSucceed = false;
            mRequestCaptchaTv.setClickable(true);
        }
    }

    /**
     * 语音重新发送计时器
     */
    private class VoiceCodeCountTimer extends CountDownTimer {

        VoiceCodeCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Same flooring as the SMS timer, counting down from the voice send.
            int time = (int) (millisUntilFinished / 1000);
            mVoiceTv.setTextAppearance(LoginActivity.this, R.style.login_voice_had_send_style);
            mVoiceTv.setText(MessageFormat.format("{0}{1}", time, getString(R.string.login_next_send_time)));
            mVoiceTv.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Restores the voice link so another voice code can be requested.
            mVoiceTv.setTextAppearance(LoginActivity.this, R.style.login_voice_not_send_style);
            mVoiceTv.setText(R.string.login_try_voice);
            mVoiceTv.setClickable(true);
        }
    }

    /**
     * 页面逻辑处理
     */
    @Override
    public void doBusiness() {

    }

    /**
     * 输入框TextWatcher，按3-4-4用空格分隔手机号
     */
    private abstract class PhoneTextWatcher extends SimpleTextWatcher {

        /**
         * 防止setText再次触发格式化
         */
        private boolean isRun = false;

        /**
         * 空格
         */
        private String separator = " ";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // The setText below re-enters onTextChanged. This flag makes that nested call return
            // at once and resets itself for the next user edit.
            if (isRun) {
                isRun = false;
                return;
            }
            isRun = true;
            StringBuilder builder = new StringBuilder();
            String withoutSpaces = s.toString().replace(" ", "");
            int index = 0;
            // Example: "13812345678" appends "138 ", then "1234 " at index 3. The strict < leaves
            // "5678" for the final append, giving "138 1234 5678" with no trailing space. Three
            // digits or fewer stay unformatted.
            if (3 < withoutSpaces.length()) {
                builder.append(withoutSpaces.substring(0, 3)).append(separator);
                index = 3;
            }
            /**
             * 保证进行整齐划分分割解析字符串
             */
            while (index + 4 < withoutSpaces.length()) {
                builder.append(withoutSpaces.substring(index, index + 4)).append(separator);
                index += 4;
            }
            builder.append(withoutSpaces.substring(index));

            mPhoneNumberEt.setText(builder.toString());
            // Places the cursor after the last character of the rebuilt text.
            mPhoneNumberEt.setSelection(builder.length());
        }
    }
}
