/*
 * Drives the phone-binding screen shown during a third-party login: the user enters a phone
 * number, requests an SMS code, fills in a password when asked, and submits. onCreate builds the
 * keyboard-follow controller and a ThirdBindRegisterComponment that takes this fragment as its
 * listener; onCreateView attaches the component and onDestroyView detaches it. Text watchers
 * recompute the enabled state of the SMS and submit buttons on each edit. The component reports
 * back through onSMSCodeSent, onTimerCountDown, onShowPasswordLayout and onBindRegister. The
 * smsSent flag is set on a successful send and cleared when the countdown reaches zero, and it
 * locks the SMS button in between.
 */
package com.dortefen.loginsdk.activity.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.ActivityUtils;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.VoiceCodeButton;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.router.ThirdBindRegisterComponment;
import com.dortefen.loginsdk.router.ThirdBindRegisterListener;
import com.dortefen.loginsdk.utils.ContentChecker;
import com.dortefen.loginsdk.utils.FollowKeyboardProtocolController;
import com.dortefen.loginsdk.utils.LoginProtocolController;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 该类就是用于第三方登录流程中绑定手机号注册的类
 */
public class ThirdBindRegisterFragment extends Fragment
        implements View.OnClickListener, IPageAction, OnBackListener, ThirdBindRegisterListener {

    /**
     * Assigned in initViews; setupTitleBar and the keyboard position listener both write to it, so
     * they depend on initViews having run first.
     */
    TextView titleView;

    private EditText phoneEdit;
    private EditText smsCodeEdit;

    private Button smsCodeButton;

    private View passwordContainer;
    private EditText passwordEdit;
    private View extraUserNameLayout;
    private EditText userNameEdit;

    private Animation shakeAnimation;

    private Button registerButton;
    private TextView phoneRegisterLabel;

    private RequestLoadingView loadingView;

    private String mVerifyCode;
    private String mPassword;
    private String phone;

    /**
     * True from a successful SMS send until onTimerCountDown reports zero; while it is true,
     * updateSmsButton keeps the SMS button disabled whatever the phone field holds.
     */
    private boolean smsSent = false;
    private TextView passwordTipView;
    private final long retryDelayMs = 50;

    private FollowKeyboardProtocolController followKeyboardController;


    private ThirdBindRegisterComponment bindComponent;

    /**
     * Creates the fragment with its inputs stored as arguments, so they are kept when the system
     * recreates the fragment.
     */
    public static ThirdBindRegisterFragment newInstance(String phone, String token,String authtoken,String thirdUserToken,String thirdlogintype) {

        ThirdBindRegisterFragment fragment = new ThirdBindRegisterFragment();
        Bundle args = buildArguments(phone, token, authtoken, thirdUserToken, thirdlogintype);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The keys differ from the parameter names: phone is stored under "mobile" and thirdUserToken
     * under "usertoken".
     */
    public static Bundle buildArguments(String phone, String token,String authtoken,String thirdUserToken,String thirdlogintype) {

        Bundle args = new Bundle();
        args.putString("token", token);
        args.putString("thirdlogintype", thirdlogintype);
        args.putString("mobile", phone);
        args.putString("authtoken", authtoken);
        args.putString("usertoken", thirdUserToken);

        return args;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
        // The controller gets an empty Bundle and the login tips text. Its position listener swaps
        // the large label for the title bar: when the keyboard is shown the label is hidden and
        // the title is shown, and any other mode restores the label. The listener touches views
        // found in initViews, so it expects the view to exist when it fires.
        followKeyboardController =
                new FollowKeyboardProtocolController(
                        getActivity(), new Bundle(), LoginProtocolController.LOGIN_TIPS);
        followKeyboardController.setPositionListener(
                new FollowKeyboardProtocolController.PositionListener() {
                    @Override
                    public void onPositionChanged(int mode) {
                        if (mode == FollowKeyboardProtocolController.MODE_KEYBOARD_SHOWN) {
                            phoneRegisterLabel.setVisibility(View.GONE);
                            titleView.setVisibility(View.VISIBLE);
                        } else {
                            phoneRegisterLabel.setVisibility(View.VISIBLE);
                            titleView.setVisibility(View.GONE);
                        }
                    }
                });

        // The component is created once per fragment instance, with this fragment as its listener;
        // onCreateView attaches it again each time the view is rebuilt.
        bindComponent = new ThirdBindRegisterComponment(this);
        bindComponent.onCreate(getActivity());

        // Reports event 10149 once each time the fragment is created.
        LoginReport.reportEvent(10149L);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Re-attaches before inflating, so callbacks reach this fragment while the new view lives;
        // onDestroyView detaches it.
        bindComponent.attach(this);
        return inflater.inflate(R.layout.loginsdk_third_bind_register, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run before setupTitleBar, since it assigns titleView, which setupTitleBar
        // writes to.
        initViews(view);

        setupTitleBar(view);


    }

    private void setupTitleBar(View view) {
        ImageButton backButton = (ImageButton) view.findViewById(R.id.title_left_btn);
        backButton.setOnClickListener(this);

        titleView.setText("绑定手机号");
    }

    private void initViews(View view) {

        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);

        passwordTipView = (TextView) view.findViewById(R.id.password_input_tip);
        titleView = (TextView) view.findViewById(R.id.title);

        phoneEdit = (EditText) view.findViewById(R.id.edt_phone);
        smsCodeEdit = (EditText) view.findViewById(R.id.edt_sms_code);
        passwordEdit = (EditText) view.findViewById(R.id.edt_password);
        passwordContainer = view.findViewById(R.id.passwordContainer);
        // The password row starts hidden; onShowPasswordLayout shows it when the component reports
        // that a password is needed.
        passwordContainer.setVisibility(View.GONE);

        smsCodeButton = (Button) view.findViewById(R.id.btn_sms_code);

        extraUserNameLayout = view.findViewById(R.id.layout_extra_user_name);
        userNameEdit = (EditText) extraUserNameLayout.findViewById(R.id.edt_user_name);

        registerButton = (Button) view.findViewById(R.id.btn_register);
        registerButton.setText(getResources().getText(R.string.login_tobind));
        phoneRegisterLabel = (TextView) view.findViewById(R.id.phone_register_label);
        final CheckBox showPassword = (CheckBox) view.findViewById(R.id.login_pass_toggle);
        // The toggle starts checked and the input type starts as plain text, so the password is
        // visible by default; unchecking adds the password variation to mask it.
        showPassword.setChecked(true);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int inputType;
                if (isChecked) {
                    // show password
                    inputType = InputType.TYPE_CLASS_TEXT;
                } else {
                    // hide password
                    inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                }

                passwordEdit.setInputType(inputType);
                // Moves the cursor back to the end of the text, because changing the input type
                // can reset the selection.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });
        smsCodeButton.setOnClickListener(this);
        // Starts unclickable; updateSmsButton at the end of this method sets the real state from
        // the phone length.
        smsCodeButton.setClickable(false);
        registerButton.setOnClickListener(this);
        registerButton.setClickable(true);
        // Evaluated once here so the submit button starts disabled while the fields are empty.
        updateRegisterButton();

        loadingView = (RequestLoadingView) view.findViewById(R.id.request_loading);
        loadingView.setOnButClickListener(null);

        phoneEdit.addTextChangedListener(new NoOpTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the active text color when the phone field holds exactly 11 characters and
                // the muted color otherwise. For example, typing the eleventh digit switches the
                // color, and updateSmsButton then enables the button unless a code is still
                // counting down.
                smsCodeButton.setTextColor(Color.parseColor((s != null) && (s.length() == 11) ? "#FF552E" : "#BFBFC5"));
                updateSmsButton();
                updateRegisterButton();
            }
        });

        // One watcher is shared by the code and password fields. Whichever field fires it, the
        // watcher rechecks the password field, shows the password tip only when that field is
        // non-empty, and then re-evaluates the submit button.
        final NoOpTextWatcher onTextChangeListener = new NoOpTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordTipView.setVisibility(TextUtils.isEmpty(passwordEdit.getText()
                        .toString()) ? View.GONE : View.VISIBLE);
                updateRegisterButton();
            }
        };
        smsCodeEdit.addTextChangedListener(onTextChangeListener);
        passwordEdit.addTextChangedListener(onTextChangeListener);

        updateSmsButton();

    }

    @Override
    public void onSMSCodeSent(boolean success, VerifyMsgBean verifyMsgBean) {
        if (success) {
            // Locks the SMS button until onTimerCountDown reaches zero.
            smsSent = true;
            updateSmsButton();

        } else {
            // Uses the server message when a bean is present; otherwise it falls back to a generic
            // network error string.
            String msg = verifyMsgBean != null ? verifyMsgBean.getMsg() : getString(R.string.network_login_unuseable);
            ToastUtils.showToast(getActivity(), msg);
        }
    }

    @Override
    public void onShowPasswordLayout(boolean needPwd) {
        if (needPwd) {
            passwordContainer.setVisibility(View.VISIBLE);
        } else {
            passwordContainer.setVisibility(View.GONE);
        }
        // The submit rule depends on whether the password row is visible, so it is recomputed
        // after the row is toggled.
        updateRegisterButton();

    }

    /**
     * Set after the first code request, so later taps on the SMS button are logged as 10153
     * instead of 10150.
     */
    private boolean smsRequested = false;

    private VoiceCodeButton voiceCodeHelper = new VoiceCodeButton();

    @Override
    public void startVoiceCodeCounting() {
        if (voiceCodeHelper != null) {
            voiceCodeHelper.startCountdown();
        }
    }

    @Override
    public void onTimerCountDown(Integer second) {
        // At zero the lock is cleared and the button is relabelled for retry; updateSmsButton then
        // enables it only if the phone field still holds 11 characters. Any other value shows the
        // remaining seconds in the muted color.
        if (second == 0) {
            smsSent = false;
            smsCodeButton.setText(R.string.sms_request_retry);
            smsCodeButton.setTextColor(Color.parseColor("#FF552E"));
            updateSmsButton();
        } else {
            String text = getResources().getString(R.string.sms_request_counting, second);
            smsCodeButton.setTextColor(Color.parseColor("#BFBFC5"));
            smsCodeButton.setText(text);
        }
    }

    @Override
    public void onBindRegister(boolean success, PassportCommonBean passportCommonBean) {
        // Resets the loading view and clickability on both outcomes, undoing what submitRegister
        // set before the request.
        loadingView.stateToNormal();
        registerButton.setClickable(true);
        // Success needs a non-null bean, and the host activity is then finished unless it is
        // already finishing. On failure, a toast appears only when a bean is present to supply the
        // message.
        if (success && passportCommonBean != null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        } else {
            if (passportCommonBean != null) {
                ToastUtils.showToast(getActivity(), passportCommonBean.getMsg());
            }
        }

    }

    /**
     * Enables the SMS button only for an 11-character phone field and only while no code is
     * counting down; enabled and clickable are always set together.
     */
    private void updateSmsButton() {
        if (smsSent) {
            smsCodeButton.setEnabled(false);
            smsCodeButton.setClickable(false);
            return;
        }

        final boolean phoneValid = phoneEdit.getText().length() == 11;
        smsCodeButton.setEnabled(phoneValid);
        smsCodeButton.setClickable(phoneValid);
    }

    private void updateRegisterButton() {
        // The password counts only when its row is visible, and then it must be longer than 6
        // characters: "abcdef" keeps the button off and "abcdefg" lets it on. The code must be 5
        // or 6 characters long and the phone exactly 11.
        boolean passwordHidden = passwordContainer.getVisibility() == View.GONE;
        boolean passwordTooShort = passwordEdit.getText().length() <= 6;
        final boolean passwordOk = passwordHidden || !passwordTooShort;
        final int smsCodeLength = smsCodeEdit.getText().length();
        final int phoneLength = phoneEdit.getText().length();
        final boolean phoneAndCodeValid =
                ((smsCodeLength == 6) || (smsCodeLength == 5)) && (phoneLength == 11);
        if (!phoneAndCodeValid || !passwordOk) {
            registerButton.setClickable(false);
            registerButton.setEnabled(false);
        } else {
            registerButton.setClickable(true);
            registerButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // Closing from the title bar clears the pending jump-to-other exception, logs a close
        // action, and finishes the host activity with its dialog transition.
        if (v.getId() == R.id.title_left_btn) {
            LoginReport.reportEvent(10154L);
            UserCenter.getUserInstance(getActivity()).setJumpToOtherException(null);

            LoginActionLog.writeClientLog(getActivity(), "bind", "close", LoginSetting.clientType);
            getActivity().finish();
            ActivityUtils.closeDialogAcitvityTrans(getActivity());
        } else if (v.getId() == R.id.edt_phone) {
            phoneEdit.requestFocus();
            DeviceUtils.showSoftInput(getContext(),phoneEdit);
        } else if (v.getId() == R.id.edt_sms_code) {
            smsCodeEdit.requestFocus();
            DeviceUtils.showSoftInput(getContext(),smsCodeEdit);
        } else if (v.getId() == R.id.edt_password) {
            passwordEdit.requestFocus();
            DeviceUtils.showSoftInput(getContext(),passwordEdit);
        } else if (v.getId() == R.id.btn_sms_code) {
            // The trimmed phone is stored in the field before logging, because logAction reads
            // that field.
            phone = phoneEdit.getText().toString().trim();
            logAction(smsRequested ? 10153L : 10150L);

            // Stops on an invalid number or when there is no network; otherwise it hides the
            // keyboard and asks the component to send the code, whose result arrives in
            // onSMSCodeSent.
            if (!ContentChecker.isPhoneValid(getActivity(), phone)) {
                return;
            }
            if (!DeviceUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showToast(getActivity(),
                        R.string.net_unavailable_exception_msg);
                return;
            }
            DeviceUtils.hideSoftInputFromWindow(getContext(), v.getWindowToken());
            if (ContentChecker.isPhoneValid(getActivity(), phone)) {

                smsRequested = true;

                bindComponent.requestPhoneCode(phone);
            }
        } else if (v.getId() == R.id.btn_register) {
            submitRegister();
        }
    }

    /**
     * Sends a report with the given action code and the phone field, which every caller sets just
     * before calling.
     */
    private void logAction(long actionType) {
        ReportBuilder
                .create(actionType)
                .withPhoneNumber(phone)
                .send();
    }

    /**
     * 提交绑定注册的流程
     */
    private void submitRegister() {
        // Checks run in order and stop at the first failure: phone, a non-empty code, the user
        // name when its row is visible, a present and acceptable password when its row is visible,
        // and finally the network.
        phone = phoneEdit.getText().toString().trim();
        logAction(10151L);

        if (!ContentChecker.isPhoneValid(getContext(), phone)) {
            registerButton.setClickable(true);
            return;
        }

        mVerifyCode = smsCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mVerifyCode)) {
            smsCodeEdit.requestFocus();

            // An empty code shakes the field and shows a toast.
            smsCodeEdit.startAnimation(shakeAnimation);

            ToastUtils.showToast(getActivity(), "\u52A8\u6001\u7801\u672A\u586B\u5199");
            return;
        }

        // The extra user name is checked only when its row is visible.
        if (extraUserNameLayout.getVisibility() == View.VISIBLE) {

            String name = userNameEdit.getText().toString().trim();

            boolean nameValid = ContentChecker.isUserNameValid(getContext(), name);
            if (!nameValid) {
                return;
            }
        }

        mPassword = passwordEdit.getText().toString().trim();
        if (passwordContainer.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mPassword)) {
            passwordEdit.requestFocus();

            passwordEdit.startAnimation(shakeAnimation);

            ToastUtils.showToast(getActivity(), "\u5BC6\u7801\u672A\u586B\u5199");
            return;
        }
        // A password that ContentChecker judges too simple, or that checkIsStrContainCHI flags,
        // shakes the field; no toast is shown here.
        if ((passwordContainer.getVisibility() == View.VISIBLE)
                && (ContentChecker.isPasswordTooSimple(getContext(), mPassword)
                || ContentChecker.checkIsStrContainCHI(getContext(), mPassword))) {
            passwordEdit.requestFocus();

            passwordEdit.startAnimation(shakeAnimation);
            registerButton.setClickable(true);
            return;
        }
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getActivity(),
                    R.string.net_unavailable_exception_msg);
            return;
        }
        // Before sending, the keyboard is hidden, the submit button is made unclickable so
        // repeated taps cannot send twice, and the loading view is shown; onBindRegister undoes
        // both.
        DeviceUtils.hideSoftInputFromWindow(getActivity());
        registerButton.setClickable(false);

        loadingView.stateToLoading(getString(R.string.reg_wait_alert));

        if (ContentChecker.isPhoneValid(getActivity(), phone)) {

            // Sends the phone and the code; the result comes back through onBindRegister.
            bindComponent.requestBindRegister(phone, mVerifyCode);
        }


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the helpers tied to the view; the component is attached again in onCreateView
        // if the view is rebuilt.
        if (voiceCodeHelper != null) {
            voiceCodeHelper.detach();
        }
        if (followKeyboardController != null) {
            followKeyboardController.destroy();
        }

        if (bindComponent != null){
            bindComponent.detach();
        }
    }

    @Override
    public boolean onBack() {
        LoginReport.reportEvent(10154L);

        LoginActionLog.writeClientLog(getActivity(), "bind", "close", LoginSetting.clientType);
        getActivity().finish();
        ActivityUtils.closeDialogAcitvityTrans(getActivity());

        if (bindComponent != null){
            bindComponent.onExit();
        }
        return true;
    }

    @Override
    public void onLoading() {
        // The null check covers calls that arrive before initViews has found the loading view.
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

    /**
     * These lifecycle overrides forward each event to WmdaAgent before calling super.
     */
    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        WmdaAgent.onSupportFragmentPaused(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        WmdaAgent.onSupportFragmentResumed(this);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Empty TextWatcher, so the anonymous watchers above override only onTextChanged.
     */
    private static class NoOpTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
