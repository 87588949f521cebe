/*
 * Runs a phone-number registration screen. The user enters an 11-digit phone number, requests an
 * SMS code, then types the code and a password and submits all of them to UserCenter.
 * bindPresenters wires two presenters whose UI actions call back into the fragment. A successful
 * code request stores the returned token, saves it through LoginPrefsHelper under TAG and starts a
 * 60-second countdown; each tick relabels the get-code button, and the last tick re-enables it.
 * The token is sent with the register request, and outcomes reach the host activity through
 * LoadingResultCallback as 0 (success), 1 (failure or exception) or 2 (closed).
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.UserUtils;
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
import com.dortefen.loginsdk.utils.ContentChecker;
import com.dortefen.loginsdk.utils.LoginProtocolController;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.utils.prefs.LoginPrefsHelper;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Acts as an OnBackListener so the host can offer it a back press first; onClick handles the title
 * bar buttons, the three fields and the two action buttons.
 */
public class FinanceRegisteFragment extends Fragment implements View.OnClickListener, OnBackListener {
    private ImageView backgroundImage;
    private AdImageLoader imageLoader;
    private String adUrl;

    /**
     * Set in onCreate only when the host activity implements LoadingResultCallback and stays null
     * otherwise, so every report to it is guarded by a null check.
     */
    LoadingResultCallback activityCallback;
    /**
     * A VerifyMsgBean code equal to this makes the SMS result action open the dialog that offers
     * switching to phone login.
     */
    final int accountExistCode = 514;
    /**
     * The phone field must have exactly this many characters before either button is enabled; the
     * number is checked with UserUtils.isMobileNum only when get-code is clicked.
     */
    final int PHONE_LENGTH = 11;

    /**
     * Token from the last successful SMS code request, sent with the register call; it is reloaded
     * from LoginPrefsHelper in onCreateView and from saved state in onViewStateRestored.
     */
    private String mTokenCode;
    private String mUserPhone;
    private String mPassword;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private Button registerButton;
    private Button getCodeButton;
    private RequestLoadingView requestLoadingView;
    private RequestLoadingDialog loadingDialog;
    /**
     * Static, so all instances share it; initAnimation sets it true on every view creation, and
     * the dialog's right button clears it after one switch, so at most one phone-login page is
     * pushed per view creation.
     */
    private static boolean shouldSwitchToPhoneLogin;

    private PhoneCodeSenderPresenter phoneCodeSender;
    /**
     * 60000 ms gives a 60-second countdown before another code can be requested.
     */
    private final long SMS_COUNTING_MILLS = 60000;
    /**
     * While true, updateGetCodeButton keeps the get-code button disabled whatever the phone
     * length.
     */
    private boolean isCounting = false;
    private TimerPresenter countdownTimer;

    private Animation shakeAnimation;

    /**
     * Also the key used to save and load the token through LoginPrefsHelper.
     */
    private String TAG = "FinanceRegisteFragment";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof LoadingResultCallback)
            activityCallback = (LoadingResultCallback) getActivity();

        // The presenters are created once per fragment but attached in bindPresenters, which
        // onCreateView calls, and detached in onDestroyView, so they follow the view's lifetime.
        phoneCodeSender = new PhoneCodeSenderPresenter(getActivity());
        countdownTimer = new TimerPresenter();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.loginsdk_quick_financeregister, container, false);
        LoginActionLog.writeClientLog(getActivity(), "loginmoneymobiregi", "pageshow", LoginSetting.clientType);
        // Without this argument adUrl stays null and loadBackgroundImage falls back to the bundled
        // picture.
        if (null != getArguments()) {
            adUrl = getArguments().getString("com.dortefen:loginsdk:finance_reigst_adurl");
        }
        // The stored token is read only when none is held yet, so a token kept from an earlier
        // view creation of this instance is not overwritten.
        if (TextUtils.isEmpty(mTokenCode)) {
            mTokenCode = LoginPrefsHelper.getLoginParam(TAG);
        }
        bindPresenters();
        initAnimation();
        initTitleBar(contentView);
        initViews(contentView);
        // Must run after initViews, because it draws into backgroundImage, which initViews looks
        // up.
        loadBackgroundImage();
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The token is saved here so it survives recreation; onViewStateRestored reads it back
        // with "" as the default.
        if (null != outState) {
            outState.putString("tokencode", mTokenCode);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (null != savedInstanceState) {
            // Runs after onCreateView, so a restored token replaces the one loaded from
            // LoginPrefsHelper.
            mTokenCode = savedInstanceState.getString("tokencode", "");
        }
    }

    /**
     * With no ad URL the bundled drawable's bitmap is shown directly. Otherwise any earlier loader
     * is quit before a new one is started, so only one loader targets backgroundImage; current
     * network availability is passed to the loader.
     */
    private void loadBackgroundImage() {
        if (TextUtils.isEmpty(adUrl)) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.loginsdk_finance_registe_pic);
            backgroundImage.setImageBitmap(bitmapDrawable.getBitmap());
        } else {
            releaseImageLoader();
            imageLoader = new AdImageLoader();
            imageLoader.loadImage(backgroundImage, adUrl, DeviceUtils.isNetworkAvailable(getContext()));
        }
    }

    private void initAnimation() {
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);
        // Re-arms the one-time switch to phone login each time a view is built.
        shouldSwitchToPhoneLogin = true;
    }

    /**
     * Both title buttons route to onClick: the left one reports a close to the host, and the right
     * one opens the login page.
     */
    private void initTitleBar(View view) {
        ImageButton backIcon = (ImageButton) view.findViewById(R.id.title_left_btn);
        backIcon.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.quick_reg);
        Button loginButton = (Button) view.findViewById(R.id.title_right_btn);
        loginButton.setText(R.string.login_manager_btn_text);
        loginButton.setVisibility(View.VISIBLE);
        loginButton.setOnClickListener(this);
    }

    private void initViews(View view) {
        loadingDialog = new RequestLoadingDialog(getActivity());
        loadingDialog.setButtonListener(loadingDialogListener);
        loadingDialog.setBackListener(backListener);
        phoneEdit = (EditText) view.findViewById(R.id.dynamic_phone);
        codeEdit = (EditText) view.findViewById(R.id.affirm_dynamic_phone);
        passwordEdit = (EditText) view.findViewById(R.id.affirm_pwd_phone);
        getCodeButton = (Button) view.findViewById(R.id.get_affirm_button);
        registerButton = (Button) view.findViewById(R.id.reg_dynamic_password_button);
        backgroundImage = (ImageView) view.findViewById(R.id.dynamic_finance_layout);

        getCodeButton.setOnClickListener(this);
        // Starts unclickable; the updateGetCodeButton call at the end of initViews sets the real
        // state from the prefilled phone.
        getCodeButton.setClickable(false);
        registerButton.setOnClickListener(this);
        registerButton.setClickable(true);

        // Recomputes the register state straight away; with an empty code field this makes the
        // button grey and unclickable despite the setClickable(true) above.
        updateRegisterButton();
        String previousPhone = LoginPrefs.getFinanceUserPhone();
        if (previousPhone == null || "".equals(previousPhone)) {
            previousPhone = "";
        }
        // The stored number is set before the watchers are attached, so it triggers no update; the
        // explicit updateGetCodeButton call after the watchers handles the prefilled number
        // instead.
        phoneEdit.setText(previousPhone);
        requestLoadingView = (RequestLoadingView) view.findViewById(R.id.request_loading);
        requestLoadingView.setOnButClickListener(null);
        // Phone edits affect both buttons; code and password edits affect only the register
        // button.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateGetCodeButton();
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        updateGetCodeButton();

        TextView protocolTv = (TextView) view.findViewById(R.id.loginsdk_protocol);
        LoginProtocolController controller = new LoginProtocolController();
        // The protocol text is built from this fragment's arguments using the register-tips
        // variant.
        controller.parseCompact(getArguments(),protocolTv, LoginProtocolController.REGISTER_TIPS);
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is set to keep the keyboard hidden on its own, then the keyboard is shown
        // explicitly for the focused phone field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        phoneEdit.requestFocus();
        DeviceUtils.showSoftInput(getContext(), phoneEdit);
    }

    public void onResume() {
        WmdaAgent.onSupportFragmentResumed(this);
        super.onResume();
    }

    /**
     * Given to loadingDialog; returning false leaves the back press unconsumed.
     */
    private OnBackListener backListener = new OnBackListener() {

        @Override
        public boolean onBack() {
            return false;
        }
    };

    /**
     * Enables registration only when the code has 5 or 6 characters, the phone exactly 11 and the
     * password at least 6. For example, an 11-digit phone, code "1234" and password "abcdef" fail
     * on the code length, so the button turns grey and unclickable. Text colour, background and
     * clickability always change together.
     */
    private void updateRegisterButton() {
        int codeLength = codeEdit.getText().length();
        if ((codeLength == 6 || codeLength == 5) &&
                phoneEdit.getText().length() == PHONE_LENGTH &&
                passwordEdit.getText().length() >= 6) {
            registerButton.setTextColor(Color.WHITE);
            registerButton.setClickable(true);
            int bg = getResources().getColor(R.color.dynamic_login_verify_color);
            registerButton.setBackgroundColor(bg);
        } else {
            int color = this.getResources().getColor(R.color.unlogin_text_grey);
            registerButton.setTextColor(color);
            registerButton.setClickable(false);
            int bg = getResources().getColor(R.color.unlogin_bg_grey);
            registerButton.setBackgroundColor(bg);
        }
    }

    /**
     * Consumes the back press only to return requestLoadingView from its Loading or Error state to
     * normal; in any other state it returns false so the host handles the press.
     */
    public boolean onBack() {
        RequestLoadingView.State nowState = requestLoadingView.getState();
        if (nowState == RequestLoadingView.State.Loading) {
            requestLoadingView.stateToNormal();
            return true;
        }
        if (nowState == RequestLoadingView.State.Error) {
            requestLoadingView.stateToNormal();
            return true;
        }
        return false;
    }

    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        if (view.getId() == R.id.title_right_btn) {
            // Requires the host activity to be a UserPhoneFragmentActivity, whose
            // showPage("login") switches the page.
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobiregi", "login", LoginSetting.clientType);
            ((UserPhoneFragmentActivity) getActivity()).showPage("login");

        } else if (view.getId() == R.id.title_left_btn) {
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobiregi", "close", LoginSetting.clientType);

            // Only reports code 2 to the host; the fragment does not close itself.
            if (activityCallback != null) {
                activityCallback.onLoadingResult(2, "注册关闭");
            }

        } else if (view.getId() == R.id.dynamic_phone) {
            // Clicks on any of the three fields focus that field and show the keyboard for it.
            phoneEdit.requestFocus();
            DeviceUtils.showSoftInput(getContext(), phoneEdit);

        } else if (view.getId() == R.id.affirm_dynamic_phone) {
            codeEdit.requestFocus();
            DeviceUtils.showSoftInput(getContext(), codeEdit);

        } else if (view.getId() == R.id.affirm_pwd_phone) {
            passwordEdit.requestFocus();
            DeviceUtils.showSoftInput(getContext(), passwordEdit);

        } else if (view.getId() == R.id.get_affirm_button) {
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobiregi", "getcode", LoginSetting.clientType);

            // Without a network the request stops at a toast, before the keyboard is hidden or the
            // phone is read.
            if (!DeviceUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
                return;
            }
            DeviceUtils.hideSoftInputFromWindow(getContext(),view.getWindowToken());
            // The trimmed number is kept in mUserPhone, which doRegister reuses and the dialog's
            // right button saves to LoginPrefs.
            mUserPhone = phoneEdit.getText().toString().trim();
            if (!checkPhoneNumber(mUserPhone)) {
                return;
            }

            // The result arrives later through the SMS action registered in bindPresenters, not as
            // a return value.
            phoneCodeSender.requestPhoneCode(mUserPhone, "1");

        } else if (view.getId() == R.id.reg_dynamic_password_button) {
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobiregi", "enter", LoginSetting.clientType);

            if (!DeviceUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
                return;
            }
            DeviceUtils.hideSoftInputFromWindow(getContext(),view.getWindowToken());
            // Made unclickable so a second tap cannot start another request; the listener
            // callbacks and the weak-password branch make it clickable again, and any edit re-runs
            // updateRegisterButton.
            registerButton.setClickable(false);
            doRegister();
        }

    }

    private void bindPresenters() {
        phoneCodeSender.attach(this);
        phoneCodeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean,VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean,VerifyMsgBean> result) {
                // A result can arrive after the activity has gone or is finishing; it is then
                // dropped without touching views or preferences.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Only a successful result that carries a bean stores the token and starts the
                // countdown; setting isCounting before updateGetCodeButton is what disables the
                // button.
                if (result.first && null != result.second) {
                    mTokenCode = result.second.getTokenCode();
                    LoginPrefsHelper.saveLoginParam(TAG, mTokenCode);
                    countdownTimer.startCounting(SMS_COUNTING_MILLS);
                    isCounting = true;
                    updateGetCodeButton();
                }
                // Checked separately from the success flag; code 514 opens a two-button dialog,
                // and its right button leads to loadingDialogListener.onRight.
                if (null != result.second && result.second.getCode() == accountExistCode ) {
                    loadingDialog.showMessage("",getActivity().getString(R.string.register_jump_dynlogin),"取消","确定");
                }
            }
        });

        countdownTimer.attach(this);
        countdownTimer.addTimerCountDownAction(new UIAction<Integer>() {
            @Override
            public void onUpdateUIElements(Integer secondLeft) {
                // At 0 the countdown ends, the label becomes the retry text and the button is
                // enabled again if the phone still has 11 characters. Any other value, for example
                // 42, is formatted into the counting text.
                if (secondLeft == 0) {
                    isCounting = false;
                    getCodeButton.setText(R.string.sms_request_retry);
                    updateGetCodeButton();
                } else {
                    String counting = getResources().getString(R.string.sms_request_counting,secondLeft);
                    getCodeButton.setText(counting);
                }
            }
        });
    }

    /**
     * Enabled and clickable are always set together: both false while counting, and otherwise true
     * only when the phone has exactly 11 characters.
     */
    private void updateGetCodeButton() {
        if (isCounting) {
            getCodeButton.setEnabled(false);
            getCodeButton.setClickable(false);
        } else {
            if (phoneEdit.getText().length() == PHONE_LENGTH) {
                getCodeButton.setEnabled(true);
                getCodeButton.setClickable(true);
            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setClickable(false);
            }
        }
    }

    private void doRegister() {


        // mUserPhone is replaced only when the field is not blank; otherwise the number from the
        // last get-code click is kept.
        if (!(phoneEdit.getText().toString().trim()).equals("")) {
            mUserPhone = phoneEdit.getText().toString().trim();
        }
        String dynamicCode = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        // Checks run in order: code, then password. The first empty field is focused, shaken and
        // reported with a toast, and the method returns without any request.
        if (TextUtils.isEmpty(dynamicCode)) {
            codeEdit.requestFocus();
            codeEdit.startAnimation(shakeAnimation);
            Toast.makeText(getActivity(), "动态码未填写", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(password)) {
            passwordEdit.requestFocus();
            passwordEdit.startAnimation(shakeAnimation);
            Toast.makeText(getActivity(), "密码未填写", Toast.LENGTH_SHORT).show();
            return;
        }
        mPassword = password;
        // If either ContentChecker check fails, the button is made clickable again and the
        // password field is shaken, with no request sent.
        if (ContentChecker.isPasswordTooSimple(getContext(), mPassword)
                || ContentChecker.checkIsStrContainCHI(getContext(), mPassword)) {
            registerButton.setClickable(true);
            passwordEdit.requestFocus();
            passwordEdit.startAnimation(shakeAnimation);
            return;
        }
        // The listener is registered before the request so the result can reach it; each of its
        // callbacks unregisters it again.
        requestLoadingView.stateToLoading(getString(R.string.reg_wait_alert));
        UserCenter.getUserInstance(getActivity()).registDoRequestListener(mPhoneRegisterListener);
        UserCenter.getUserInstance(getActivity()).phoneRegister(LoginSetting.clientType, mUserPhone, dynamicCode, password, mTokenCode, "", "", null);
    }

    /**
     * Every callback unregisters itself, returns the loading view to normal and makes the register
     * button clickable. Success reports 0 with the loading view, failure reports 1 without it, and
     * an exception reports 1 with it.
     */
    UserCenter.LoginListener2 mPhoneRegisterListener = new UserCenter.LoginListener2() {

        @Override
        public void onSuccess8(PassportCommonBean bean) {
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobiregi", "entersuc", LoginSetting.clientType);
            UserCenter.getUserInstance(getActivity().getApplicationContext()).cancelDoRequestListener(mPhoneRegisterListener);
            requestLoadingView.stateToNormal();
            registerButton.setClickable(true);
            ToastUtils.showToast(getActivity(), "注册成功");
            if (activityCallback != null) {
                activityCallback.onLoadingResult(0, "注册成功",requestLoadingView);
            }
        }

        @Override
        public void onFail(PassportCommonBean bean) {
            UserCenter.getUserInstance(getActivity().getApplicationContext()).cancelDoRequestListener(mPhoneRegisterListener);
            requestLoadingView.stateToNormal();
            registerButton.setClickable(true);
            // The toast and the host report are skipped once the fragment is detached, after the
            // view has already been reset.
            if (getActivity() == null) {
                return;
            }
            // With no bean a generic failure string is shown; otherwise the message carried by the
            // bean is shown.
            if (null == bean) {
                ToastUtils.showToast(getActivity(),getString(R.string.login_check_fail));
            } else {
                ToastUtils.showToast(getActivity(), bean.getMsg());
            }
            if (activityCallback != null) {
                activityCallback.onLoadingResult(1, "注册失败");
            }
        }

        @Override
        public void onException(Exception exception) {
            UserCenter.getUserInstance(getActivity().getApplicationContext()).cancelDoRequestListener(mPhoneRegisterListener);
            requestLoadingView.stateToNormal();
            if (activityCallback != null) {
                activityCallback.onLoadingResult(1, "注册异常",requestLoadingView);
            }
            registerButton.setClickable(true);
            // The network-unusable toast appears only when an exception object was passed in.
            if (null != exception) {
                ToastUtils.showToast(getActivity(), R.string.network_login_unuseable);
            }
        }
    };
    /**
     * An empty number and one rejected by UserUtils.isMobileNum get different toasts; either way
     * the phone field is focused and shaken, and the method returns false.
     */
    private boolean checkPhoneNumber(String number) {
        String toastMsg = null;
        if (TextUtils.isEmpty(number)) {
            toastMsg = "请输入手机号";
        } else if (!UserUtils.isMobileNum(number)) {
            toastMsg = "请输入正确的手机号";
        }
        if (toastMsg != null) {
            phoneEdit.requestFocus();
            phoneEdit.startAnimation(shakeAnimation);
            Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * The left button only closes the dialog. The right button closes it and, once per view
     * creation, saves the phone to LoginPrefs and opens the phone-login page.
     */
    private RequestLoadingDialog.ButtonListener loadingDialogListener = new RequestLoadingDialog.ButtonListener() {
        @Override
        public void onLeft(RequestLoadingDialog.State state, Object obj) {
            loadingDialog.stateToNormal();
        }

        @Override
        public void onRight(RequestLoadingDialog.State state, Object obj) {
            loadingDialog.stateToNormal();
            if (shouldSwitchToPhoneLogin) {
                LoginPrefs.setUserPhone(mUserPhone);
                FragmentManager manager = FinanceRegisteFragment.this.getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                FinancePhoneLoginFragment fragment = new FinancePhoneLoginFragment();
                // The new fragment receives this fragment's own arguments bundle, so the ad URL
                // and protocol settings carry over.
                Bundle bundlePhone = getArguments();
                fragment.setArguments(bundlePhone);
                transaction.setCustomAnimations(R.anim.loginsdk_push_left_in, R.anim.loginsdk_push_left_out,
                        R.anim.loginsdk_push_right_in, R.anim.loginsdk_push_right_out);
                transaction.replace(R.id.container, fragment);
                // Added to the back stack, so pressing back returns to this registration page.
                transaction.addToBackStack(null);
                transaction.commit();
                // Clearing the static flag stops a second confirm from pushing another login page
                // until a new view is built.
                shouldSwitchToPhoneLogin = false;
            }
        }
    };

    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
        // The image loader and the register listener are released here, while the presenters were
        // already detached in onDestroyView.
        releaseImageLoader();
        UserCenter.getUserInstance(getActivity().getApplicationContext()).cancelDoRequestListener(mPhoneRegisterListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the presenters attached in bindPresenters, so countdown or SMS actions no
        // longer reach the destroyed views.
        if (phoneCodeSender != null)
            phoneCodeSender.detach();

        if (countdownTimer != null)
            countdownTimer.detach();
    }

    private void releaseImageLoader() {
        if (imageLoader != null) {
            imageLoader.quit();
        }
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
