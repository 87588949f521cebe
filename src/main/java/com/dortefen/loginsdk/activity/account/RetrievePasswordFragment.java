/*
 * Drives a password-reset screen: the user enters a phone number, requests a verification code,
 * types the code and a new password, then submits. Text watchers on the three inputs call
 * updateGetCodeButton and updateSubmitButton, which enable the two buttons from input lengths and
 * the shared codeSent flag. Network work goes through PhoneRetrievePasswordComponent, created in
 * onCreate and attached in onCreateView, which reports back through onSMSCodeSent,
 * onTimerCountDown, onRequestResult and onRequestException. When the countdown reaches
 * voiceCodeThreshold, a voice-code button is bound that sends its request through a separately
 * created PhoneCodeSenderPresenter.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.ActivityUtils;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.VoiceCodeButton;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.router.PhoneRetrievePasswordComponent;
import com.dortefen.loginsdk.router.PhoneRetrievePasswordListener;
import com.dortefen.loginsdk.utils.ContentChecker;
import com.dortefen.loginsdk.utils.FollowKeyboardProtocolController;
import com.dortefen.loginsdk.utils.LoginProtocolController;
import com.dortefen.loginsdk.utils.SimpleTextWatcher;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.views.LoginAutoClearEditView;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

public class RetrievePasswordFragment extends Fragment implements View.OnClickListener, IPageAction, OnBackListener, PhoneRetrievePasswordListener {

    private TextView titleLabel;
    private TextView titleView;
    private Button resetPasswordButton;


    /**
     * Trimmed snapshots of the inputs, taken when a button is clicked rather than kept in sync
     * while typing.
     */
    private String mUserPhone;
    private String mPassword;
    private String mVerifyNumber;

    private LoginAutoClearEditView phoneEdit;
    private LoginAutoClearEditView newPasswordEdit;
    private EditText verifyCodeEdit;
    private Button getCodeButton;
    private RequestLoadingDialog loadingDialog;
    private RequestLoadingView requestLoadingView;
    private TextView phoneRegisterLabel;

    private InputMethodManager inputMethodManager;
    private Animation shakeAnimation;
    private Request mRequest;

    private FollowKeyboardProtocolController followKeyboardController;
    private PhoneCodeSenderPresenter phoneCodeSender;
    private PhoneRetrievePasswordComponent passwordComponent;
    /**
     * Compared with each countdown tick in onTimerCountDown; the voice-code button is bound only
     * on the tick whose value is exactly 50, so a countdown that starts below 50 never offers it.
     */
    private final long voiceCodeThreshold = 50;
    private VoiceCodeButton voiceCodeDialog = new VoiceCodeButton();

    /**
     * Compared with the raw, untrimmed text length, so spaces count toward the 11 characters that
     * enable the get-code and submit buttons.
     */
    final int PHONE_LENGTH = 11;
    private CheckBox passwordToggle;
    /**
     * Set true by a successful SMS send and cleared when the countdown reaches 0 or the loading
     * dialog's left button resets it; while true, the get-code button stays disabled whatever the
     * phone field holds.
     */
    private boolean codeSent = false;

    private boolean backPending;
    private OnBackListener backListener = new OnBackListener() {
        @Override
        public boolean onBack() {
            if (backPending) {
                backPending = false;
            }
            return false;
        }
    };

    /**
     * Handles the loading dialog's left button. A tag that is not an Integer only resets the
     * dialog. Tags 12, 14 and any unlisted value clear codeSent and relabel the get-code button
     * for a retry. Tag 13 finishes the activity, and 11, 22 and 23 do nothing further.
     */
    private RequestLoadingDialog.OnButtonClickListener loadingListener = new RequestLoadingDialog.OnButtonClickListener() {
        @Override
        public void onLeft(RequestLoadingDialog.State state, Object tag) {
            loadingDialog.stateToNormal();
            if (!(tag instanceof Integer))
                return;
            loadingDialog.stateToNormal();
            int type = ((Integer) tag).intValue();
            switch (type) {
                case 11:
                    break;
                case 12:
                case 14:
                    codeSent = false;
                    getCodeButton.setText(R.string.sms_request_retry);
                    updateGetCodeButton();
                    break;
                case 13:
                    backPending = false;
                    getActivity().finish();
                    break;

                case 22:
                case 23:
                    break;
                default:
                    codeSent = false;
                    getCodeButton.setText(R.string.sms_request_retry);
                    updateGetCodeButton();
                    break;
            }
        }

        @Override
        public void onRight(RequestLoadingDialog.State state, Object tag) {

        }
    };

    /**
     * Sets no arguments, so loadPhoneFromArguments falls back to the request params carried by the
     * activity intent unless arguments are supplied later.
     */
    public static Fragment newInstance() {
        return new RetrievePasswordFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Each lifecycle callback in this class forwards to WmdaAgent before calling super.
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
        logPageEvent(10139L);
        // The position listener shows titleView and hides phoneRegisterLabel while the keyboard is
        // up, and swaps them back otherwise. It dereferences both views, so initTitleBar and
        // initViews must have run before the first position change arrives.
        followKeyboardController = new FollowKeyboardProtocolController(
                getActivity(), new Bundle(), LoginProtocolController.REGISTER_TIPS);
        followKeyboardController.setPositionListener(new FollowKeyboardProtocolController
                .PositionListener() {
            @Override
            public void onPositionChanged(int position) {
                if (position == FollowKeyboardProtocolController.MODE_KEYBOARD_SHOWN) {
                    phoneRegisterLabel.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    phoneRegisterLabel.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                }
            }
        });
        // The component takes this fragment as its listener; attach in onCreateView and detach in
        // onDestroyView pair it with each view lifetime.
        passwordComponent = new PhoneRetrievePasswordComponent(this);
        passwordComponent.onCreate(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginsdk_account_retrieve_password, container, false);
        passwordComponent.attach(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);

        // Order matters: initTitleBar binds titleView, and initViews binds every field before
        // loadPhoneFromArguments sets text. Setting that text fires the phone watcher, which reads
        // all of the buttons and inputs.
        initTitleBar(view);
        initViews(view);
        loadPhoneFromArguments();
    }

    @Override
    public boolean onBack() {
        logPageEvent(10143L);
        return false;
    }

    private void logPageEvent(long eventCode) {
        LoginReport.reportEvent(eventCode);
    }

    /**
     * Reads phoneEdit at call time, so it needs initViews to have bound the field; each report
     * carries the phone number as currently typed.
     */
    private void logClickEvent(long eventCode) {
        String userPhone = phoneEdit.getText().toString().trim();
        ReportBuilder.create(eventCode).withPhoneNumber(userPhone).send();
    }

    /**
     * Fragment arguments take precedence over the intent's request params. A phone number is
     * filled in only if it is non-empty and passes isMobileNum, and the cursor is then placed
     * after its last character.
     */
    private void loadPhoneFromArguments() {
        mRequest = LoginDispatcher.getRequest(getActivity().getIntent());
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = mRequest.getParams();
        }
        String phone = null;
        if (arguments != null) {
            phone = arguments.getString("com.dortefen:loginsdk:business_with_phone_number");
        }
        if (!TextUtils.isEmpty(phone) && UserUtils.isMobileNum(phone)) {
            phoneEdit.setText(phone);
            phoneEdit.setSelection(phone.length());
        }
    }

    /**
     * titleView and titleLabel refer to the same TextView, so the later setText is the text shown.
     * The view starts INVISIBLE until the keyboard controller's listener sets it to VISIBLE or
     * GONE.
     */
    private void initTitleBar(View view) {
        ImageButton backButton = view.findViewById(R.id.title_left_btn);
        backButton.setOnClickListener(this);
        titleView = view.findViewById(R.id.title);
        titleView.setVisibility(View.INVISIBLE);
        titleView.setText(R.string.register_text);
        titleLabel = titleView;
        titleLabel.setText("找回密码");
    }

    /**
     * Binds the inputs and buttons and installs their watchers. The closing updateSubmitButton and
     * updateGetCodeButton calls compute the starting state from the current text, which is empty
     * unless the layout restored some.
     */
    private void initViews(View view) {
        getCodeButton = view.findViewById(R.id.get_affirm_button);
        newPasswordEdit = view.findViewById(R.id.set_new_password);
        newPasswordEdit.setOnClickListener(this);
        phoneEdit = view.findViewById(R.id.retrieve_phone);
        verifyCodeEdit = view.findViewById(R.id.affirm_retrieve_phone);
        getCodeButton.setOnClickListener(this);
        getCodeButton.setClickable(false);
        phoneEdit.setOnClickListener(this);
        verifyCodeEdit.setOnClickListener(this);
        resetPasswordButton = view.findViewById(R.id.phone_retrieve_password_button);
        resetPasswordButton.setOnClickListener(this);
        loadingDialog = new RequestLoadingDialog(getActivity());
        loadingDialog.setOnButtonClickListener(loadingListener);
        loadingDialog.setOnBackListener(backListener);
        phoneRegisterLabel = view.findViewById(R.id.phone_register_label);
        requestLoadingView = view.findViewById(R.id.request_loading);
        // Phone edits affect both buttons, while code and password edits affect only the submit
        // button.
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateGetCodeButton();
                updateSubmitButton();
            }
        });
        phoneEdit.setClearClickListener(new LoginAutoClearEditView.OnClearClickListener() {
            @Override
            public void onClearClick(String nick) {
                logClickEvent(10145L);
            }
        });
        newPasswordEdit.setClearClickListener(new LoginAutoClearEditView.OnClearClickListener() {
            @Override
            public void onClearClick(String nick) {
                logClickEvent(10147L);
            }
        });
        verifyCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }
        });
        newPasswordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }
        });
        passwordToggle = view.findViewById(R.id.findpass_toggle);
        // Checked before the listener is attached, so this starting state neither logs nor changes
        // the input type; the field keeps its layout type until the first toggle.
        passwordToggle.setChecked(true);
        passwordToggle.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                logClickEvent(10146L);
                // Checked shows plain text and unchecked masks it. The two flags share no bits, so
                // adding them equals OR-ing them.
                int inputType = isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD;
                newPasswordEdit.setInputType(inputType);
                newPasswordEdit.setSelection(newPasswordEdit.getText().length());// 设置光标的位置
                LoginActionLog.writeClientLog(getActivity(), "allpage", isChecked ? "passwordshow" : "passwordhide", LoginSetting.clientType);

            }
        });
        updateSubmitButton();
        updateGetCodeButton();
    }

    /**
     * Enablement and text colour follow the same three cases. codeSent wins first; otherwise the
     * raw phone length decides. For example, with codeSent false, 11 characters give an enabled
     * button in the login colour, and 10 characters give a disabled one in the unlogged colour.
     */
    private void updateGetCodeButton() {
        if (codeSent) {
            getCodeButton.setEnabled(false);
            getCodeButton.setClickable(false);
        } else if (phoneEdit.getText().length() == PHONE_LENGTH) {
            getCodeButton.setEnabled(true);
            getCodeButton.setClickable(true);
        } else {
            getCodeButton.setEnabled(false);
            getCodeButton.setClickable(false);
        }
        if (codeSent) {
            getCodeButton.setClickable(false);
            int color = getResources().getColor(R.color.dynamic_unlog_verify_color);
            getCodeButton.setTextColor(color);
        } else if (phoneEdit.getText().length() == PHONE_LENGTH) {
            getCodeButton.setClickable(true);
            int color = getResources().getColor(R.color.dynamic_login_verify_color);
            getCodeButton.setTextColor(color);
        } else {
            getCodeButton.setClickable(false);
            int color = getResources().getColor(R.color.dynamic_unlog_verify_color);
            getCodeButton.setTextColor(color);
        }
    }

    /**
     * Enables submit only for a 5- or 6-character code, an 11-character phone and a password of at
     * least 6 characters. For example, code "12345", an 11-digit phone and "abcdef" enable it; a
     * 5-character password disables it again.
     */
    private void updateSubmitButton() {
        int verifyCodeSize = verifyCodeEdit.getText().length();
        if ((verifyCodeSize == 6 || verifyCodeSize == 5)
                && phoneEdit.getText().length() == PHONE_LENGTH && newPasswordEdit.getText().length() >= 6) {
            resetPasswordButton.setClickable(true);
            resetPasswordButton.setEnabled(true);
        } else {
            resetPasswordButton.setClickable(false);
            resetPasswordButton.setEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (passwordComponent != null) {
            passwordComponent.detach();
        }
        if (voiceCodeDialog != null) {
            voiceCodeDialog.detach();
        }
        if (followKeyboardController != null) {
            followKeyboardController.destroy();
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The three input fields only take focus and open the
        // keyboard; the submit, get-code and back buttons do the real work.
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.phone_retrieve_password_button) {
            logClickEvent(10141L);
            LoginActionLog.writeClientLog(getActivity(), "loginretrieve", "enter", LoginSetting.clientType);
            // The network check runs before the keyboard is hidden or any input is read, so an
            // offline tap changes nothing but shows a toast.
            if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            mUserPhone = phoneEdit.getText().toString().trim();
            mVerifyNumber = verifyCodeEdit.getText().toString().trim();
            // Phone and code are checked first; the password is checked only if they pass.
            // Whichever check fails focuses and shakes its own field.
            boolean pass = validatePhoneAndCode(mUserPhone, mVerifyNumber);
            if (!pass) {
                return;
            } else {
                mPassword = newPasswordEdit.getText().toString().trim();
                // If either ContentChecker call returns true, submission stops with the password
                // field focused and shaken.
                if (ContentChecker.isPasswordTooSimple(getActivity(), mPassword)
                        || ContentChecker.checkIsStrContainCHI(getActivity(), mPassword)) {
                    newPasswordEdit.requestFocus();
                    newPasswordEdit.startAnimation(shakeAnimation);
                    return;
                }
                // The loading view is cleared again in onRequestResult, onRequestException or
                // onLoadFinished.
                requestLoadingView.stateToLoading("请求中...");
                passwordComponent.phoneResetPassword(mUserPhone, mPassword, mVerifyNumber);
            }
        } else if (v.getId() == R.id.retrieve_phone) {
            phoneEdit.requestFocus();
            inputMethodManager.showSoftInput(phoneEdit, 0);
        } else if (v.getId() == R.id.affirm_retrieve_phone) {
            verifyCodeEdit.requestFocus();
            inputMethodManager.showSoftInput(verifyCodeEdit, 0);
        } else if (v.getId() == R.id.get_affirm_button) {
            logClickEvent(10140L);
            LoginActionLog.writeClientLog(getActivity(), "loginretrieve", "getcode", LoginSetting.clientType);
            if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            mUserPhone = phoneEdit.getText().toString().trim();
            boolean pass = validatePhone(mUserPhone);
            if (!pass) {
                return;
            } else {
                DeviceUtils.hideSoftInputFromWindow(getActivity());
                // The button is already disabled while codeSent is true, but this guard still
                // answers a click that arrives during the countdown. ContentChecker.isPhoneValid
                // then gates the request a second time, after validatePhone.
                if (codeSent) {
                    ToastUtils.showToast(getActivity(), "请稍候重试");
                } else {
                    if (ContentChecker.isPhoneValid(getActivity(), mUserPhone))
                        passwordComponent.requestPhoneCode(mUserPhone);
                }
            }
        } else if (v.getId() == R.id.set_new_password) {
            newPasswordEdit.requestFocus();
            inputMethodManager.showSoftInput(newPasswordEdit, 0);
        } else if (v.getId() == R.id.title_left_btn) {
            logPageEvent(10143L);
            LoginActionLog.writeClientLog(getActivity(), "loginretrieve", "goback", LoginSetting.clientType);
            // Reports a cancelled result to the dispatcher before the activity closes.
            LoginDispatcher.notifyCallback(7, false, "取消操作");
            getActivity().finish();
            // Applies the dialog-style exit transition after finish.
            ActivityUtils.closeDialogAcitvityTrans(getActivity());
        }
    }

    /**
     * Distinguishes an empty number from a malformed one. On failure it focuses and shakes the
     * phone field, shows the message and returns false.
     */
    private boolean validatePhone(String phone) {
        String warn = null;
        if (TextUtils.isEmpty(phone)) {
            warn = "请输入已注册的手机号";
        } else if (!UserUtils.isMobileNum(phone)) {
            warn = "手机号码有误";
        }
        if (warn != null) {
            phoneEdit.requestFocus();
            phoneEdit.startAnimation(shakeAnimation);
            Toast.makeText(getActivity(), warn, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * A bad phone number is reported alone, and the code is not inspected. The code is checked
     * here only for emptiness, because updateSubmitButton already limits its length to 5 or 6.
     */
    private boolean validatePhoneAndCode(String phone, String verifyCode) {
        String warn = null;
        if (TextUtils.isEmpty(phone)) {
            warn = "请输入已注册的手机号";
        } else if (!UserUtils.isMobileNum(phone)) {
            warn = "手机号码有误";
        }
        if (warn != null) {
            phoneEdit.requestFocus();
            phoneEdit.startAnimation(shakeAnimation);
            Toast.makeText(getActivity(), warn, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            warn = "请输入动态码";
        }
        if (warn != null) {
            verifyCodeEdit.requestFocus();
            verifyCodeEdit.startAnimation(shakeAnimation);
            Toast.makeText(getActivity(), warn, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onRequestResult(boolean success, PassportCommonBean data) {
        if (success) {
            requestLoadingView.stateToNormal();
            LoginActionLog.writeClientLog(getActivity(), "loginretrieve", "entersuc", LoginSetting.clientType);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            requestLoadingView.stateToNormal();
            String msg = data == null ? "重置密码失败" : data.getMsg();
            ToastUtils.showToast(getActivity(), msg);
        }
    }

    @Override
    public void onRequestException(Exception error) {
        requestLoadingView.stateToNormal();
        if (error != null) {
            ToastUtils.showToast(getActivity(), R.string.network_login_unuseable);
        }
    }

    @Override
    public void onSMSCodeSent(boolean success, VerifyMsgBean vmb) {
        if (success) {
            codeSent = true;
            updateGetCodeButton();
        } else {
            String msg = vmb == null ? getString(R.string.network_login_unuseable) : vmb.getMsg();
            ToastUtils.showToast(getActivity(), msg);
        }
    }

    @Override
    public void onTimerCountDown(Integer countDown) {
        if (countDown == 0) {
            codeSent = false;
            getCodeButton.setText(R.string.sms_request_retry);
            logClickEvent(10148L);
            updateGetCodeButton();
        } else {
            String textCountDown = getResources().getString(R.string.sms_request_counting, countDown);
            getCodeButton.setText(textCountDown);
            if (countDown == voiceCodeThreshold) {
                // Binds into the R.id.view_holder slot of the fragment's view. The interceptor
                // logs the tap, stops with a toast when offline, and otherwise starts the voice
                // request.
                voiceCodeDialog.bindVoiceButton(getView(), R.id.view_holder, new VoiceCodeButton.ClickInterceptor() {
                    @Override
                    public boolean intercept(View v) {
                        logClickEvent(10144L);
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

    /**
     * The presenter is built once, on the first voice request, switched to voice type, and given
     * its result action once; attach runs on every call. A result that arrives after the activity
     * has gone or is finishing is ignored. A success starts the voice button's countdown and
     * passes the returned token to passwordComponent.saveToken.
     */
    private void requestVoiceCode() {
        if (phoneCodeSender == null) {
            phoneCodeSender = new PhoneCodeSenderPresenter(getActivity());
            phoneCodeSender.changeToVoiceType();
            phoneCodeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
                @Override
                public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> booleanVerifyMsgBeanPair) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (booleanVerifyMsgBeanPair.first && booleanVerifyMsgBeanPair.second != null) {
                        String token = booleanVerifyMsgBeanPair.second.getTokenCode();
                        if (voiceCodeDialog != null) {
                            voiceCodeDialog.startCountdown();
                        }
                        passwordComponent.saveToken(token);
                    } else {
                        String msg = booleanVerifyMsgBeanPair.second != null ? booleanVerifyMsgBeanPair.second.getMsg() : getString(R.string.network_login_unuseable);
                        ToastUtils.showToast(getActivity(), msg);
                    }
                }
            });
        }
        phoneCodeSender.attach(this);
        // Reads the phone again at request time, so a number edited after the SMS request is the
        // one used.
        mUserPhone = phoneEdit.getText().toString().trim();
        if (!ContentChecker.isPhoneValid(getContext(), mUserPhone)) {
            return;
        }
        phoneCodeSender.requestPhoneCode(mUserPhone, "4");
    }

    @Override
    public void onLoading() {
        if (requestLoadingView != null) {
            requestLoadingView.stateToLoading();
        }
    }

    @Override
    public void onLoadFinished() {
        if (requestLoadingView != null) {
            requestLoadingView.stateToNormal();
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

}
