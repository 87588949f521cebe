/*
 * Runs the account-and-password login screen as a support Fragment, along with several other login
 * routes. onCreate reads display and behaviour flags from the Request on the host activity's
 * intent, then attaches an AccountLoginPresenter whose response action resets the loading view and
 * either hands the result to LoginDispatcher or shows a toast. onCreateView binds the views,
 * subscribes to the remembered-account list to prefill the inputs and fill the dropdown, and may
 * start fingerprint verification. A single onClick routes by view id to third-party login,
 * registration, password recovery, phone login or the password submission, which validates input
 * before calling the presenter. onDestroyView and onDestroy release the keyboard controller,
 * presenters, timer, subscription and data store.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.fragment.PhoneRegisterFragment;
import com.dortefen.loginsdk.internal.LoadingResultCallback;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.internal.gateway.GatewayManager;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.AccountLoginPresenter;
import com.dortefen.loginsdk.login.FingerVerifyPresenter;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.DataCoreCenter;
import com.dortefen.loginsdk.model.LoginBeanMapper;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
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
import com.dortefen.loginsdk.utils.crypto.Base64Util;
import com.dortefen.loginsdk.utils.crypto.PasswordCipher;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.utils.prefs.LoginPrefsHelper;
import com.dortefen.loginsdk.views.UserListAdapter;
import com.dortefen.loginsdk.views.base.AnimatedDialog;
import com.dortefen.loginsdk.views.base.RecycleImageView;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * 账号密码登录 Fragment
 */
public class LoginNewFragment extends Fragment implements View.OnClickListener, IPageAction, OnBackListener, UserListAdapter.UserListListener {

    /**
     * 启动该页面传进来的请求
     */
    private Request mRequest;

    //CheckBox勾选
    private CheckBox passwordToggle;
    /**
     * Opens and closes the remembered-account dropdown. It is hidden when a loaded history list is
     * empty.
     */
    private CheckBox userListToggle;

    /**
     * Trimmed username captured by submitLogin just before it is passed to the presenter.
     */
    private String mUsername;

    /**
     * Trimmed password captured by submitLogin together with mUsername.
     */
    private String mPassword;

    /**
     * Loaded in onActivityCreated and played on the offending input when validateCredentials
     * rejects it.
     */
    private Animation shakeAnimation;

    /**
     * Set only when the host activity implements LoadingResultCallback. The close button reports
     * through it.
     */
    private LoadingResultCallback loginCallback;

    private boolean isAllowDestoryCallbak = false;

    //控件
    private Button registerButton;
    private Button loginButton;
    private TextView forgetPasswordView;
    private TextView phoneLoginView;
    private ImageView logoView;
    private EditText usernameInput;
    private EditText passwordInput;
    /**
     * Shared by the account, social and fingerprint flows. Each flow either returns it to normal
     * or passes it to LoginDispatcher.dismissLoadingAfterDelay.
     */
    private RequestLoadingView loadingView;
    private TextView headerTitleView;
    private TextView titleView;
    private TextView tipView;
    private TextView hintView;
    private View dividerView;
    private RecycleImageView wechatLoginIcon;
    private RecycleImageView qqLoginIcon;
    private RecycleImageView sinaLoginIcon;

    private ListView userListView;

    //配置项
    private int logoRes;
    private boolean closeEnabled;
    private boolean registerEnabled;
    private boolean loginEnabled;
    /**
     * True only when both the request flag and LoginSetting.sdkEnabled are set. When false, all
     * three social icons are hidden.
     */
    private boolean socialEntranceEnabled;
    private boolean forgetPasswordEnabled;
    /**
     * When true, fillSavedAccount replaces whatever it filled with rememberedName and an empty
     * password.
     */
    private boolean clearRememberedName;
    /**
     * When true, onCreateView never starts fingerprint verification.
     */
    private boolean hideFingerLogin;

    /**
     * Username read from LoginPrefs in fillSavedAccount. onAccountClick and onCloseClick compare
     * against it.
     */
    private String savedUsername;
    /**
     * Holds the decrypted remembered password, or the value as read from prefs if decryption
     * throws. onAccountClick is the only place that writes it into the password field.
     */
    private String savedPassword;
    private String rememberedName;

    /**
     * Created in onViewCreated and destroyed in onDestroyView, so it lives exactly as long as the
     * view.
     */
    private FollowKeyboardProtocolController keyboardProtocolController;

    private AccountLoginPresenter loginPresenter;
    /**
     * Created lazily by startFingerVerify and set back to null in onDestroyView, so each new view
     * attaches a fresh presenter.
     */
    private FingerVerifyPresenter fingerVerifyPresenter;

    private UserListAdapter userListAdapter;
    /**
     * Null until the first user list arrives. fillSavedAccount and onCloseClick remove entries
     * from this same list, which is also the adapter's data.
     */
    private ArrayList<String> usernameHistory;
    /**
     * Keeps loadUserList from opening a second subscription while one is active. onDestroy
     * unsubscribes it.
     */
    private Subscription userListSubscription;

    /**
     * Binds every view and wires its listeners, loads the account list, and starts the optional
     * fingerprint and phone prefetch steps. View references assigned here are used by the click
     * and presenter callbacks later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginsdk_account_newlogin_view, container, false);
        LoginActionLog.writeClientLog(getActivity(), "login", "show", LoginSetting.clientType);
        logPageAction(10117L);
        //退出按钮
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.title_left_btn);
        closeButton.setOnClickListener(this);
        //标题
        headerTitleView = (TextView) view.findViewById(R.id.title);
        // The header title starts hidden. The keyboard listener in onViewCreated shows it only
        // while the keyboard covers the logo. titleView is an alias of the same view.
        headerTitleView.setVisibility(View.GONE);
        headerTitleView.setText(R.string.login_user_title);
        titleView = headerTitleView;
        //注册按钮
        registerButton = (Button) view.findViewById(R.id.title_right_btn);
        registerButton.setText(R.string.register_text);
        registerButton.setVisibility(View.VISIBLE);
        registerButton.setOnClickListener(this);
        //登录按钮
        loginButton = (Button) view.findViewById(R.id.login_login_button);
        //logo
        logoView = (ImageView) view.findViewById(R.id.login_sdk_logo);
        //忘记密码链接
        forgetPasswordView = (TextView) view.findViewById(R.id.forget_password);
        //手机号码登录
        phoneLoginView = (TextView) view.findViewById(R.id.phone_number_login);
        phoneLoginView.setOnClickListener(this);

        //协议解析
        TextView protocolTextView = (TextView) view.findViewById(R.id.loginsdk_protocol);
        //社交入口
        wechatLoginIcon = (RecycleImageView) view.findViewById(R.id.wx_login_icon);
        wechatLoginIcon.setOnClickListener(this);

        qqLoginIcon = (RecycleImageView) view.findViewById(R.id.qq_login_icon);
        qqLoginIcon.setOnClickListener(this);
        sinaLoginIcon = (RecycleImageView) view.findViewById(R.id.sina_login_icon);
        sinaLoginIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        //账号输入框
        usernameInput = (EditText) view.findViewById(R.id.login_username);
        //密码输入框
        passwordInput = (EditText) view.findViewById(R.id.login_password);

        // Clicking either input field reports the same page event code.
        usernameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                logPageAction(10128L);
            }
        });

        passwordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                logPageAction(10128L);
            }
        });
        //用户名密码显示开关
        passwordToggle = (CheckBox) view.findViewById(R.id.login_pass_toggle);
        //初始化checkbox不被选中
        passwordToggle.setChecked(false);
        // Switching between visible and masked input changes the input type, so the cursor is
        // moved back to the end of the text afterwards. The TYPE_CLASS_TEXT bit is OR'd in because
        // a variation only applies together with its class.
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                if (check) {
                    logPageAction(10127L);
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    LoginActionLog.writeClientLog(getActivity(), "allpage", "passwordshow", LoginSetting.clientType);
                } else {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    LoginActionLog.writeClientLog(getActivity(), "allpage", "passwordhide", LoginSetting.clientType);
                }
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
        // Both watchers re-run updateLoginButtonState on every edit, so the button state follows
        // the current lengths of both fields.
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // setFilters replaces any filters set in the layout with the single UserUtils filter.
        usernameInput.setFilters(new InputFilter[]{UserUtils.filter});

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //加载条
        loadingView = (RequestLoadingView) view.findViewById(R.id.request_loading);
        loadingView.setOnButClickListener(null);

        // Must come after the logo, register button, forgot-password link and the three social
        // icons are bound, because it dereferences every one of them.
        updateSocialIconVisibility();

        //初始化用户列表信息
        userListView = (ListView) view.findViewById(R.id.user_list);
        // The adapter is created before loadUserList because onNext hands the list straight to it.
        userListAdapter = new UserListAdapter(getActivity(), this);
        loadUserList();
        //点击下来框
        userListToggle = (CheckBox) view.findViewById(R.id.login_user_toggle);
        userListToggle.setChecked(false);
        userListToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                if (check) {
                    userListView.setVisibility(View.VISIBLE);
                    LoginActionLog.writeClientLog(getActivity(), "login", "dropdown", LoginSetting.clientType);
                } else {
                    userListView.setVisibility(View.GONE);
                    LoginActionLog.writeClientLog(getActivity(), "login", "dropdownclose", LoginSetting.clientType);
                }
            }
        });
        // Acts only if the list was already delivered during loadUserList. While usernameHistory
        // is still null, the toggle stays visible.
        if (usernameHistory != null && usernameHistory.size() <= 0) {
            userListToggle.setVisibility(View.GONE);
        }

        // Uses mRequest.getParams(), so this needs the Request that onCreate read from the
        // activity intent.
        LoginProtocolController protocolController = new LoginProtocolController();
        //协议解析
        protocolController.parseCompact(mRequest.getParams(), protocolTextView, LoginProtocolController.LOGIN_TIPS);

        // Fingerprint login starts only when it is not hidden by the request and the network is
        // reachable. startFingerVerify itself also needs a saved finger key.
        if (!hideFingerLogin) {
            boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(getActivity());
            if (isNetworkAvailable) {
                startFingerVerify();
            }
        }
        // The phone number is prefetched only when the gateway has none yet. The phone-login click
        // later uses it to choose between the two phone routes.
        if (TextUtils.isEmpty(GatewayManager.getInstance().getPhone())) {
            //进入fragment后开始预取手机号
            LoginClient.prefetchPhoneInfo(null);
        }
        return view;
    }


    /**
     * Creates the keyboard-following protocol controller from the fragment arguments. Its listener
     * swaps the logo for the header title while the keyboard is shown, and back when it hides.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keyboardProtocolController = new FollowKeyboardProtocolController(getActivity(), getArguments(), LoginProtocolController.REGISTER_TIPS);
        keyboardProtocolController.setPositionListener(new FollowKeyboardProtocolController.PositionListener() {
            @Override
            public void onPositionChanged(int position) {
                if (position == FollowKeyboardProtocolController.MODE_KEYBOARD_SHOWN) {
                    logoView.setVisibility(View.GONE);
                    headerTitleView.setVisibility(View.VISIBLE);
                } else {
                    logoView.setVisibility(View.VISIBLE);
                    headerTitleView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取用户列表数据
     */
    private void loadUserList() {
        // Subscribes to the stored user id list. A new subscription is opened only if none exists
        // or the previous one has ended, so repeated calls do not stack subscribers.
        Observable<ArrayList<String>> observable = DataCoreCenter.getInstance(getActivity()).getUserIdList();
        if (userListSubscription == null || userListSubscription.isUnsubscribed()) {
            userListSubscription = observable
                    .subscribe(new Subscriber<ArrayList<String>>() {
                        @Override
                        public void onCompleted() {
                        }

                        // Errors are swallowed. usernameHistory stays null, and the inputs keep
                        // whatever fillSavedAccount has not yet set.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(ArrayList<String> userList) {
                            updateUserList(userList);
                        }

                        // The list is stored before fillSavedAccount runs, because that method may
                        // remove the current user's name from it before the adapter receives it.
                        public void updateUserList(ArrayList<String> userList) {
                            usernameHistory = userList;
                            fillSavedAccount();
                            userListAdapter.setItems(usernameHistory);
                            userListView.setAdapter(userListAdapter);
                        }
                    });
        }
    }

    //填充已保存的账号密码
    private void fillSavedAccount() {
        // Turns on the remember-password preference every time, before the remembered username is
        // read.
        LoginPrefs.setRememberPassword(true);
        savedUsername = LoginPrefs.getRememberUsername();

        if (!TextUtils.isEmpty(savedUsername)) {
            savedPassword = LoginPrefsHelper.getRememberPassword(getActivity());
            // Decrypts the stored password with PasswordCipher, using a key obtained by
            // Base64-decoding a constant. Any exception is logged and leaves the stored value in
            // savedPassword.
            if (savedPassword != null && !"".equals(savedPassword)) {
                try {
                    String encodeSeed = new String(Base64Util.decode("Mm1oc2ktMXNzM0A9c21AI3NqPTQ4KnNqdzAyamg=".toCharArray()));
                    savedPassword = new PasswordCipher().decrypt(encodeSeed, savedPassword);
                } catch (Exception e) {
                    LOGGER.e("LOGIN_SDK", "登录密码解析失败" + e.getMessage());
                }
            }
            if (!TextUtils.isEmpty(savedUsername)) {
                usernameInput.setText(savedUsername);
                //光标移到最后
                usernameInput.setSelection(savedUsername.length());
            }

            // Even when a password was remembered, the field is cleared here. The password is
            // filled only when the user picks the saved account in onAccountClick.
            if (!TextUtils.isEmpty(savedPassword)) {
                //密码框不自动填充
                passwordInput.setText("");
            }
            // While a user is logged in, the remembered name is removed from the dropdown, so the
            // list shows only the other accounts.
            if (usernameHistory != null && UserCenter.getUserInstance(getActivity()).isUserLogin()) {
                usernameHistory.remove(savedUsername);
            }
        } else {
            usernameInput.setText("");
            passwordInput.setText("");
        }
        //需要清除记住的信息时，使用传入的用户名
        if (clearRememberedName) {
            usernameInput.setText(rememberedName);
            passwordInput.setText("");
        }
    }

    /**
     * 更新登录按钮状态
     */
    private void updateLoginButtonState() {
        // Text watchers can fire while the fragment is detached or being removed. This guard skips
        // touching the button in those states.
        if (getActivity() == null || isRemoving()) {
            return;
        }
        // The login button is enabled only when the username has at least 2 characters and the
        // password at least 6. For example, "ab" with "123456" enables
        // it, and "a" with "123456" does not.
        boolean usernameLongEnough = usernameInput.getText().length() >= 2;
        boolean passwordLongEnough = passwordInput.getText().length() >= 6;
        if (usernameLongEnough && passwordLongEnough) {
            loginButton.setClickable(true);
            loginButton.setEnabled(true);
        } else {
            loginButton.setClickable(false);
            loginButton.setEnabled(false);
        }
    }

    //更新社交登录icon
    private void updateSocialIconVisibility() {
        // Applies the request's configuration to the static controls. Register and forgot-password
        // use INVISIBLE, so their layout space is kept, while social icons use GONE. An icon is
        // hidden when its auth bridge is not injected, and all three are hidden when
        // socialEntranceEnabled is false, whatever their injection state.
        logoView.setImageResource(logoRes);
        if (!registerEnabled) {
            registerButton.setVisibility(View.INVISIBLE);
        }

        if (!forgetPasswordEnabled) {
            forgetPasswordView.setVisibility(View.INVISIBLE);
        }

        if (!QQAuthBridge.isInject()) {
            qqLoginIcon.setVisibility(View.GONE);
        }

        if (!WXAuthBridge.isInject()) {
            wechatLoginIcon.setVisibility(View.GONE);
        }

        if (!WeiboSignInAuth.isInject()) {
            sinaLoginIcon.setVisibility(View.GONE);
        }

        if (!socialEntranceEnabled) {
            wechatLoginIcon.setVisibility(View.GONE);
            qqLoginIcon.setVisibility(View.GONE);
            sinaLoginIcon.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //加载登录错误动画
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);
    }

    /**
     * Reads configuration from the Request on the activity's intent. If the Request or its params
     * are null, every flag keeps its default of false or 0. The presenter and its response action
     * are set up before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
        mRequest = LoginDispatcher.getRequest(getActivity().getIntent());

        //解析配置
        if (mRequest != null && mRequest.getParams() != null) {
            logoRes = mRequest.getParams().getInt("com.dortefen:loginsdk:logo_res");
            closeEnabled = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_close_enable");
            registerEnabled = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_login_register_enable");
            loginEnabled = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_login_login_enable");
            forgetPasswordEnabled = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_login_forget_pwd_enable");
            // Social login needs both the request flag and the global sdkEnabled switch. For
            // example, a request flag of true with sdkEnabled false gives false.
            socialEntranceEnabled = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_social_entrance_enable")
                    && LoginSetting.sdkEnabled;
            clearRememberedName = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_need_clear_remember");
            rememberedName = mRequest.getParams().getString("com.dortefen:loginsdk:login_remember_name");
            hideFingerLogin = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_need_hide_finger");
        }

        if (getActivity() instanceof LoadingResultCallback) {
            loginCallback = (LoadingResultCallback) getActivity();
        }
        loginPresenter = new AccountLoginPresenter(getActivity());
        loginPresenter.attach(this);

        observeLoginResponse();
    }


    //监听登录的回调
    private void observeLoginResponse(){
        // On every login response the loading view is reset and the keyboard hidden. On success,
        // the CountDownTimer returned by dismissLoadingAfterDelay is kept so onDestroy can cancel
        // it. On failure, the bean's message is shown, or the generic check-failure string when
        // the bean is null.
        loginPresenter.addLoginResponseAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> data) {
                onLoadFinished();
                DeviceUtils.hideSoftInputFromWindow(getActivity());
                //登录成功
                if (data.first){
                    countDownTimer = LoginDispatcher.dismissLoadingAfterDelay(getActivity(),
                            LoginBeanMapper.toLoginBean(data.second, mRequest), mRequest, loadingView);
                } else {
                    String msg = data.second != null ?  data.second.getMsg() : getString(R.string.login_check_fail);
                    ToastUtils.showToast(getActivity(), msg);
                }
            }
        });
    }

    /**
     * 开启指纹验证
     */
    private void startFingerVerify() {
        //检查是否保存过本地指纹信息
        String fingerKey = UserCenter.getUserInstance(getContext()).getFingerByUserID();
        // Verification runs only if a finger key was saved for the current user. An existing
        // presenter is unsubscribed before the new action is added, so only one verify callback is
        // active.
        if (!TextUtils.isEmpty(fingerKey)) {
            if (fingerVerifyPresenter == null) {
                fingerVerifyPresenter = new FingerVerifyPresenter(getActivity());
                fingerVerifyPresenter.attach(this);
            }else {
                fingerVerifyPresenter.unSubscribe();
            }
            fingerVerifyPresenter.addFingerVerifyAction(createFingerVerifyAction());
            fingerVerifyPresenter.doFingerVerify(30);
        }
    }

    /**
     * 指纹识别统一处理回调
     */
    private UIAction<Pair<Boolean, PassportCommonBean>> createFingerVerifyAction() {
        // Resets the loading view on every result. Login proceeds only when the result is
        // successful and carries a bean, and failures produce no message here.
        return new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> data) {
                loadingView.stateToNormal();
                //登录成功
                if (data.first && data.second != null) {
                    countDownTimer = LoginDispatcher.dismissLoadingAfterDelay(getActivity(),
                            LoginBeanMapper.toLoginBean(data.second, mRequest), mRequest, loadingView);
                    LoginActionLog.writeClientLog(getContext(), "loginfinger", "success");
                }
            }
        };
    }

    /**
     * Dispatches all clicks by view id. Each branch reports its page event before acting.
     */
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.wx_login_icon) {
            logPageAction(10121L);
            LoginActionLog.writeClientLog(getActivity(), "login", "wechat", LoginSetting.clientType);
            // The social branches differ only in the operate code passed to requestOperate and the
            // events they log.
            requestOperate(11);
        } else if (v.getId() == R.id.qq_login_icon) {
            logPageAction(10122L);
            LoginActionLog.writeClientLog(getActivity(), "login", "qq", LoginSetting.clientType);
            requestOperate(24);
        } else if (v.getId() == R.id.sina_login_icon) {
            logPageAction(10123L);
            LoginActionLog.writeClientLog(getActivity(), "login", "sina", LoginSetting.clientType);
            requestOperate(25);
        } else if (v.getId() == R.id.title_left_btn) {
            logPageAction(10125L);
            LoginActionLog.writeClientLog(getActivity(), "login", "close", LoginSetting.clientType);
            //如果login界面有登录activity打开，为login界面设置取消操作
            if (loginCallback != null) {
                loginCallback.onLoadingResult(2, "登录关闭");
            }
        } else if (v.getId() == R.id.title_right_btn) {
            logPageAction(10124L);
            LoginActionLog.writeClientLog(getActivity(), "login", "register", LoginSetting.clientType);
            navigateToRegister();
        } else if (v.getId() == R.id.login_login_button) {
            logClickWithUsername(10118L);
            LoginActionLog.writeClientLog(getActivity(), "login", "sure", LoginSetting.clientType);
            // The network is checked first, so offline taps leave the keyboard and dropdown as
            // they are.
            if (!DeviceUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
                return;
            }
            DeviceUtils.hideSoftInputFromWindow(getActivity(), v.getWindowToken());
            // Collapses the dropdown directly and unchecks its toggle. The toggle's listener also
            // hides the list and logs the close.
            userListView.setVisibility(View.GONE);
            userListToggle.setChecked(false);
            submitLogin();
        } else if (v.getId() == R.id.forget_password) {
            logClickWithUsername(10119L);
            LoginActionLog.writeClientLog(getActivity(), "login", "forgetpassword", LoginSetting.clientType);
            //启动找回密码的请求
            Request.Builder builder = new Request.Builder().setOperate(20);
            String username = usernameInput.getText().toString();
            if (UserUtils.isMobileNum(username)) {
                builder.setPhoneNumber(username);
            }
            Request request = builder.create();
            PhoneRetrievePasswordActivity.launchForResult(getActivity(), 304, request);
        } else if (v.getId() == R.id.phone_number_login) {
            logClickWithUsername(10120L);
            //如果预取的手机号不为空
            String cuccPhone = GatewayManager.getInstance().getPhone();
            if (!TextUtils.isEmpty(cuccPhone)) {
                Request request = new Request.Builder()
                        .setOperate(33)
                        .setExtra(mRequest.getParams())
                        .create();
                LoginDispatcher.dispatchRequest(getContext(), request);
            } else {
                startPhoneNumberLogin();
            }
        }
    }


    /**
     * Reports a bare event code.
     */
    private void logPageAction(long code) {
        LoginReport.reportEvent(code);
    }

    /**
     * Reports an event code together with the trimmed username currently typed.
     */
    private void logClickWithUsername(long code) {
        String username = usernameInput.getText().toString().trim();
        ReportBuilder.create(code).withAccount(username).send();
    }

    /**
     * Reports the selected dropdown position, as a string, together with the account name.
     */
    private void logSelectPosition(long code, int position, String account) {
        ReportBuilder.create(code)
                .put("selectPosition", "" + position)
                .withAccount(account)
                .send();
    }

    //请求外部操作
    private void requestOperate(int action) {
        // Builds a Request carrying only the operate code and shows the loading view while
        // ThirdManager runs it. The callback shows failDesc only on failure and only while the
        // activity is alive and not finishing, and it resets the loading view in every case.
        boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(getContext());
        if (!isNetworkAvailable) {
            ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
            return;
        }

        Request requestToRun = new Request.Builder().setOperate(action).create();
        //开启LoadingView
        loadingView.stateToLoading(getString(R.string.login_wait_alert));
        ThirdManager.getInstance().dispatch(requestToRun, new FinishCallback() {
            @Override
            public void onFinish(boolean isSuccess, String failDesc) {
                Activity loginActivity = getActivity();
                if (loginActivity != null && !loginActivity.isFinishing() && !isSuccess) {
                    ToastUtils.showToast(getActivity(), failDesc);
                }
                onLoadFinished();
            }
        });
    }

    //启动手机号登录
    private void startPhoneNumberLogin() {
        // The username is passed as a phone number only if it looks like a mobile number, and the
        // social entrance is enabled for the next page whatever this page's own flag says.
        DeviceUtils.hideSoftInputFromWindow(getActivity());
        //启动手机号登录
        Request.Builder builder = new Request.Builder().setOperate(21);
        String username = usernameInput.getText().toString();
        if (UserUtils.isMobileNum(username)) {
            builder.setPhoneNumber(username);
        }
        Request request = builder
                .setSocialEntranceEnable(true)
                .create();
        LoginDispatcher.dispatchRequest(getContext(), request);
    }

    /**
     * Inside UserAccountFragmentActivity the activity animates to its register page. Otherwise
     * this fragment is replaced in R.id.container by a PhoneRegisterFragment built from the
     * intent's request params. commitAllowingStateLoss lets the replace go through even after
     * state has been saved, at the risk of losing it.
     */
    private void navigateToRegister() {
        //通知activity切换界面
        if (getActivity() instanceof UserAccountFragmentActivity) {
            ((UserAccountFragmentActivity) getActivity()).animateToPage("register");
        } else {
            //将自身替换掉
            Fragment registerFragment = new PhoneRegisterFragment();
            Request extraRequest = LoginDispatcher.getRequest(getActivity().getIntent());
            registerFragment.setArguments(extraRequest.getParams());
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container, registerFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Does nothing if the activity is gone or finishing. Both fields are trimmed before
     * validation, and the loading view is shown only after the presenter has been asked to log in.
     */
    private void submitLogin() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mUsername = usernameInput.getText().toString().trim();
        mPassword = passwordInput.getText().toString().trim();
        boolean isValid = validateCredentials(mUsername, mPassword);
        if (isValid) {
            DeviceUtils.hideSoftInputFromWindow(getActivity());
            //发起登录请求
            loginPresenter.loginWithAccountPassword(mUsername, mPassword);
            //展示提交动画
            loadingView.stateToLoading(getString(R.string.login_wait_alert));
        }
    }

    /**
     * Verifies the credentials entered
     *
     * @return true if credentials are ok, false - otherwise
     */
    public boolean validateCredentials(String username, String password) {
        // Checks the username first and stops at its first failure, so the password is judged only
        // once the username passes. Length is measured in GBK bytes: a common CJK character counts
        // 2 and an ASCII character 1, so "ab" or one CJK character meets the minimum of 2, while
        // 26 CJK characters (52 bytes) exceed the maximum of 50. The password must be 6 to 16
        // characters, none of them line terminators: "12345" fails, "123456" passes, and a
        // 17-character password fails. An UnsupportedEncodingException returns false without a
        // toast.
        try {
            String message = null;

            if (TextUtils.isEmpty(username)) {
                message = getString(R.string.login_check_format_5);
            } else if (username.getBytes("GBK").length > 50) {
                message = getString(R.string.login_check_1);
            } else if (username.getBytes("GBK").length < 2) {
                message = getString(R.string.login_check_2);
            } else if (UserUtils.hasIllegalCode(username)) {
                message = getString(R.string.login_check_3);
            }

            if (message != null) {
                usernameInput.requestFocus();
                usernameInput.startAnimation(shakeAnimation);

                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(password)) {
                message = getString(R.string.reg_check_format_6);
            } else if (!password.matches("^(.){6,16}$")) {
                message = getString(R.string.login_check_4);
            }

            if (message != null) {
                passwordInput.requestFocus();
                passwordInput.startAnimation(shakeAnimation);

                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            return false;
        }

        return true;
    }

    /**
     * Empty names are ignored. Any account other than the remembered one is filled with an empty
     * password. The remembered account gets savedPassword back, with the cursor at the end of each
     * field. The pick is then reported and the dropdown collapsed.
     */
    @Override
    public void onAccountClick(int position, String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return;
        }

        if (!accountName.equals(savedUsername)) {
            usernameInput.setText(accountName);
            usernameInput.setSelection(accountName.length());
            passwordInput.setText("");
        } else {
            usernameInput.setText(savedUsername);
            usernameInput.setSelection(savedUsername.length());
            passwordInput.setText(savedPassword);
            passwordInput.setSelection(savedPassword.length());

        }
        logSelectPosition(10126L, position, accountName);
        userListView.setVisibility(View.GONE);
        userListToggle.setChecked(false);
    }

    /**
     * Removes the entry at position from the shared history list and refreshes the adapter. If
     * that entry was the remembered username, both the in-memory and persisted credentials are
     * blanked. The entry is then deleted from the data store, and the toggle is hidden once no
     * entries remain.
     */
    @Override
    public void onCloseClick(int position) {
        final String choseUserId = usernameHistory.get(position);
        usernameHistory.remove(position);
        userListAdapter.setItems(usernameHistory);
        userListAdapter.notifyDataSetChanged();

        if (savedUsername.equals(choseUserId)) {
            savedUsername = "";
            savedPassword = "";
            usernameInput.setText(savedUsername);
            passwordInput.setText(savedPassword);
            LoginPrefsHelper.saveLoginCredentials(savedUsername, savedPassword);
        }
        DataCoreCenter
                .getInstance(getActivity())
                .deleteUserByInputName(choseUserId);
        if (usernameHistory != null && usernameHistory.size() <= 0) {
            userListToggle.setVisibility(View.GONE);
        }
    }

    private void showPromptDialog(int messageId) {
        AnimatedDialog.Builder builder = new AnimatedDialog.Builder(getActivity());
        builder.setTitle("提示")
                .setMessage(messageId)
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        try {
                            dialog.dismiss();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("http://weixin.qq.com/m"));
                            startActivity(i);
                        } catch (Exception e) {
                            LOGGER.d("LoginNewFragment", "No Activity found to handle Intent", e);
                        }
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reports the close event code and lets the presenter run its exit handling before the back
     * press continues.
     */
    @Override
    public boolean onBack() {
        logPageAction(10125L);

        if (loginPresenter != null) {
            loginPresenter.onExit();
        }
        return false;
    }

    /**
     * Holds the timer from the latest successful login, whether by account or fingerprint, so
     * onDestroy can cancel a pending dismissal.
     */
    CountDownTimer countDownTimer;

    /**
     * Cancels the pending dismissal timer, ends the user list subscription, detaches the login
     * presenter and closes the data store obtained through this activity.
     */
    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (userListSubscription != null && !userListSubscription.isUnsubscribed()) {
            userListSubscription.unsubscribe();
        }

        if (loginPresenter != null) {
            loginPresenter.detach();
        }
        DataCoreCenter.getInstance(getActivity()).closeStore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (keyboardProtocolController != null) {
            keyboardProtocolController.destroy();
        }
        // Fingerprint verification is started with the view, so its callback is dropped with it;
        // the next view attaches a new presenter.
        if (fingerVerifyPresenter != null) {
            fingerVerifyPresenter.detach();
            fingerVerifyPresenter = null;
        }
    }

    /**
     * Loading callback from the presenter. The null check covers calls made while no view is
     * bound.
     */
    @Override
    public void onLoading() {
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
     * This and the following lifecycle overrides only forward the event to WmdaAgent before
     * calling super.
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
