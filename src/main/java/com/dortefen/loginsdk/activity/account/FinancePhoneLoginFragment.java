/*
 * A phone-number and SMS-code login screen that reports its outcome to the host activity. Typing
 * an 11-character phone enables the get-code button, which asks PhoneCodeSenderPresenter for a
 * code. A successful send stores the returned token code and starts a 60-second TimerPresenter
 * countdown that keeps that button disabled. The login button enables on field lengths alone.
 * Tapping it validates the input and posts a delayed message to loginHandler, which validates
 * again and calls UserCenter.loginByPhoneDynamic with the token. userCenterListener receives the
 * result, unregisters itself and reports a result code through LoadingResultCallback.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.internal.LoadingResultCallback;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.TimerPresenter;
import com.dortefen.loginsdk.login.image.AdImageLoader;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.profile.FillProfileActivity;
import com.dortefen.loginsdk.service.LifecycleHandler;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.utils.prefs.LoginPrefsHelper;
import com.dortefen.loginsdk.views.AffirmDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnBackListener so that a back press can first dismiss the loading or error state of
 * loadingView.
 */
public class FinancePhoneLoginFragment extends Fragment implements View.OnClickListener, OnBackListener {

    /**
     * Message codes for loginHandler. Both are posted with the MESSAGE_DELAY_MILLIS delay of 300
     * ms.
     */
    private static final int MSG_LOGIN = 0x6f;
    private static final int MSG_FOCUS_PHONE = 0x70;
    private static final long MESSAGE_DELAY_MILLIS = 300;
    /**
     * Request code for FillProfileActivity. onActivityResult treats any return under this code as
     * a finished login.
     */
    static final int REQUEST_FILL_PROFILE = 101;
    /**
     * Static and set to true here, so every onCreateView prefills the phone field with the stored
     * finance phone.
     */
    private static boolean autoFillPhone = true;
    private Animation shakeAnimation;
    private InputMethodManager inputMethodManager;
    /**
     * Set only when the host activity implements LoadingResultCallback, so every report through it
     * is null-checked.
     */
    LoadingResultCallback loginListener;
    private Bitmap logoBitmap;
    private EditText phoneEditText;
    private Button dynamicLoginButton;
    private EditText codeEditText;
    private Button getCodeButton;
    private TimerPresenter timerPresenter;
    private PhoneCodeSenderPresenter phoneCodeSender;
    private RequestLoadingDialog loadingDialog;
    private ButtonCountDownTimer countDownTimer;
    private RequestLoadingView loadingIndicator;
    private boolean hasPendingLogin;
    private AffirmDialog tipView;
    private Animation mSuggestLoading;
    private String mUserPhone;
    private ImageView backgroundImage;
    private RequestLoadingView loadingView;
    private AdImageLoader imageLoader;
    private String adUrl;
    /**
     * Token returned by a successful SMS request and sent with the login. It starts empty, is
     * loaded from prefs in onCreateView, and is restored from saved state in onViewStateRestored.
     */
    private String mTokenCode = "";
    private String mVerifyNumber;
    /**
     * Used as the key under which the token code is saved and read in LoginPrefsHelper.
     */
    private String TAG = "FinancePhoneLoginFragment";
    /**
     * Matches isMobileNum, whose pattern has a 3-digit prefix plus 8 digits, so 11 characters in
     * total.
     */
    final int PHONE_LENGTH = 11;
    /**
     * Countdown after a sent code: 60 * 1000 = 60,000 ms.
     */
    private final long SMS_COUNTING_MILLS = 60 * 1000;
    /**
     * True from a successful SMS send until the timer reports 0. While it is true,
     * updateGetCodeButton keeps the get-code button disabled whatever the phone length.
     */
    private boolean codeSent = false;
    /**
     * isFinished reports true when the fragment is detached or its activity is finishing.
     */
    private LifecycleHandler loginHandler = new LifecycleHandler() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean isFinished() {
            if (getActivity() == null) {
                return true;
            }
            return getActivity().isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arrive 300 ms after posting, so the activity may already be gone. In that
            // case they are dropped.
            if (getActivity() != null && !getActivity().isFinishing()) {
                switch (msg.what) {
                    case MSG_LOGIN: {
                        // The fields are read again because they may have changed during the
                        // delay. On failure the button that onClick disabled is made clickable
                        // again.
                        mUserPhone = phoneEditText.getText().toString().trim();
                        mVerifyNumber = codeEditText.getText().toString().trim();
                        if (!checkLoginInput(mUserPhone, mVerifyNumber)) {
                            dynamicLoginButton.setClickable(true);
                            return;
                        } else {
                            loadingView.stateToLoading(getString(R.string.login_wait_alert));
                            // The listener is registered before the request so that the result
                            // reaches userCenterListener. Each of its callbacks cancels this
                            // registration.
                            UserCenter.getUserInstance(getActivity()).registDoRequestListener(userCenterListener);
                            // Sends the phone, the typed code and the token from the SMS step.
                            UserCenter.getUserInstance(getActivity()).loginByPhoneDynamic(mUserPhone, mVerifyNumber, mTokenCode, "", "", null);
                        }
                        break;
                    }

                    // Posted from onResume so that focus and the keyboard arrive after the
                    // fragment is shown.
                    case MSG_FOCUS_PHONE: {
                        phoneEditText.requestFocus();
                        inputMethodManager.showSoftInput(phoneEditText, 0);
                        break;
                    }
                    default:
                }
            }
        }
    };
    UserCenter.LoginListener2 userCenterListener = new UserCenter.LoginListener2() {

        @Override
        public void onFail(PassportCommonBean pcBean) {
            // Unregisters first, then restores the button and loading view. It shows the server
            // message, or a fallback string when pcBean is null, and reports result code 1.
            UserCenter.getUserInstance(getActivity().getApplicationContext()).cancelDoRequestListener(userCenterListener);
            dynamicLoginButton.setClickable(true);
            loadingView.stateToNormal();
            if (getActivity() == null) {
                return;
            }
            if (pcBean == null) {
                ToastUtils.showToast(getActivity(), getString(R.string.login_check_fail));
            } else {
                ToastUtils.showToast(getActivity(), pcBean.getMsg());
            }

            if (loginListener != null) {
                loginListener.onLoadingResult(1, "登录失败");
            }

        }

        @Override
        public void onException(Exception e) {
            // Reports result code 1 together with loadingView. A network toast is shown only for a
            // non-null exception.
            UserCenter.getUserInstance(getActivity().getApplicationContext()).cancelDoRequestListener(userCenterListener);
            dynamicLoginButton.setClickable(true);
            loadingView.stateToNormal();
            if (loginListener != null) {
                loginListener.onLoadingResult(1, "登录异常", loadingView);
            }
            if (e != null) {
                ToastUtils.showToast(getActivity(), R.string.network_login_unuseable);
            }
        }

        @Override
        public void onSuccess8(PassportCommonBean pcBean) {
            // The login button is left unclickable after success. A new registration (getIsreg()
            // == 1) in debug mode goes through the profile screen first, and onActivityResult then
            // reports success. Otherwise success is reported at once.
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "entersuc", LoginSetting.clientType);
            UserCenter.getUserInstance(getActivity().getApplicationContext()).cancelDoRequestListener(userCenterListener);
            dynamicLoginButton.setClickable(false);

            if(pcBean.getIsreg()==1&&LoginSetting.debugMode){
                FillProfileActivity.startForResult(FinancePhoneLoginFragment.this, REQUEST_FILL_PROFILE);
            }else {
                notifyLoginSuccess();
            }

        }
    };
    private RequestLoadingDialog.ButtonListener dialogListener = new RequestLoadingDialog.ButtonListener() {

        @Override
        public void onLeft(RequestLoadingDialog.State state, Object tag) {
            // Any left-button press returns the dialog to its normal state.
            loadingDialog.stateToNormal();
            if (!(tag instanceof Integer))
                return;

            loadingDialog.stateToNormal();
        }

        @Override
        public void onRight(RequestLoadingDialog.State state, Object tag) {
        }
    };
    private OnBackListener backListener = new OnBackListener() {

        @Override
        public boolean onBack() {
            // Returning false leaves back presses to the dialog's default handling.
            return false;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The analytics agent is notified before super, as in the other lifecycle overrides below.
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof LoadingResultCallback) {
            loginListener = (LoadingResultCallback) getActivity();
        }

        // The presenters are created once per fragment, attached in bindPresenters from
        // onCreateView, and detached in onDestroyView, so they outlive each view.
        phoneCodeSender = new PhoneCodeSenderPresenter(getActivity());
        timerPresenter = new TimerPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginsdk_phone_dynamic_finlogin_view, container, false);
        LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "pageshow", LoginSetting.clientType);
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);
        mSuggestLoading = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_area_refresh_rotate);
        getArguments();
        Bundle b = getArguments();
        // With no ad URL argument, adUrl stays null and loadBackgroundImage falls back to the
        // bundled picture.
        if (b != null) {
            adUrl = b.getString("com.dortefen:loginsdk:finance_login_adurl");
        }

        dynamicLoginButton = view.findViewById(R.id.phone_dynamic_password_button);
        dynamicLoginButton.setOnClickListener(this);

        getCodeButton = view.findViewById(R.id.get_affirm_button);
        codeEditText = view.findViewById(R.id.affirm_dynamic_phone);
        getCodeButton.setOnClickListener(this);
        phoneEditText = view.findViewById(R.id.dynamic_phone);
        phoneEditText.setOnClickListener(this);
        codeEditText.setOnClickListener(this);
        // Both buttons start unclickable. Their real state comes from updateGetCodeButton and
        // updateLoginButtonState below.
        getCodeButton.setClickable(false);

        dynamicLoginButton.setClickable(false);
        ImageButton backBtn = view.findViewById(R.id.title_left_btn);

        backBtn.setOnClickListener(this);
        TextView textView = view.findViewById(R.id.title);

        textView.setVisibility(View.VISIBLE);
        loadingDialog = new RequestLoadingDialog(getActivity());
        loadingDialog.setButtonListener(dialogListener);
        loadingDialog.setOnBackListener(backListener);
        loadingIndicator = view.findViewById(R.id.request_loading);

        backgroundImage = view.findViewById(R.id.dynamic_finance_layout);

        textView.setText(R.string.login_user_title);
        Button button = view.findViewById(R.id.title_right_btn);
        button.setText(R.string.register_text);


        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this);
        dynamicLoginButton.setText(R.string.dynamic_login_verify);


        TextView relogin = view.findViewById(R.id.dynamic_relogin);
        relogin.setVisibility(View.VISIBLE);

        relogin.setOnClickListener(this);

        // setText here runs before the text watchers are attached, so the explicit
        // updateGetCodeButton call further down covers this value.
        if (autoFillPhone) {
            String phonenum = LoginPrefs.getFinanceUserPhone();
            if (phonenum == null || "".equals(phonenum)) {
                phonenum = "";
            }
            phoneEditText.setText(phonenum);
        }

        // Phone edits refresh both buttons, while code edits affect only the login button.
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                updateGetCodeButton();
                updateLoginButtonState();
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                updateLoginButtonState();
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        // Sets the get-code button for the prefilled phone, because no watcher saw that setText.
        updateGetCodeButton();
        // The token from prefs is used only when none is set. onViewStateRestored runs after
        // onCreateView and replaces it when saved state exists.
        if (TextUtils.isEmpty(mTokenCode)) {
            mTokenCode = LoginPrefsHelper.getLoginParam(TAG);
        }

        bindPresenters();
        String phonenum = LoginPrefs.getRememberUserPhone();

        if (TextUtils.isEmpty(phonenum)) {
            phonenum = "";
        }


        // This runs after the autofill above, so the remembered phone replaces that value, and an
        // empty one leaves the field as it is. The text watcher is already attached here, so both buttons
        // update.
        if (!TextUtils.isEmpty(phonenum)) {
            phoneEditText.setText(phonenum);
        }


        // Found by the same id as loadingIndicator. This field is the one used for login progress
        // and back handling.
        loadingView = view.findViewById(R.id.request_loading);
        loadingView.setOnButClickListener(null);

        loadBackgroundImage();
        // Final refresh after all prefilling, so the login button reflects both fields.
        updateLoginButtonState();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Keeps the SMS token across recreation under the key "tokencode", read back in
            // onViewStateRestored.
            outState.putString("tokencode", mTokenCode);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mTokenCode = savedInstanceState.getString("tokencode", "");
        }
    }

    /**
     * Checks lengths only: the code must be 5 or 6 characters and the phone exactly 11. For
     * example, "13812345678" with "12345" gives a white, clickable button, and "1234" turns it
     * grey again. Content is validated on click.
     */
    private void updateLoginButtonState() {
        boolean isVerifyLength = (codeEditText.getText().length() == 5 || codeEditText.getText().length() == 6)
                && phoneEditText.getText().length() == PHONE_LENGTH;
        if (!isVerifyLength) {
            int color = getResources().getColor(R.color.unlogin_text_grey);
            dynamicLoginButton.setTextColor(color);
            dynamicLoginButton.setClickable(false);
            color = getResources().getColor(R.color.unlogin_bg_grey);
            dynamicLoginButton.setBackgroundColor(color);
        } else {
            dynamicLoginButton.setTextColor(Color.WHITE);
            dynamicLoginButton.setClickable(true);
            int color = getResources().getColor(R.color.dynamic_login_verify_color);
            dynamicLoginButton.setBackgroundColor(color);
        }
    }

    /**
     * Uses the bundled drawable, cast to BitmapDrawable, when there is no ad URL. Otherwise
     * AdImageLoader loads the URL with the current network state, and releaseImageLoader quits it
     * in onDestroy.
     */
    private void loadBackgroundImage() {
        if (TextUtils.isEmpty(adUrl)) {
            Drawable bitDrawable = getResources().getDrawable(R.drawable.loginsdk_finance_login_pic);
            Bitmap logoBitmap = ((BitmapDrawable) bitDrawable).getBitmap();
            backgroundImage.setImageBitmap(logoBitmap);
        } else {
            imageLoader = new AdImageLoader();
            imageLoader.load(backgroundImage, adUrl, DeviceUtils.isNetworkAvailable(getContext()));

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode,data);
        // Only REQUEST_FILL_PROFILE is handled, and success is reported whatever the resultCode.
        switch(requestCode){
            case REQUEST_FILL_PROFILE:
                notifyLoginSuccess();
                break;
        }
    }

    private void notifyLoginSuccess(){
        if(loginListener!=null){
            // Result code 0 marks success and hands the loading view to the host.
            loginListener.onLoadingResult(0, "登录成功", loadingView);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);
        // inputMethodManager is first set here, so the click and message handlers that use it rely
        // on this having run.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        phoneEditText.requestFocus();
        inputMethodManager.showSoftInput(phoneEditText, 0);
    }

    @Override
    public void onResume() {
        WmdaAgent.onSupportFragmentResumed(this);
        super.onResume();
        // Focus is requested after a 300 ms delay through loginHandler, whose handler skips it if
        // the activity is finishing.
        loginHandler.sendEmptyMessageDelayed(MSG_FOCUS_PHONE, MESSAGE_DELAY_MILLIS);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // The network is checked first. The button is disabled before validation, and the input is
        // checked now for immediate feedback and again in loginHandler after the delay.
        if (v.getId() == R.id.phone_dynamic_password_button) {
            if (!DeviceUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
                return;
            }
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "enter", LoginSetting.clientType);
            dynamicLoginButton.setClickable(false);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            mUserPhone = phoneEditText.getText().toString().trim();
            mVerifyNumber = codeEditText.getText().toString().trim();
            if (!checkLoginInput(mUserPhone, mVerifyNumber)) {
                return;
            }
            loginHandler.sendEmptyMessageDelayed(MSG_LOGIN, MESSAGE_DELAY_MILLIS);
        } else if (v.getId() == R.id.dynamic_phone) {
            phoneEditText.requestFocus();
            inputMethodManager.showSoftInput(phoneEditText, 0);
        } else if (v.getId() == R.id.affirm_dynamic_phone) {
            codeEditText.requestFocus();
            inputMethodManager.showSoftInput(codeEditText, 0);
        } else if (v.getId() == R.id.get_affirm_button) {
            // The click is logged before the network check, so offline taps are logged as well.
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "getcode", LoginSetting.clientType);
            if (!DeviceUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            mUserPhone = phoneEditText.getText().toString().trim();
            if (!checkPhoneNumber(mUserPhone)) {
                return;
            }
            // For a masked number, checkPhoneNumber has already replaced mUserPhone with the
            // stored phone, and that value is sent.
            phoneCodeSender.requestPhoneCode(mUserPhone, "0");
        } else if (v.getId() == R.id.title_left_btn) {
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "close", LoginSetting.clientType);
            if (loginListener != null) {
                // Result code 2 marks a closed screen.
                loginListener.onLoadingResult(2, "登录关闭");
            }
        } else if (v.getId() == R.id.title_right_btn) {
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "register", LoginSetting.clientType);
            ((UserPhoneFragmentActivity) getActivity()).showPage("register");
        } else if (v.getId() == R.id.dynamic_relogin) {
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "account", LoginSetting.clientType);
            // Leaves through the activity's back handling.
            getActivity().onBackPressed();
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void bindPresenters() {
        phoneCodeSender.attach(this);
        // A successful send needs both the true flag and a non-null bean. Any other result shows
        // the bean's message, or the network string when there is no bean.
        phoneCodeSender.addSMSCodeSentAction(new UIAction<android.util.Pair<Boolean, VerifyMsgBean>>() {

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onUpdateUIElements(android.util.Pair<Boolean, VerifyMsgBean> result) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (result.first.booleanValue() && result.second != null) {
                        mTokenCode = result.second.getTokenCode();
                        // The token is also saved to prefs so that a later onCreateView can reuse
                        // it.
                        LoginPrefsHelper.saveLoginParam(TAG, mTokenCode);
                        timerPresenter.startCounting(SMS_COUNTING_MILLS);
                        codeSent = true;
                        updateGetCodeButton();
                    } else {
                        //failure
                        String tips = result.second != null ? result.second.getMsg() : getString(R.string.network_login_unuseable);
                        ToastUtils.showToast(getActivity(), tips);
                    }
                }
            }
        });

        timerPresenter.attach(this);
        timerPresenter.addTimerCountDownAction(new UIAction<Integer>() {
            @Override
            public void onUpdateUIElements(Integer result) {
                // At 0 the send lock is cleared, the retry text is set, and the button is
                // re-enabled if the phone still has 11 characters. Any other value is formatted
                // into the counting text.
                if (result == 0) {
                    codeSent = false;
                    getCodeButton.setText(R.string.sms_request_retry);
                    updateGetCodeButton();
                } else {
                    String countingText = getResources().getString(R.string.sms_request_counting, result);
                    getCodeButton.setText(countingText);
                }
            }
        });
    }

    private void updateGetCodeButton() {
        // codeSent is checked before length, so an 11-character phone cannot re-enable the button
        // during the countdown.
        if (codeSent) {
            getCodeButton.setEnabled(false);
            getCodeButton.setClickable(false);
        } else if (phoneEditText.getText().length() == PHONE_LENGTH) {
            getCodeButton.setEnabled(true);
            getCodeButton.setClickable(true);
        } else {
            getCodeButton.setEnabled(false);
            getCodeButton.setClickable(false);
        }
    }

    @Override
    public boolean onBack() {
        // A Loading or Error state is reset and the back press is consumed. Any other state
        // returns false so the host handles it.
        com.dortefen.loginsdk.views.base.RequestLoadingView.State state = loadingView.getState();
        if (state == com.dortefen.loginsdk.views.base.RequestLoadingView.State.Loading) {
            loadingView.stateToNormal();
            return true;
        }
        if (state == com.dortefen.loginsdk.views.base.RequestLoadingView.State.Error) {
            loadingView.stateToNormal();
            return true;
        }
        return false;
    }

    private boolean checkPhoneNumber(String phone) {
        String errorTip = null;
        // A '*' marks a masked number, such as "138****5678". Validation is skipped and mUserPhone
        // becomes the stored phone.
        boolean isPhone = phone.contains("*");
        // a masked number means the stored phone is used
        if (isPhone) {
            mUserPhone = LoginPrefs.getUserPhone();
        } else {
            if (TextUtils.isEmpty(phone)) {
                errorTip = "请输入手机号";
            } else if (!isMobileNum(phone)) {
                errorTip = "请输入正确的手机号";
            }
        }

        if (errorTip != null) {
            phoneEditText.requestFocus();
            phoneEditText.startAnimation(shakeAnimation);
            Toast.makeText(getActivity(), errorTip, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Applies the same phone rules as checkPhoneNumber, then requires a non-empty code. A phone
     * error is reported first and stops before the code check.
     */
    private boolean checkLoginInput(String phone, String code) {
        String errorTip = null;
        boolean isPhone = phone.contains("*");
        if (isPhone) {
            mUserPhone = LoginPrefs.getUserPhone();
        } else {
            if (TextUtils.isEmpty(phone)) {
                errorTip = "请输入手机号";
            } else if (!isMobileNum(phone)) {
                errorTip = "请输入正确的手机号";
            }
        }

        if (errorTip != null) {
            phoneEditText.requestFocus();
            phoneEditText.startAnimation(shakeAnimation);
            Toast.makeText(getActivity(), errorTip, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            errorTip = "请输入动态码";
        }

        if (errorTip != null) {
            codeEditText.requestFocus();
            codeEditText.startAnimation(shakeAnimation);
            Toast.makeText(getActivity(), errorTip, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Returns false with a toast prompt when the image code is empty, and true otherwise.
     */
    private boolean checkImageCode(String imageCode) {

        String errorTip = null;
        if (TextUtils.isEmpty(imageCode)) {
            errorTip = "请输入图片验证码";
        }
        if (errorTip != null) {
            Toast.makeText(getActivity(), errorTip, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public boolean isMobileNum(String str) {
        // The pattern requires 1, then 3 to 9, then any digit, then 8 more digits. "13812345678"
        // matches, "12812345678" fails on the second digit, and the 10-digit "1381234567" fails on
        // length. The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
        // Recycles the bitmap only if it is set and not already recycled.
        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
        }
        releaseImageLoader();
        // Unregisters the login listener so that a result arriving after destruction does not
        // reach this fragment.
        UserCenter.getUserInstance(getActivity().getApplicationContext()).cancelDoRequestListener(userCenterListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenters' UI actions touch views, so they are detached together with the view.
        if (phoneCodeSender != null) {
            phoneCodeSender.detach();
        }

        if (timerPresenter != null) {
            timerPresenter.detach();
        }
    }

    private void releaseImageLoader() {
        if (imageLoader != null) {
            imageLoader.quit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // This override and the pause and visibility overrides below only forward the event to the
        // analytics agent before calling super.
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        WmdaAgent.onSupportFragmentPaused(this);
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
