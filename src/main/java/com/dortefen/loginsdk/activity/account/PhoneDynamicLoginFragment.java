/*
 * Shows a phone-number screen that requests an SMS verification code and then opens
 * VerifyCodeActivity, with side routes to account login, registration and QQ, WeChat or Weibo
 * login. onCreate reads its settings from the fragment arguments or the launching Request, and
 * onCreateView finds the views, wires the listeners and calls initViewState to prefill the number
 * and hide entrances. A tap on the get-code button checks the number, turns the loading view on
 * and calls codeSenderPresenter. The callback registered in setupSmsCodeCallback then turns
 * loading off and either saves the token and opens the code page or shows an error. Keyboard
 * events from FollowKeyboardProtocolController move the phone field's top margin, using
 * infoContainerHeight measured after the first layout.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.ActivityUtils;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.fragment.PhoneRegisterFragment;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.PhoneLoginPresenter;
import com.dortefen.loginsdk.login.bind.LoginBindUtils;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.thirdapi.FinishCallback;
import com.dortefen.loginsdk.thirdapi.ThirdManager;
import com.dortefen.loginsdk.thirdapi.qqauth.QQAuthBridge;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboSignInAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuthBridge;
import com.dortefen.loginsdk.utils.FollowKeyboardProtocolController;
import com.dortefen.loginsdk.utils.LoginProtocolController;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceInfoUtils;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.utils.DisplayUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.utils.prefs.LoginPrefsHelper;
import com.dortefen.loginsdk.views.LoginAutoClearEditView;
import com.dortefen.loginsdk.views.base.RecycleImageView;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 手机快捷登录(带验证码)的快速入口页面
 */
public class PhoneDynamicLoginFragment extends Fragment implements View.OnClickListener, IPageAction, OnBackListener {

    /**
     * Starts true and is overwritten only by handleBindResult, from the bind bundle in the
     * activity intent.
     */
    protected boolean bindPhoneMode = true;

    protected boolean closeEnable;
    /**
     * Read in onCreate, before onCreateView builds the title bar, so the register button's
     * visibility reflects it.
     */
    protected boolean loginRegisterEnable;
    /**
     * Read from the Request params even when the other settings came from fragment arguments, and
     * ANDed with LoginSetting.sdkEnabled. When false, all three social icons are hidden.
     */
    private boolean socialEntranceEnable;

    private ImageView logoImage;
    private Button registerButton;
    private Button getVerifyCodeButton;
    private TextView accountLoginText;
    private LoginAutoClearEditView phoneEdit;
    private RecycleImageView qqLoginImg;
    private RecycleImageView sinaLoginImg;
    private RecycleImageView wxLoginImg;
    private RequestLoadingView loadingView;
    private LinearLayout phoneNumLayout;
    private TextView titleTxt;

    private PhoneLoginPresenter loginPresenter;
    private PhoneCodeSenderPresenter codeSenderPresenter;

    private Animation shakeAnim;
    /**
     * Number passed in by the caller. It is prefilled only if UserUtils.isMobileNum accepts it,
     * and it is sent with report 10097 even when null.
     */
    private String businessPhone;
    /**
     * Starts empty, is reloaded from prefs under TAG in initViewState, and is replaced and saved
     * again after each successful code request.
     */
    private String mTokenCode = "";
    /**
     * Also serves as the preference key that LoginPrefsHelper uses to store the token code.
     */
    private String TAG = "PhoneDynamicLoginFragment";
    /**
     * Trimmed field text taken at send time; checkPhoneNumber may replace it with the stored phone
     * when the input is masked. The SMS callback reads it to open the verification page.
     */
    private String mUserPhone;
    private Request mRequest;
    private int logoRes;
    private LinearLayout infoContainer;
    private FollowKeyboardProtocolController keyboardController;
    /**
     * Stays 0 until the posted runnable runs after layout; if the keyboard shows earlier,
     * contentHeight in updateLayoutForKeyboard comes out as minus the 90dp margin.
     */
    private int infoContainerHeight = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
        // Everything below calls mRequest.getParams() without a null check, so the activity intent
        // must carry a Request.
        mRequest = LoginDispatcher.getRequest(getActivity().getIntent());
        codeSenderPresenter = new PhoneCodeSenderPresenter(getActivity());
        loginPresenter = new PhoneLoginPresenter(getActivity());
        loginPresenter.attach(this);

        Bundle extras = this.getArguments();
        // Fragment arguments take priority; the Request params are used only when no arguments
        // were set.
        if (extras == null) {
            extras = mRequest.getParams();
        }
        if (extras != null) {
            logoRes = extras.getInt("com.dortefen:loginsdk:logo_res");
            closeEnable = extras.getBoolean("com.dortefen:loginsdk:is_close_enable");
            loginRegisterEnable = extras.getBoolean("com.dortefen:loginsdk:is_login_register_enable");
            socialEntranceEnable = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_social_entrance_enable")
                    && LoginSetting.sdkEnabled;
            businessPhone = extras.getString("com.dortefen:loginsdk:business_with_phone_number");
        }
        // Page-creation report; businessPhone may still be null here.
        ReportBuilder.create(10097L).withPhoneNumber(businessPhone).send();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.loginsdk_phone_dynamic_login_view, container, false);

        LoginActionLog.writeClientLog(getActivity(), "loginmobile", "pageshow", LoginSetting.clientType);

        // Loaded here and again in onActivityCreated; checkPhoneNumber plays it on the phone field
        // when validation fails.
        shakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);

        // Runs before initViewState, which reads the register button and the title view created
        // here.
        initTitleBar(contentView);

        logoImage = (ImageView) contentView.findViewById(R.id.login_sdk_logo);

        getVerifyCodeButton = (Button) contentView.findViewById(R.id.getVerifyCodeBtn);

        accountLoginText = (TextView) contentView.findViewById(R.id.accountLogin);

        phoneEdit = (LoginAutoClearEditView) contentView.findViewById(R.id.phoneEdt);
        // A tap on the field reports 10098, focuses it and forces the soft keyboard up.
        phoneEdit.setOnClickListener(this);

        qqLoginImg = (RecycleImageView) contentView.findViewById(R.id.qq_login_img);
        sinaLoginImg = (RecycleImageView) contentView.findViewById(R.id.sina_login_img);
        wxLoginImg = (RecycleImageView) contentView.findViewById(R.id.wx_login_img);
        infoContainer = (LinearLayout) contentView.findViewById(R.id.infoContainer);

        getVerifyCodeButton.setOnClickListener(this);
        qqLoginImg.setOnClickListener(this);
        sinaLoginImg.setOnClickListener(this);
        wxLoginImg.setOnClickListener(this);
        accountLoginText.setOnClickListener(this);

        // 初始化短信验证码逻辑监听和回调
        setupSmsCodeCallback();

        // 初始化视图加载状态
        loadingView = (RequestLoadingView) contentView.findViewById(R.id.request_loading);
        loadingView.setOnButClickListener(null);

        // 调整键盘弹起时的布局
        phoneNumLayout = (LinearLayout) contentView.findViewById(R.id.phone_num_layout);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) phoneNumLayout.getLayoutParams();

        // 引导信息
        TextView protocolView = (TextView) contentView.findViewById(R.id.loginsdk_protocol);
        // Fills the protocol text from the Request params in LOGIN_TIPS mode.
        new LoginProtocolController().parseCompact(mRequest.getParams(), protocolView, LoginProtocolController.LOGIN_TIPS);

        // Runs only after every view above has been found, because it touches the phone field,
        // logo, social icons, register button and get-code button.
        initViewState();

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-evaluates whether the get-code button is enabled.
                updateGetCodeButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phoneEdit.setClearClickListener(new LoginAutoClearEditView.ClearClickListener() {
            @Override
            public void onClearClick(String account) {
                // The account argument is the text being cleared, so the report carries the number
                // that was removed.
                ReportBuilder.create(10106L).withPhoneNumber(account).send();
            }
        });

        // The keyboard-following protocol gets an empty Bundle; its status changes drive
        // updateLayoutForKeyboard.
        keyboardController = new FollowKeyboardProtocolController(getActivity(), new Bundle(),
                LoginProtocolController.LOGIN_TIPS); // 随键盘弹出的协议
        keyboardController.setKeyboardListener(new FollowKeyboardProtocolController.KeyboardListener() {
            @Override
            public void onKeyboardStatusChanged(FollowKeyboardProtocolController.KeyboardStatus status, int keyboardHeight) {
                updateLayoutForKeyboard(status, keyboardHeight);
            }
        });

        // Posting defers the read until after layout, when getHeight returns the measured size
        // instead of 0.
        infoContainer.post(new Runnable() {
            @Override
            public void run() {
                infoContainerHeight = infoContainer.getHeight();
            }
        });

        return contentView;
    }

    /**
     * Builds new MATCH_PARENT by WRAP_CONTENT params, so any other layout attributes the phone
     * layout had from XML are replaced and only the top margin is set.
     */
    private void updateLayoutForKeyboard(FollowKeyboardProtocolController.KeyboardStatus status, int keyboardHeight) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final int top;
        // With the keyboard up, the logo is removed and the title is shown, then the form is
        // centred in the space above the keyboard.
        if (status == FollowKeyboardProtocolController.KeyboardStatus.SHOW) {
            logoImage.setVisibility(View.GONE);
            titleTxt.setVisibility(View.VISIBLE);
            int statusBarHeight = DeviceUtils.getStatusBarHeight(getActivity());
            int naviBarHeight = DeviceUtils.getNavigationBarHeight(getActivity());
            int titleHeight = DisplayUtils.dp2px(getActivity(), 42.0F);
            int bottomMarginHeight = DisplayUtils.dp2px(getActivity(), 44.0F);
            int defaultTopMargin = DisplayUtils.dp2px(getActivity(), 90.0F);
            // Visible height is the screen minus the keyboard, status bar and navigation bar.
            int realHeight = DeviceInfoUtils.getScreenHeight(getActivity()) - keyboardHeight - statusBarHeight - naviBarHeight;
            // Removes the 90dp default top margin from the container height measured after layout.
            int contentHeight = infoContainerHeight - defaultTopMargin;
            int blankHeight = realHeight - titleHeight - bottomMarginHeight - contentHeight;
            // Example at density 3: screen 1920, keyboard 800, status 60, nav 120 gives realHeight
            // 940; title 126, bottom 132, container 700 minus 270 gives content 430; blank is 252,
            // which is over 200, so top is 126. A blank of 150 gives top 0. The 200 threshold is
            // in pixels, not dp.
            top = (blankHeight > 200) ? blankHeight / 2 : 0;
        } else {
            // Keyboard hidden: the 90dp margin is restored, the logo returns, and the title
            // becomes INVISIBLE so it keeps its space.
            top = DisplayUtils.dp2px(this.getContext(), 90.0F);
            logoImage.setVisibility(View.VISIBLE);
            titleTxt.setVisibility(View.INVISIBLE);
        }
        param.setMargins(0, top, 0, 0);
        phoneNumLayout.setLayoutParams(param);
    }

    private void initTitleBar(View contentView) {

        ((ImageButton) contentView.findViewById(R.id.title_left_btn)).setOnClickListener(this);
        titleTxt = (TextView) contentView.findViewById(R.id.title);
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText("登录");
        registerButton = (Button) contentView.findViewById(R.id.title_right_btn);
        registerButton.setText(R.string.register_text);
        // INVISIBLE keeps the button's space so the title stays in place.
        if (loginRegisterEnable) {
            registerButton.setVisibility(View.VISIBLE);
        } else {
            registerButton.setVisibility(View.INVISIBLE);
        }
        registerButton.setOnClickListener(this);
    }

    private void initViewState() {
        // A caller-supplied number is used only when it is non-empty and passes isMobileNum.
        if (!TextUtils.isEmpty(businessPhone)) {
            if (UserUtils.isMobileNum(businessPhone)) {
                phoneEdit.setText(businessPhone);
                phoneEdit.setSelection(businessPhone.length());
            }
        }
        // A remembered phone overrides the business phone: with both present, the field ends up
        // holding the remembered one, with the cursor at its end.
        if (!TextUtils.isEmpty(LoginPrefs.getRememberUserPhone())) {
            phoneEdit.setText(LoginPrefs.getRememberUserPhone());
            phoneEdit.setSelection(phoneEdit.getText().length());
        }

        if (TextUtils.isEmpty(mTokenCode)) {
            mTokenCode = LoginPrefsHelper.getLoginParam(TAG);
        }

        logoImage.setImageResource(logoRes);

        if (!loginRegisterEnable) {
            registerButton.setVisibility(View.INVISIBLE);
        }

        // Each social icon is hidden when its auth bridge is not injected; socialEntranceEnable
        // false then hides all three regardless.
        if (!QQAuthBridge.isInject()) {
            qqLoginImg.setVisibility(View.GONE);
        }

        if (!WXAuthBridge.isInject()) {
            wxLoginImg.setVisibility(View.GONE);
        }

        if (!WeiboSignInAuth.isInject()) {
            sinaLoginImg.setVisibility(View.GONE);
        }

        if (!socialEntranceEnable) {
            wxLoginImg.setVisibility(View.GONE);
            qqLoginImg.setVisibility(View.GONE);
            sinaLoginImg.setVisibility(View.GONE);
        }

        // Syncs the button with whatever text was prefilled above.
        updateGetCodeButton();
    }

    private void updateGetCodeButton() {
        // Enabled only at exactly 11 characters of raw field text. For example, 10 digits leave it
        // disabled, and an 11-character masked value containing '*' enables it.
        if (phoneEdit.getText().length() == 11) {
            getVerifyCodeButton.setClickable(true);
            getVerifyCodeButton.setEnabled(true);
        } else {
            getVerifyCodeButton.setClickable(false);
            getVerifyCodeButton.setEnabled(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reloads the shake animation, replacing the one loaded in onCreateView.
        shakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);
    }

    @Override
    public void onResume() {
        WmdaAgent.onSupportFragmentResumed(this);
        super.onResume();
        // The controller is null after onDestroyView, so this skips it until the view is rebuilt.
        if (keyboardController != null) {
            keyboardController.requestProtocolLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // The first chain handles the form and title bar and the second handles the social icons;
        // the ids differ, so at most one branch runs per tap.
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.getVerifyCodeBtn) {
            LoginActionLog.writeClientLog(getActivity(), "loginmobile", "getcode", LoginSetting.clientType);
            // 点击发送短信验证码
            if (!DeviceUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
                return;
            }
            DeviceUtils.hideSoftInputFromWindow(getActivity(), v.getWindowToken());
            mUserPhone = phoneEdit.getText().toString().trim();
            // Reported before validation, so invalid attempts are counted too.
            ReportBuilder.create(10099L).withPhoneNumber(mUserPhone).send();
            if (!checkPhoneNumber(mUserPhone)) {
                return;
            }
            // Loading is switched on here and switched off in the SMS callback, or never if the
            // activity is finishing when the result arrives.
            onLoading();
            codeSenderPresenter.requestPhoneCode(mUserPhone, "0");
        } else if (v.getId() == R.id.phoneEdt) {
            LoginReport.reportEvent(10098L);
            phoneEdit.requestFocus();
            DeviceUtils.showSoftInput(getActivity(), phoneEdit);
        } else if (v.getId() == R.id.title_left_btn) {
            LoginReport.reportEvent(10104L);
            // The cancel notice is built from a Request read fresh from the intent rather than
            // from mRequest.
            LoginDispatcher.notifyLoginCancelled("手机号登录取消", LoginDispatcher.getRequest(getActivity().getIntent()));
            LoginActionLog.writeClientLog(getActivity(), "loginmobile", "close", LoginSetting.clientType);
            ActivityUtils.closeDialogAcitvityTrans(getActivity());
            // Finishes only if the dialog transition has not already left the activity finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.title_right_btn) {
            // 注册
            LoginReport.reportEvent(10105L);
            LoginActionLog.writeClientLog(getActivity(), "loginmobile", "register", LoginSetting.clientType);
            openRegisterPage();
        } else if (v.getId() == R.id.accountLogin) {
            // 账号登录
            LoginReport.reportEvent(100100L);
            LoginActionLog.writeClientLog(getActivity(), "loginmobile", "account", LoginSetting.clientType);
            openAccountLogin();
            DeviceUtils.hideSoftInputFromWindow(getActivity(), v.getWindowToken());
        }

        if (v.getId() == R.id.wx_login_img) {
            LoginReport.reportEvent(10101L);
            LoginActionLog.writeClientLog(getActivity(),"login", "wechat", LoginSetting.clientType);
            // Each icon passes its own operation code to startThirdPartyLogin.
            startThirdPartyLogin(11);
        } else if (v.getId() == R.id.qq_login_img) {
            LoginReport.reportEvent(10102L);
            LoginActionLog.writeClientLog(getActivity(),"login", "qq", LoginSetting.clientType);
            startThirdPartyLogin(24);
        } else if (v.getId() == R.id.sina_login_img) {
            LoginReport.reportEvent(10103L);
            LoginActionLog.writeClientLog(getActivity(),"login", "sina", LoginSetting.clientType);
            startThirdPartyLogin(25);
        }
    }

    private void setupSmsCodeCallback() {
        // Attaches this page as the presenter's view before adding the sent-code action.
        codeSenderPresenter.attach(this);
        codeSenderPresenter.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> booleanVerifyMsgBeanPair) {
                // Drops the result once the activity is gone, without touching the loading view.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                onLoadFinished();
                // Success needs both a true flag and a bean; true with a null bean goes to the
                // error branch with the generic network message.
                if (booleanVerifyMsgBeanPair.first && booleanVerifyMsgBeanPair.second != null) {
                    final VerifyMsgBean bean = booleanVerifyMsgBeanPair.second;
                    mTokenCode = bean.getTokenCode();
                    // Saved under TAG so that initViewState restores it the next time the page
                    // opens.
                    LoginPrefsHelper.saveLoginParam(TAG, mTokenCode);
                    // 跳转到短信验证码填写页
                    VerifyCodeActivity.start(getContext(), mUserPhone,
                            bean.getSmsCodeType(), bean.getTokenCode(), bean.getLabel(), bean.getCountdownTime(),
                            bean.isVoice(), bean.getSmsCodeLength());
                } else {
                    String errorDesc;
                    // Uses the server message when a bean came back, otherwise the generic network
                    // string.
                    if (booleanVerifyMsgBeanPair.second != null) {
                        errorDesc = booleanVerifyMsgBeanPair.second.getMsg();
                    } else {
                        errorDesc = getString(R.string.network_login_unuseable);
                    }
                    ToastUtils.showToast(getActivity(), errorDesc);
                }
            }
        });
    }

    /**
     * 打开账号登录
     */
    private void openAccountLogin() {
        // Opens account login with operation 35, forwarding the current Request params.
        Request request = new Request.Builder().setOperate(35)
                .setExtra(mRequest.getParams())
                .create();
        LoginDispatcher.dispatchRequest(getContext(), request);
    }

    /**
     * 打开注册页
     */
    private void openRegisterPage() {
        // Inside UserAccountFragmentActivity the register page replaces this one in R.id.container
        // and is added to the back stack, so Back returns here; it shares this fragment's
        // arguments.
        if (getActivity() instanceof UserAccountFragmentActivity) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment fragment = new PhoneRegisterFragment();
            fragment.setArguments(getArguments());
            transaction.setCustomAnimations(R.anim.loginsdk_push_left_in,
                    R.anim.loginsdk_push_left_out,
                    R.anim.loginsdk_push_right_in,
                    R.anim.loginsdk_push_right_out);
            transaction.replace(R.id.container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            // Elsewhere it dispatches operation 2 with extra_from 21 and the social entrance
            // enabled.
            Bundle bundle = new Bundle();
            bundle.putInt("extra_from", 21);
            Request request = new Request.Builder()
                    .setOperate(2)
                    .setExtra(bundle)
                    .setSocialEntranceEnable(true)
                    .create();
            LoginDispatcher.dispatchRequest(getActivity(), request);
        }
    }

    @Override
    public boolean onBack() {
        LoginReport.reportEvent(10104L);
        RequestLoadingView.State state = loadingView.getState();
        if (loginPresenter != null) {
            loginPresenter.onExit();
        }

        if (state == RequestLoadingView.State.Loading) {
            loadingView.stateToNormal();
            return true;
        }
        if (state == RequestLoadingView.State.Error) {
            loadingView.stateToNormal();
            return true;
        }
        return false;
    }

    /**
     * 请求第三方登录
     *
     * @param operation 第三方操作类型
     */
    private void startThirdPartyLogin(int operation) {
        // Without a network only a toast is shown and no loading state starts.
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
            return;
        }
        Request request = new Request.Builder().setOperate(operation).create();
        loadingView.stateToLoading(getString(R.string.login_wait_alert));
        // On failure a toast is shown only while the activity is alive; loading is always reset,
        // including on success.
        ThirdManager.getInstance().dispatch(request, new FinishCallback() {
            @Override
            public void onFinish(boolean success, String msg) {
                if (getActivity() != null && !getActivity().isFinishing() && !success) {
                    ToastUtils.showToast(getActivity(), msg);
                }
                onLoadFinished();
            }
        });
    }

    /**
     * 检查手机号
     */
    private boolean checkPhoneNumber(String usePhone) {
        String err_msg;
        // Checked first: input containing '*', such as a masked "138****0000", skips format checks
        // and uses the stored user phone instead.
        if (usePhone.contains("*")) {
            mUserPhone = LoginPrefs.getUserPhone();
            err_msg = null;
        } else if (TextUtils.isEmpty(usePhone)) {
            err_msg = "请输入手机号";
        } else if (!UserUtils.isMobileNum(usePhone)) {
            err_msg = "请输入正确的手机号";
        } else {
            err_msg = null;
        }

        // On failure the field is focused, shaken and a toast shown; the caller then returns
        // without sending.
        if (err_msg != null) {
            phoneEdit.requestFocus();
            phoneEdit.startAnimation(shakeAnim);
            Toast.makeText(getActivity(), err_msg, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
        // After onDestroyView has run, keyboardController is already null, so here only the
        // presenters are detached a second time.
        if (loginPresenter != null) {
            loginPresenter.detach();
        }
        if (codeSenderPresenter != null) {
            codeSenderPresenter.detach();
        }
        if (keyboardController != null) {
            keyboardController.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (keyboardController != null) {
            // Nulled so that onResume and onDestroy skip the destroyed controller.
            keyboardController.destroy();
            keyboardController = null;
        }
        if (codeSenderPresenter != null) {
            codeSenderPresenter.detach();
        }
        if (loginPresenter != null) {
            loginPresenter.detach();
        }
    }

    /**
     * Reads the bind bundle from the activity intent and sets bindPhoneMode. Only for auth type
     * "PHONE" does it write the bundle and TEL_BIND back into the intent and finish with
     * RESULT_OK.
     */
    private void handleBindResult() {
        Bundle bundleExtra = getActivity().getIntent().getBundleExtra(
                "bind_data_bean");
        bindPhoneMode = LoginBindUtils.isBindPhone(bundleExtra);
        String authtype = LoginBindUtils.getAuthType(bundleExtra);
        if (!TextUtils.isEmpty(authtype) && authtype.equals("PHONE")) {
            boolean mobileState = LoginPrefs.getTelBindState();
            int tel_bind = 1;
            // tel_bind is 0 when the stored bind state is true and 1 otherwise.
            if (!mobileState) {
                tel_bind = 1;
            } else {
                tel_bind = 0;
            }
            getActivity().getIntent().putExtra("bind_data_bean", bundleExtra);
            getActivity().getIntent().putExtra("TEL_BIND", tel_bind);
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            getActivity().finish();
        }
    }

    @Override
    public void onLoading() {
        // loadingView is null until onCreateView runs, so calls that arrive earlier do nothing.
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
     * These lifecycle and visibility hooks notify WmdaAgent before or after the super call, as
     * shown, with no other behaviour.
     */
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
