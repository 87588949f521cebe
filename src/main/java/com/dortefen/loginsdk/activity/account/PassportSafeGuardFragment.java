/*
 * High-risk login verification: the user enters a password and an SMS code for a phone number that
 * comes either masked from the arguments or typed in, then submits. PhoneCodeSenderPresenter sends
 * the code, TimerPresenter runs a 60-second countdown that keeps the resend button disabled, and
 * SafeGuardLoginPresenter performs the login. The presenters are created in onCreate, attached and
 * given callbacks in bindPresenters from onCreateView, and detached in onDestroyView; their
 * results arrive as UIAction callbacks that reset loadingView, show toasts or finish the activity.
 * Text watchers recompute both button states on every edit, and the back key, the title close
 * button and onDestroy share one exit flag.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.SafeGuardLoginPresenter;
import com.dortefen.loginsdk.login.TimerPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.utils.ContentChecker;
import com.dortefen.loginsdk.utils.SimpleTextWatcher;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.views.LoginAutoClearEditView;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 高危登录验证页面
 *
 */
public class PassportSafeGuardFragment extends Fragment implements View.OnClickListener , IPageAction, OnBackListener {
    /**
     * Assigned in onActivityCreated, so it is null before that; both click handlers check for null
     * before hiding the keyboard.
     */
    private InputMethodManager inputMethodManager;

    //bind data fields:
    private SafeGuardLoginPresenter safeGuardPresenter;

    /**
     * Made INVISIBLE when a masked mobile is shown; both button updaters then count that
     * visibility as a valid phone in place of an 11-digit length.
     */
    private LoginAutoClearEditView phoneEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private EditText verifyCodeEdit;
    private Button getCodeButton;

    /**
     * Comes from the "mobile" argument; when it is empty, the typed phone text is used instead.
     */
    private String mMobile;
    /**
     * The password and code are trimmed and copied from the fields at submit time.
     */
    private String mPassword;
    private String mVerifyNumber;

    private RequestLoadingView loadingView;
    /**
     * While true, leaving the page runs exit handling once. It is cleared after a successful login,
     * a response with code 2 or the first exit handling, so onDestroy, onBack and the title close
     * then skip it.
     */
    private boolean isAllowDestoryCallbak = true;

    private PhoneCodeSenderPresenter phoneCodeSender;
    private TimerPresenter countdownTimer;

    /**
     * True from a successful code send until the timer reports 0; while true, the get-code button
     * stays disabled whatever the phone input.
     */
    private boolean isCountingDown = false;
    /**
     * Chooses which of two stat event ids a get-code click records, telling the first request
     * apart from later ones.
     */
    private boolean codeRequested = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
        // Created once per fragment instance; each new view attaches them again in bindPresenters,
        // and onDestroyView detaches them.
        phoneCodeSender = new PhoneCodeSenderPresenter(getActivity());
        countdownTimer = new TimerPresenter();
        safeGuardPresenter = new SafeGuardLoginPresenter(getActivity());
      LoginReport.reportEvent(10169L);
    }

    /**
     * The keys must match what onCreateView reads ("mobile") and what the presenters read through
     * bindData.
     */
    public static Bundle createArguments(String mobile, String token,String nickname, String headurl, boolean isthird,String warnkey,String thirdlogintype,String username) {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("token", token);
        bundle.putString("nickname", nickname);
        bundle.putString("headurl", headurl);
        bundle.putBoolean("isthird", isthird);
        bundle.putString("warnkey",warnkey);
        bundle.putString("thirdlogintype",thirdlogintype);
        bundle.putString("username",username);
        return bundle;
    }

    /**
     * Packs the same values through createArguments, so a fragment built here reads them the same
     * way after recreation.
     */
    public static PassportSafeGuardFragment newInstance(String mobile, String token, String nickname, String headurl, boolean
            isthird,String warnkey,String thirdlogintype,String username) {
        PassportSafeGuardFragment pagFragment = new PassportSafeGuardFragment();
        pagFragment.setArguments(createArguments(mobile, token, nickname, headurl, isthird,warnkey,thirdlogintype,username));
        return pagFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.loginsdk_account_login_passport_safeguard, container, false);
      LoginActionLog.writeClientLog(getActivity(), "highrisk", "pageshow",
        LoginSetting.clientType);
        passwordEdit = (EditText) root.findViewById(R.id.reset_passport_password);
        phoneEdit = (LoginAutoClearEditView) root.findViewById(R.id.passport_telephone);
        getCodeButton = (Button) root.findViewById(R.id.passport_get_affirm_button);
        verifyCodeEdit = (EditText) root.findViewById(R.id.resure_passport_vericode);

        loginButton = (Button) root.findViewById(R.id.passport_login_button);

        TextView title = (TextView) root.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        ImageButton backBtn = (ImageButton) root.findViewById(R.id.title_left_btn);
        backBtn.setOnClickListener(this);
        title.setText(R.string.login_user_title);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Both buttons start non-clickable; the updater calls at the end of onCreateView set their
        // real state.
        loginButton.setClickable(false);
        getCodeButton.setClickable(false);

        if (getArguments() != null) {
            mMobile = getArguments().getString("mobile");
        }

        // When a masked number exists, the phone field is hidden but keeps its layout space, the
        // masked text is shown instead, and the get-code button starts clickable and coloured.
        if (!TextUtils.isEmpty(getHiddenMobile())) {
            phoneEdit.setVisibility(View.INVISIBLE);
            TextView showMobile = (TextView) root.findViewById(R.id.phone_hasbind_hint);
            showMobile.setVisibility(View.VISIBLE);
            showMobile.setText(getHiddenMobile());
            getCodeButton.setClickable(true);
            int color = getResources().getColor(R.color.dynamic_login_verify_color);
            getCodeButton.setTextColor(color);
        }
        final CheckBox loginPassToggle = (CheckBox) root.findViewById(R.id.login_pass_toggle);
        // The toggle starts checked with a plain-text input type, so the password starts visible;
        // unchecking adds TYPE_TEXT_VARIATION_PASSWORD to mask it.
        loginPassToggle.setChecked(true);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        loginPassToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              LoginReport.reportEvent(10170L);
              int inputType = InputType.TYPE_CLASS_TEXT;
                if (!isChecked) {
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
                passwordEdit.setInputType(inputType);
                // Moves the cursor back to the end of the text after the input type changes.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });
        //监听输入内容变化，更新按钮状态
        passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }
        });
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateGetCodeButton();
                updateLoginButton();
            }
        });

        verifyCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }
        });
        // loadingView is looked up after bindPresenters; the presenter actions use it only when
        // results arrive later.
        updateGetCodeButton();
        bindPresenters();

        loadingView = (RequestLoadingView) root.findViewById(R.id.passport_request_loading);
        loadingView.setOnButClickListener(null);

        updateLoginButton();
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // The login presenter saves and restores its own state next to the fragment's.
        safeGuardPresenter.onSaveInstanceState(out);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        safeGuardPresenter.onViewStateRestored(savedInstanceState);
    }

    private void updateLoginButton(){

        // Example: password "abc123" (6 chars), code "12345" (5) and an 11-digit phone enable the
        // button; a 4- or 7-char code, or a 10-digit typed phone, greys it out.
        int codeLength = verifyCodeEdit.getText().length();
        if (passwordEdit.getText().length()>= 6
                && ((codeLength == 6)||(codeLength == 5))
                && (phoneEdit.getText().length() == 11 || phoneEdit.getVisibility() == View.INVISIBLE)) {
            loginButton.setTextColor(Color.WHITE);
            loginButton.setClickable(true);
            int colorCode = getResources().getColor(R.color.dynamic_login_verify_color);
            loginButton.setBackgroundColor(colorCode);
        } else {
            int textColor = getResources().getColor(R.color.unlogin_text_grey);
            loginButton.setTextColor(textColor);
            loginButton.setClickable(false);
            int bgColor = getResources().getColor(R.color.unlogin_bg_grey);
            loginButton.setBackgroundColor(bgColor);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the host window to keep the keyboard visible and shows it on the phone field when
        // the page opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        phoneEdit.setFocusable(true);
        inputMethodManager.showSoftInput(phoneEdit, 0);
    }

    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
        // onExit runs here only if no success, code-2 response, back handling or close click has
        // already cleared the flag.
        if (isAllowDestoryCallbak) {
            safeGuardPresenter.onExit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here stops the presenters from updating views that no longer exist; each is
        // null-checked before detach.
        if(phoneCodeSender != null)phoneCodeSender.detach();
        if(countdownTimer != null)countdownTimer.detach();
        if(safeGuardPresenter != null)safeGuardPresenter.detach();
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // The close button clears the jump exception on UserCenter instead of calling onExit, and
        // clears the flag so onDestroy does not call onExit either.
        if (v.getId() == R.id.title_left_btn) {
            LoginReport.reportEvent(10174L);
            if (isAllowDestoryCallbak) {
                UserCenter.getUserInstance(getActivity()).setJumpToOtherException(null);
                isAllowDestoryCallbak = false;
            }
            LoginActionLog.writeClientLog(getActivity(), "highrisk", "close",
              LoginSetting.clientType);
            getActivity().finish();
            // Applies the dialog-close transition after finish is requested.
            ActivityUtils.closeDialogAcitvityTrans(getActivity());
        }

        //获取手机动态码
        else if (v.getId() == R.id.passport_get_affirm_button) {
            recordStat(codeRequested ? 10173L : 10171L);
            requestVerifyCode(v);
        }

        //登陆
        else if (v.getId() == R.id.passport_login_button) {
            recordStat(10172L);
            submitLogin(v);
        }

    }


    /**
     * Attaches mMobile from the arguments, not the typed phone, so it can be null when the number
     * was typed in.
     */
    private void recordStat(long eventId) {
        ReportBuilder.create(eventId).withPhoneNumber(mMobile).send();
    }

    /**
     * Steps: network check, hide the keyboard, password checks, pick the mobile, validate the
     * inputs, show loading, then request; any failed step returns before the request is sent.
     */
    private void submitLogin(View v){
      LoginActionLog.writeClientLog(getActivity(), "highrisk", "enter",
        LoginSetting.clientType);
        if(!DeviceUtils.isNetworkAvailable(getContext()))
        {
            ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
            return;
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        mPassword = passwordEdit.getText().toString().trim();
        mVerifyNumber = verifyCodeEdit.getText().toString().trim();

        // Login continues only when both ContentChecker calls return false; otherwise focus goes
        // back to the password field.
        if (!ContentChecker.isPasswordTooSimple(getContext(), mPassword) && !ContentChecker.checkIsStrContainCHI(getContext(), mPassword)) {
            String mobile;
            if (TextUtils.isEmpty(mMobile)) {
                mobile = phoneEdit.getText().toString().trim();
            } else {
                mobile = mMobile;
            }

            if (!checkLoginInput(mobile, mVerifyNumber)) {
                return;
            }

            loadingView.stateToLoading(getString(R.string.login_wait_alert));
            // The result comes back through the addSafeGuardLoginAction callback in
            // bindPresenters, which resets the loading view.
            safeGuardPresenter.requestSafeLogin(mobile, mPassword, mVerifyNumber);
        } else {
            passwordEdit.requestFocus();
        }
    }

    private void requestVerifyCode(View v){
      LoginActionLog.writeClientLog(getActivity(),"highrisk", "getcode",
        LoginSetting.clientType);
        if(!DeviceUtils.isNetworkAvailable(getContext()))
        {
            ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
            return;
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        String mobile;
        if (TextUtils.isEmpty(mMobile)) {
            mobile = phoneEdit.getText().toString().trim();
        } else {
            mobile = mMobile;
        }
        LOGGER.log("高危验证：电话号码：" + mobile);
        if (!checkMobileValid(mobile)) {
            LOGGER.w("获取验证码失败，手机号无效");
            return;
        }

        // Set before the send result is known, so even a failed send makes the next click record
        // the repeat-request event id.
        codeRequested = true;
        loadingView.stateToLoading();
        phoneCodeSender.requestPhoneCode(mobile,"5");
    }

    private void bindPresenters() {
        phoneCodeSender.attach(this);
        phoneCodeSender.bindData(getArguments());
        phoneCodeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean,VerifyMsgBean>>(){

            @Override
            public void onUpdateUIElements(Pair<Boolean,VerifyMsgBean> pair) {
                // Results can arrive after the activity has gone or is closing; they are then
                // ignored.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loadingView.stateToNormal();
                // A send counts as successful only when the flag is true and the bean is non-null;
                // its token code is stored on the login presenter for the later requestSafeLogin,
                // and the countdown gets 60 * 1000L = 60000 ms.
                if(pair.first && pair.second != null){
                    safeGuardPresenter.setTokenCode(pair.second.getTokenCode());
                    countdownTimer.startCounting(60 * 1000L);
                    isCountingDown = true;
                    updateGetCodeButton();
                }else{
                    // On failure, the server message is shown when a bean exists; otherwise a
                    // generic network message is shown.
                    String msg = pair.second != null? pair.second.getMsg():getString(R.string.network_login_unuseable);
                    ToastUtils.showToast(getActivity(),msg);
                }
            }
        });

        countdownTimer.attach(this);
        countdownTimer.addTimerCountDownAction(new UIAction<Integer>(){

            @Override
            public void onUpdateUIElements(Integer value) {
                // 0 ends the countdown, sets the retry text and lets updateGetCodeButton re-enable
                // the button based on the phone state; any other value is shown through the
                // sms_request_counting format.
                if (value == 0) {
                    isCountingDown = false;
                    getCodeButton.setText(R.string.sms_request_retry);
                    updateGetCodeButton();
                } else {
                    String requestText = getResources().getString(R.string.sms_request_counting, value);
                    getCodeButton.setText(requestText);
                }
            }

        });

        safeGuardPresenter.attach(this);
        safeGuardPresenter.bindData(getArguments());
        safeGuardPresenter.addSafeGuardLoginAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> pair) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loadingView.stateToNormal();
                // Outcomes: success clears the exit flag, shows a toast and finishes; code 2 only
                // clears the flag and leaves the page open without a toast; another bean shows its
                // message; a null bean shows a generic network message.
                if(pair.first && pair.second != null){
                  LoginActionLog.writeClientLog(getActivity(), "highrisk",
                    "entersuc", LoginSetting.clientType);
                    isAllowDestoryCallbak = false;
                    ToastUtils.showToast(getActivity(), "解除成功");
                    getActivity().finish();
                }else if(pair.second != null && 2 == pair.second.getCode()){
                    isAllowDestoryCallbak = false;
                }else if(pair.second != null){
                    String msg = pair.second.getMsg();
                    ToastUtils.showToast(getActivity(),msg);
                }else{
                    ToastUtils.showToast(getActivity(), R.string.network_login_unuseable);
                }
            }
        });
    }

    private void updateGetCodeButton(){
        // The countdown check comes first, so a running timer disables the button even when the
        // phone input is valid.
        if(isCountingDown){
            getCodeButton.setEnabled(false);
            getCodeButton.setClickable(false);
        }else if(phoneEdit.getText().length() == 11 || phoneEdit.getVisibility() == View.INVISIBLE){
            getCodeButton.setEnabled(true);
            getCodeButton.setClickable(true);
        }else{
            getCodeButton.setEnabled(false);
            getCodeButton.setClickable(false);
        }
    }

    /**
     * 返回键拦截
     */
    @Override
    public boolean onBack() {
        // Records the same event id as the title close button. While loading, it cancels the
        // pending login and consumes the press; in the error state it just resets the view;
        // otherwise it runs onExit at most once and returns false so the activity handles back.
        LoginReport.reportEvent(10174L);
        LOGGER.log("login back");
        RequestLoadingView.State viewState = loadingView.getState();
        if (viewState == RequestLoadingView.State.Loading) {
            unsubscribePresenter();
            loadingView.stateToNormal();
            return true;
        }else if (viewState == RequestLoadingView.State.Error) {
            loadingView.stateToNormal();
            return true;
        } else {
            if (isAllowDestoryCallbak) {
                safeGuardPresenter.onExit();
                isAllowDestoryCallbak = false;
            }
            return false;
        }
    }

    /**
     * Shows a toast and focuses the phone field on an empty or invalid number; only the get-code
     * path uses it.
     */
    private boolean checkMobileValid(String mobile){
        String error = null;
        if (TextUtils.isEmpty(mobile)) {
            error = "请输入手机号";
        } else if (!UserUtils.isMobileNum(mobile)) {
            error = "请输入正确的手机号";
        }

        if (error != null) {
            phoneEdit.requestFocus();
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Checks the mobile first, then only that the code is non-empty; the 5- or 6-char length rule
     * is enforced only by updateLoginButton.
     */
    private boolean checkLoginInput(String mobile, String verifyCode) {
        String error = null;

        // 各项输入的基础检查,为空或格式
        if (TextUtils.isEmpty(mobile)) {
            error = "请输入手机号";
        } else if (!UserUtils.isMobileNum(mobile)) {
            error = "请输入正确的手机号";
        }
        if (error != null) {
            phoneEdit.requestFocus();
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            return false;
        }

        if(TextUtils.isEmpty(verifyCode)){
            error = "手机动态码不能为空";
        }
        if(error != null){
            verifyCodeEdit.requestFocus();
            Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;

    }

    // 返回部分隐藏的手机号
    private String getHiddenMobile() {
        // Passes mMobile as stored, which can be null when no "mobile" argument was given.
        return UserUtils.getPhoneNameWithHidden(mMobile);
    }

    private void unsubscribePresenter() {
        // Cancels only the login presenter's work; a code request in flight is not touched.
        safeGuardPresenter.unSubscribe();
    }

    // Callback for IPageAction
    @Override
    public void onLoading() {
        // loadingView is set in onCreateView, so calls that come before the view exists do
        // nothing.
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
     * 统计上报
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Each lifecycle override here reports to WmdaAgent before calling super.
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
