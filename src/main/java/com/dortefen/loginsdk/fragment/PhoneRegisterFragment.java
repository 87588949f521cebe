/*
 * Runs a phone-number sign-up screen: the user types a phone number, asks for an SMS code, enters
 * the code and a password, and submits. onCreate builds the SMS sender, register and timer
 * presenters, onCreateView attaches them through bindPresenters and restores a saved token, and
 * onViewCreated wires the views. Presenter results arrive as UIAction callbacks that update the
 * shared fields smsCodeSent, smsRetryAllowed, tokenCode and mUserPhone. A 60-second countdown
 * clears the sent flag at zero and, partway through, adds a voice-code button that uses a second
 * sender created on first use. Outcomes reach the host activity through LoadingResultCallback when
 * the host implements it.
 */
package com.dortefen.loginsdk.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.ActivityUtils;
import com.dortefen.loginsdk.activity.account.LoginNewFragment;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.internal.LoadingResultCallback;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.PhoneRegisterPresenter;
import com.dortefen.loginsdk.login.RegisterLinkReplacer;
import com.dortefen.loginsdk.login.TimerPresenter;
import com.dortefen.loginsdk.login.VoiceCodeButton;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.profile.FillProfileActivity;
import com.dortefen.loginsdk.utils.ContentChecker;
import com.dortefen.loginsdk.utils.FollowKeyboardProtocolController;
import com.dortefen.loginsdk.utils.LoginProtocolController;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.utils.prefs.LoginPrefsHelper;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.views.LoginAutoClearEditView;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

public class PhoneRegisterFragment extends Fragment implements View.OnClickListener, OnBackListener {

    /**
     * A typed code counts as complete when its length equals this or VOICE_CODE_LENGTH, so both
     * 6-character SMS codes and 5-character voice codes can enable the register button.
     */
    final int SMS_CODE_LENGTH = 6;

    final int VOICE_CODE_LENGTH = 5;

    /**
     * Exact phone length required by the code button's enabled state and text colour and by the
     * register button check.
     */
    final int PHONE_LENGTH = 11;

    /**
     * The register check needs the password to be strictly longer than this, so at least 6
     * characters.
     */
    final int PASSWORD_MIN_LENGTH = 5;

    /**
     * When a code-send response carries this code, a confirm dialog offers to switch to dynamic
     * login for the same phone, whether or not the send succeeded.
     */
    final int DYNAMIC_LOGIN_CODE = 514;

    /**
     * Request code for FillProfileActivity; onActivityResult reports success for it whatever the
     * result code.
     */
    static final int REQUEST_FILL_PROFILE = 101;

    boolean closeEnable = true;

    private TextView titleLabel;

    TextView phoneRegisterLabel;

    private TextView passwordTipView;

    private TextView titleView;

    private EditText phoneEdit;

    private EditText smsCodeEdit;

    private LoginAutoClearEditView passwordEdit;

    private Button smsCodeButton;

    /**
     * Created with the fragment, but a voice button is only bound once the SMS countdown reaches
     * voiceCodeDelaySeconds.
     */
    private VoiceCodeButton voiceCodeHelper = new VoiceCodeButton();
    private View extraUserNameLayout;
    private EditText userNameEdit;

    /**
     * 60000 ms, so the countdown shown on the code button runs for 60 seconds after a successful
     * send.
     */
    private final long SMS_COUNTING_MILLS = 60000;

    // remaining seconds of the SMS countdown at which the voice code entry is offered
    private final long voiceCodeDelaySeconds = 50;

    /**
     * True from a successful SMS send until the countdown reaches zero; while true the code button
     * stays disabled whatever the phone field holds.
     */
    private boolean smsCodeSent = false;

    /**
     * Starts true and becomes false after the first countdown ends; it only decides which report
     * event a code-button click sends.
     */
    private boolean smsRetryAllowed = true;

    private Button registerButton;

    private RequestLoadingView loadingView;

    private PhoneCodeSenderPresenter phoneCodeSender;

    private PhoneRegisterPresenter registerPresenter;

    private TimerPresenter timerPresenter;

    /**
     * Refreshed from the phone field on each code request and each register attempt, and read by
     * the dynamic-login dialog's confirm button.
     */
    private String mUserPhone;

    private Animation shakeAnimation;

    private LoadingResultCallback loginCallback;

    private Button rightTitleButton;

    /**
     * Read from the arguments; when false the title's right button is hidden.
     */
    private boolean registerLoginEnable;

    /**
     * Stays null until the first voice-code request, which creates and configures it.
     */
    private PhoneCodeSenderPresenter voiceCodeSender;

    /**
     * Token returned by the latest successful code send. It is saved under TAG, restored in
     * onCreateView when empty, and passed to every register call.
     */
    private String tokenCode = "";

    private RequestLoadingDialog loadingDialog;

    private FollowKeyboardProtocolController followKeyboardController;

    /**
     * Doubles as the preference key under which tokenCode is saved and restored.
     */
    private String TAG = PhoneRegisterFragment.class.getSimpleName();

    private ImageView logoView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The analytics agent is notified before the framework's own onCreate; the other lifecycle
        // overrides follow the same order.
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
        reportPageEvent(10130L);

        // Results are only reported back when the host activity implements LoadingResultCallback;
        // otherwise loginCallback stays null and every report is skipped.
        if (getActivity() instanceof LoadingResultCallback) {
            loginCallback = (LoadingResultCallback) this.getActivity();
        }

        // Without arguments closeEnable keeps its default true and registerLoginEnable stays
        // false, so the right title button gets hidden.
        if (getArguments() != null) {
            closeEnable = getArguments().getBoolean("com.dortefen:loginsdk:is_close_enable");
            registerLoginEnable = getArguments().getBoolean("com.dortefen:loginsdk:is_register_login_enable");
        }

        phoneCodeSender = new PhoneCodeSenderPresenter(getActivity());

        registerPresenter = new PhoneRegisterPresenter(getActivity());

        timerPresenter = new TimerPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.loginsdk_phone_register_layout, container, false);

        // Restores a token from an earlier code send, so a recreated view can still register with
        // a code that was already requested.
        if (TextUtils.isEmpty(tokenCode)) {
            tokenCode = LoginPrefsHelper.getLoginParam(TAG);
        }

        // The actions registered here read view fields that initViews assigns in onViewCreated, so
        // they can only work once the view has been set up.
        bindPresenters();

        return view;
    }

    /**
     * It only hides the button and never shows it, so it must run after initTitleBar, which makes
     * the button visible.
     */
    private void updateRightButtonVisibility() {
        if (!registerLoginEnable) {
            rightTitleButton.setVisibility(View.INVISIBLE);
        }
    }

    private void reportPageEvent(long eventId) {
        LoginReport.reportEvent(eventId);
    }

    /**
     * Reads phoneEdit, so it can only be called after initViews has assigned it.
     */
    private void reportInputEvent(long eventId) {
        String phone = phoneEdit.getText().toString().trim();
        ReportBuilder.create(eventId)
                .withPhoneNumber(phone)
                .send();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LoginActionLog.writeClientLog(getActivity(), "loginregister", "pageshow", LoginSetting.clientType);

        initTitleBar(view);
        initViews(view);
        // Runs last so that it can override the visibility initTitleBar gives the right button.
        updateRightButtonVisibility();
    }

    private void initTitleBar(View parentView) {
        ImageButton backButton = (ImageButton) parentView.findViewById(R.id.title_left_btn);
        backButton.setOnClickListener(this);

        TextView titleTextView = (TextView) parentView.findViewById(R.id.title);
        // The title starts hidden and is shown only while the keyboard is up, through the position
        // listener set in initViews, which finds the same R.id.title view as titleLabel.
        titleTextView.setVisibility(View.INVISIBLE);
        titleTextView.setText("手机号注册");
        titleView = titleTextView;

        rightTitleButton = (Button) parentView.findViewById(R.id.title_right_btn);
        rightTitleButton.setText(R.string.login_manager_btn_text);
        rightTitleButton.setVisibility(View.VISIBLE);
        rightTitleButton.setOnClickListener(this);
    }

    private void initViews(View parentView) {
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);
        phoneEdit = (EditText) parentView.findViewById(R.id.edt_phone);
        smsCodeEdit = (EditText) parentView.findViewById(R.id.edt_sms_code);
        passwordEdit = (LoginAutoClearEditView) parentView.findViewById(R.id.edt_password);
        passwordTipView = (TextView) parentView.findViewById(R.id.password_input_tip);

        smsCodeButton = (Button) parentView.findViewById(R.id.btn_sms_code);
        extraUserNameLayout = parentView.findViewById(R.id.layout_extra_user_name);
        userNameEdit = (EditText) extraUserNameLayout.findViewById(R.id.edt_user_name);
        registerButton = (Button) parentView.findViewById(R.id.btn_register);
        phoneRegisterLabel = (TextView) parentView.findViewById(R.id.phone_register_label);
        titleLabel = (TextView) parentView.findViewById(R.id.title);

        // The toggle starts checked, so the password is shown in clear text until the user
        // unchecks it.
        final CheckBox passwordToggle = (CheckBox) parentView.findViewById(R.id.login_pass_toggle);
        passwordToggle.setChecked(true);
        int editType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        passwordEdit.setInputType(editType);
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reportInputEvent(10133L);
                // Builds the input type again from the toggle state, then moves the cursor back to
                // the end of the text after the type change.
                int editType = InputType.TYPE_CLASS_TEXT | (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEdit.setInputType(editType);
                passwordEdit.setSelection(passwordEdit.getText().length());
                LoginActionLog.writeClientLog(getActivity(), "allpage", isChecked ? "passwordshow" : "passwordhide", LoginSetting.clientType);
            }
        });

        passwordEdit.setClearClickListener(new LoginAutoClearEditView.ClearClickListener() {
            @Override
            public void onClearClick(String changedText) {
                reportPageEvent(10138L);
            }
        });
        // The code button starts unclickable; updateSmsButtonState below sets its real state from
        // the phone field.
        smsCodeButton.setOnClickListener(this);
        smsCodeButton.setClickable(false);
        registerButton.setOnClickListener(this);
        registerButton.setClickable(true);

        phoneEdit.requestFocus();
        updateRegisterButtonState();

        loadingView = (RequestLoadingView) parentView.findViewById(R.id.request_loading);
        // The in-page loading view gets no button listener; it is only switched between loading
        // and normal around a register call.
        loadingView.setOnButClickListener(null);

        phoneEdit.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with exactly 11 characters the button text turns orange (#FF552E); with
                // 10 or 12 it is grey (#BFBFC5).
                String color = s != null && s.length() == PHONE_LENGTH ? "#FF552E" : "#BFBFC5";
                smsCodeButton.setTextColor(Color.parseColor(color));
                updateSmsButtonState();
                updateRegisterButtonState();
            }
        });

        // One watcher is shared by the code and password fields, because both only affect the
        // register button.
        TextWatcher textWatcher = new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRegisterButtonState();
            }
        };

        smsCodeEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);

        updateSmsButtonState();

        loadingDialog = new RequestLoadingDialog(getActivity());
        loadingDialog.setListener(loadingDialogListener);
        loadingDialog.setCancelListener(backListener);
        // Tracks the keyboard: while it is shown the large phone-register label is swapped for the
        // compact title, and the swap is undone when it hides.
        followKeyboardController = new FollowKeyboardProtocolController(getActivity(), getArguments(), LoginProtocolController.REGISTER_TIPS);
        followKeyboardController.setPositionListener(new FollowKeyboardProtocolController.PositionListener() {
            @Override
            public void onPositionChanged(int pos) {
                if (pos == FollowKeyboardProtocolController.MODE_KEYBOARD_SHOWN) {
                    phoneRegisterLabel.setVisibility(View.GONE);
                    titleLabel.setVisibility(View.VISIBLE);
                } else {
                    phoneRegisterLabel.setVisibility(View.VISIBLE);
                    titleLabel.setVisibility(View.GONE);
                }
            }
        });

        // Without arguments the logo id is -1; with arguments but no logo key, getInt returns 0.
        String cityType = getArguments() != null ? getArguments().getString("city_type") : null;
        int logoResId = getArguments() != null ? getArguments().getInt("com.dortefen:loginsdk:logo_res") : -1;
        // Only an "abroad" city type, compared ignoring case, puts the register-agreement link
        // into R.id.abroad_view_holder.
        if ("abroad".equalsIgnoreCase(cityType)) {
            //国外版本：注册协议
            RegisterLinkReplacer registerLinkReplacer = new RegisterLinkReplacer(logoResId);
            registerLinkReplacer.replaceWithRegisterLink(parentView, R.id.abroad_view_holder, null);
        }
    }

    /**
     * Three cases: after a send the button stays disabled, otherwise it is enabled only at exactly
     * PHONE_LENGTH characters. Example: 11 digits and no code sent gives enabled, and after a
     * successful send it stays disabled until the countdown reaches zero.
     */
    private void updateSmsButtonState() {
        if (smsCodeSent) {
            smsCodeButton.setEnabled(false);
            smsCodeButton.setClickable(false);
        } else if (phoneEdit.getText().length() == PHONE_LENGTH) {
            smsCodeButton.setEnabled(true);
            smsCodeButton.setClickable(true);
        } else {
            smsCodeButton.setEnabled(false);
            smsCodeButton.setClickable(false);
        }
    }

    /**
     * Buttons of the confirm dialog shown for DYNAMIC_LOGIN_CODE: the left one only closes it, the
     * right one also saves the phone as remembered and starts dynamic login.
     */
    private RequestLoadingDialog.OnButtonClickListener loadingDialogListener = new RequestLoadingDialog.OnButtonClickListener() {
        @Override
        public void onLeft(RequestLoadingDialog.State state, Object object) {
            loadingDialog.stateToNormal();
        }

        @Override
        public void onRight(RequestLoadingDialog.State state, Object object) {
            loadingDialog.stateToNormal();
            LoginPrefs.setRememberUserPhone(mUserPhone);
            navigateToDynamicLogin();
        }
    };

    /**
     * Sends a new request for the current mUserPhone through LoginDispatcher with the social
     * entrance enabled.
     */
    private void navigateToDynamicLogin() {
        Request request = new Request.Builder()
                .setPhoneNumber(mUserPhone)
                .setOperate(21)
                .setSocialEntranceEnable(true)
                .create();
        LoginDispatcher.dispatchRequest(getContext(), request);
    }

    /**
     * Example: phone of 11 digits and a 6-character code with password "abcde" (5 characters)
     * leaves the button disabled, while "abcdef" enables it. A 5-character code counts as well.
     */
    private void updateRegisterButtonState() {
        int smsCodeLength = smsCodeEdit.getText().length();
        boolean smsCodeLengthMet = smsCodeLength == SMS_CODE_LENGTH || smsCodeLength == VOICE_CODE_LENGTH;
        //手机号正确输入，验证码正确输入，密码正确输入，注册按钮可点击。
        if (!smsCodeLengthMet ||
                (phoneEdit.getText().length() != PHONE_LENGTH) ||
                (passwordEdit.getText().length() <= PASSWORD_MIN_LENGTH)) {
            registerButton.setClickable(false);
            registerButton.setEnabled(false);
        } else {
            registerButton.setClickable(true);
            registerButton.setEnabled(true);
        }

        // The password tip is hidden only while the password field is empty.
        passwordTipView.setVisibility(passwordEdit.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Given to the loading dialog as its cancel listener; it only returns false.
     */
    private OnBackListener backListener = new OnBackListener() {
        @Override
        public boolean onBack() {
            return false;
        }
    };

    /**
     * Reports the page-close event and returns false, leaving back handling to the caller.
     */
    @Override
    public boolean onBack() {
        reportPageEvent(10134L);
        return false;
    }

    /**
     * Dispatches by view id. Only the right title button, back button, code button and register
     * button get this listener in the code shown; the edit-field branches apply when a view with
     * those ids is routed here.
     */
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.title_right_btn) {
            reportPageEvent(10135L);
            navigateToLogin();
        } else if (v.getId() == R.id.title_left_btn) {
            reportPageEvent(10134L);
            LoginActionLog.writeClientLog(getActivity(), "loginregister", "close", LoginSetting.clientType);
            // Tells the host the registration was cancelled with result code 2, then closes the
            // activity.
            if (loginCallback != null) {
                loginCallback.onLoadingResult(2, "取消注册");
            }
            ActivityUtils.closeDialogAcitvityTrans(getActivity());
        } else if (v.getId() == R.id.edt_phone) {
            phoneEdit.requestFocus();
            DeviceUtils.showSoftInput(getContext(), phoneEdit);
        } else if (v.getId() == R.id.edt_sms_code) {
            smsCodeEdit.requestFocus();
            DeviceUtils.showSoftInput(getContext(), smsCodeEdit);
        } else if (v.getId() == R.id.edt_password) {
            passwordEdit.requestFocus();
            DeviceUtils.showSoftInput(getContext(), passwordEdit);
        } else if (v.getId() == R.id.btn_sms_code) {
            // The event id depends on whether the first countdown has already run out.
            if (smsRetryAllowed) {
                reportInputEvent(10131L);
            } else {
                reportInputEvent(10136L);
            }
            LoginActionLog.writeClientLog(getActivity(), "loginregister", "getcode", LoginSetting.clientType);

            // The phone is checked, then the network, before the keyboard is hidden and the SMS
            // request is sent; each failed check returns without sending anything.
            mUserPhone = phoneEdit.getText().toString().trim();

            if (!ContentChecker.isPhoneValid(getActivity(), mUserPhone)) {
                return;
            }

            if (!DeviceUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
                return;
            }
            DeviceUtils.hideSoftInputFromWindow(getContext(), v.getWindowToken());
            phoneCodeSender.requestPhoneCode(mUserPhone, "1");
        } else if (v.getId() == R.id.btn_register) {
            reportInputEvent(10132L);
            LoginActionLog.writeClientLog(getActivity(), "loginregister", "enter", LoginSetting.clientType);
            doRegister();
        }
    }

    /**
     * Chooses the way back to login from the launch request's "extra_from" value: 21 finishes the
     * activity, while otherwise the account activity animates to its login page, or any other host
     * gets LoginNewFragment in R.id.container with the same request parameters.
     */
    private void navigateToLogin() {
    	Request request = LoginDispatcher.getRequest(getActivity().getIntent());
		int fromEntrance = request.getParams().getInt("extra_from");
    	if (fromEntrance == 21) {
			getActivity().finish();
		} else {
			if (getActivity() instanceof UserAccountFragmentActivity) {
				LoginActionLog.writeClientLog(getActivity(), "loginregister", "login", LoginSetting.clientType);
				((UserAccountFragmentActivity) getActivity()).animateToPage("login");
			} else {
				Fragment fragment = new LoginNewFragment();
				fragment.setArguments(LoginDispatcher.getRequest(getActivity().getIntent()).getParams());
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.container, fragment);
				// Commits allowing state loss, so the swap still goes through if it runs after the
				// activity state has been saved.
				transaction.commitAllowingStateLoss();
			}
		}
	}

    /**
     * Checks the fields in order (phone, code, optional user name, password presence, password
     * rules, network), each failure returning early. Only then does it lock the button, show
     * loading and start the register call, whose result arrives in the register action from
     * bindPresenters.
     */
    private void doRegister() {
        mUserPhone = phoneEdit.getText().toString().trim();
        if (!ContentChecker.isPhoneValid(getContext(), mUserPhone)) {
            registerButton.setClickable(true);
            return;
        }

        String smsCode = smsCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            smsCodeEdit.requestFocus();
            smsCodeEdit.startAnimation(shakeAnimation);
            ToastUtils.showToast(getActivity(), "动态码未填写");
            return;
        }
        String userName = "";
        // The user name field is shown only when a code-send response asks for it, so a visible
        // field makes its value required.
        if (extraUserNameLayout.getVisibility() == View.VISIBLE) {
            userName = userNameEdit.getText().toString().trim();
            if (!ContentChecker.isUserNameValid(getContext(), userName)) {
                return;
            }
        }

        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            passwordEdit.requestFocus();
            passwordEdit.startAnimation(shakeAnimation);
            ToastUtils.showToast(getActivity(), "密码未填写");
            return;
        }

        // A password is rejected when it is too simple or contains Chinese characters; the
        // messages come from ContentChecker, and the field shakes.
        if (ContentChecker.isPasswordTooSimple(getContext(), password)
                || ContentChecker.checkIsStrContainCHI(getContext(), password)) {
            passwordEdit.requestFocus();
            passwordEdit.startAnimation(shakeAnimation);
            registerButton.setClickable(true);
            return;
        }

        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
            return;
        }

        DeviceUtils.hideSoftInputFromWindow(getActivity());
        // The button stays unclickable until the register action sets it clickable again, so
        // repeated taps cannot start a second call.
        registerButton.setClickable(false);
        loadingView.stateToLoading(getString(R.string.reg_wait_alert));
        // Drops the presenter's earlier subscription before starting a new register call.
        registerPresenter.unSubscribe();
        //如果存在手机号对应的白名单用户名，则以此为依据注册；否则为普通注册。
        if (TextUtils.isEmpty(userName)) {
            registerPresenter.register(mUserPhone, smsCode, password, tokenCode);
        } else {
            registerPresenter.registerWhiteListUser(mUserPhone, smsCode, password, tokenCode, userName);
        }
    }

    private void bindPresenters() {
        phoneCodeSender.attach(this);
        // On success it stores and saves the token, starts the countdown and disables the code
        // button; on failure it shows the server message, or a network message when there is no
        // body.
        phoneCodeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {

            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> result) {
                // The response may arrive after the activity has gone or while it is finishing, so
                // the update is skipped then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (result.first && result.second != null) {
                    tokenCode = result.second.getTokenCode();
                    LoginPrefsHelper.saveLoginParam(TAG, tokenCode);
                    timerPresenter.startCounting(SMS_COUNTING_MILLS);
                    smsCodeSent = true;
                    updateSmsButtonState();
                } else {
                    String errorMessage = (result.second != null) ? result.second.getMsg() : getString(R.string.network_login_unuseable);
                    ToastUtils.showToast(getActivity(), errorMessage);
                }

                if (result.second != null && result.second.getCode() == DYNAMIC_LOGIN_CODE) {
                    String title = "";
                    String msg = getActivity().getString(R.string.register_jump_dynlogin);
                    String leftButton = "取消";
                    String rightButton = "确定";
                    loadingDialog.showConfirmDialog(title, msg, leftButton, rightButton);
                }

                // A response name flag of 1 shows the user name field, which turns doRegister into
                // a whitelist registration; any other value hides it.
                if (result.second != null) {
                    extraUserNameLayout.setVisibility(result.second.getName() == 1 ? View.VISIBLE : View.GONE);
                }
            }
        });

        registerPresenter.attach(this);
        registerPresenter.addRegisterAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {

            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> result) {

                // Every result, success or failure, ends loading and makes the button clickable
                // again.
                loadingView.stateToNormal();
                registerButton.setClickable(true);

                String message = "注册失败";
                if (result.second != null) {
                    message = result.second.getMsg();
                }
                // Failure shows the message and reports result code 1; the message falls back to a
                // fixed text when the response has no body.
                if (!result.first) {
                    ToastUtils.showToast(getActivity(), message);

                    if (loginCallback != null) {
                        loginCallback.onLoadingResult(1, message);
                    }
                } else {
                    // In debug mode success first opens FillProfileActivity, and the host is told
                    // of success only from onActivityResult; otherwise it reports result code 0 at
                    // once.
                    if (LoginSetting.debugMode) {
                        FillProfileActivity.startForResult(PhoneRegisterFragment.this, REQUEST_FILL_PROFILE);
                    } else {
                        if (loginCallback != null) {
                            loginCallback.onLoadingResult(0, message);
                        }
                    }
                }
            }
        });

        timerPresenter.attach(this);
        timerPresenter.addTimerCountDownAction(new UIAction<Integer>() {

            @Override
            public void onUpdateUIElements(Integer seconds) {
                // At zero the sent flag is cleared and the button switches to the retry text, so
                // it becomes clickable again if the phone field still has 11 digits.
                if (seconds == 0) {
                    smsCodeSent = false;
                    smsRetryAllowed = false;
                    smsCodeButton.setText(R.string.sms_request_retry);
                    smsCodeButton.setTextColor(Color.parseColor("#FF552E"));
                    updateSmsButtonState();
                } else {
                    String text = getResources().getString(R.string.sms_request_counting, seconds);
                    smsCodeButton.setText(text);
                    smsCodeButton.setTextColor(Color.parseColor("#BFBFC5"));

                    // With remaining seconds counting down from 60, this fires once, ten seconds
                    // after the send, and puts the voice-code button into R.id.view_holder.
                    if (seconds == voiceCodeDelaySeconds) {
                        voiceCodeHelper.bindVoiceButton(getView(), R.id.view_holder, new VoiceCodeButton.ClickInterceptor() {
                            @Override
                            public boolean intercept(View v) {
                                reportInputEvent(10137L);
                                LoginActionLog.writeClientLog(v.getContext(), "loginregister", "getvoicecode");

                                if (!DeviceUtils.isNetworkAvailable(getContext())) {
                                    ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
                                    return true;
                                }
                                requestVoiceCode();
                                return false;
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * On first use it creates the voice sender, switches it to voice type and registers its result
     * action; every call then attaches it again, checks the phone field and sends the request.
     */
    private void requestVoiceCode() {
        if (voiceCodeSender == null) {
            voiceCodeSender = new PhoneCodeSenderPresenter(getActivity());
            voiceCodeSender.changeToVoiceType();
            voiceCodeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
                @Override
                public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> result) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // A successful voice send replaces tokenCode and saves it as the SMS path
                    // does, so the register call uses the token from whichever code came last, and
                    // the voice button starts its own countdown.
                    if (result.first && result.second != null) {
                        tokenCode = result.second.getTokenCode();
                        if (voiceCodeHelper != null) {
                            voiceCodeHelper.startCountdown();
                        }
                        LoginPrefsHelper.saveLoginParam(TAG, tokenCode);
                    } else {
                        String errorMessage = (result.second != null) ? result.second.getMsg() : getString(R.string.network_login_unuseable);
                        ToastUtils.showToast(getActivity(), errorMessage);
                    }
                }
            });
        }

        voiceCodeSender.attach(this);

        mUserPhone = phoneEdit.getText().toString().trim();

        if (!ContentChecker.isPhoneValid(getContext(), mUserPhone)) {
            return;
        }

        voiceCodeSender.requestPhoneCode(mUserPhone, "1");
    }

    /**
     * Only REQUEST_FILL_PROFILE is handled; it reports success with result code 0 whatever the
     * result code, so leaving the profile page also counts as registered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_FILL_PROFILE) {
            if (loginCallback != null) {
                loginCallback.onLoadingResult(0, "注册成功");
            }
        }
    }

    /**
     * Detaches every presenter and helper attached or bound for this view, including the voice
     * sender when it was created, so their results no longer reach views that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (phoneCodeSender != null) {
            phoneCodeSender.detach();
        }

        if (registerPresenter != null) {
            registerPresenter.detach();
        }

        if (timerPresenter != null) {
            timerPresenter.detach();
        }

        if (voiceCodeSender != null) {
            voiceCodeSender.detach();
        }

        if (voiceCodeHelper != null) {
            voiceCodeHelper.detach();
        }

        if (followKeyboardController != null) {
            followKeyboardController.destroy();
        }
    }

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
     * Gives the anonymous watchers above empty callbacks, so they only need to override
     * onTextChanged.
     */
    private static class EmptyTextWatcher implements TextWatcher {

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
