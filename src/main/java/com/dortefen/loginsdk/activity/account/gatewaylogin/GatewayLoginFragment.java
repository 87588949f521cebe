/*
 * Runs the one-tap phone login screen: after the view exists it prefetches phone info through
 * LoginClient, shows the number in a security tip and only then makes the login button clickable.
 * A login click prefetches again, fetches phone info with that result and passes the session id
 * and data to GatewayLoginPresenter, whose result arrives through the UIAction bound in onCreate
 * and either finishes the activity or shows a toast. Other buttons open other login pages through
 * LoginClient.launch or start social login through ThirdManager, and social entrances are hidden
 * when not injected or disabled. The shared loadingView is set to loading before each request and
 * returned to normal through onLoadFinished on each callback path. Lifecycle order matters:
 * onCreate reads params and attaches the presenter, onCreateView builds views, and onViewCreated
 * starts the prefetch.
 */
package com.dortefen.loginsdk.activity.account.gatewaylogin;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.alert.AlertBusinessCallback;
import com.dortefen.loginsdk.alert.AlertBusinessHelper;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.GatewayLoginPresenter;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.GatewayInfoBean;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.thirdapi.FinishCallback;
import com.dortefen.loginsdk.thirdapi.ThirdManager;
import com.dortefen.loginsdk.thirdapi.qqauth.QQAuthBridge;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboSignInAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuthBridge;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.FollowKeyboardProtocolController;
import com.dortefen.loginsdk.utils.LoginProtocolController;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.views.base.RecycleImageView;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

public class GatewayLoginFragment extends Fragment implements View.OnClickListener, IPageAction, OnBackListener {

    private final String TAG = GatewayLoginFragment.class.getName();

    private RequestLoadingView loadingView;
    private TextView titleView;
    private Button rightTitleButton;
    private Request mRequest;
    /**
     * Read only in onBack to decide whether presenter.onExit runs; set to false just before a
     * successful gateway login finishes the activity, so leaving after success skips the exit
     * call.
     */
    private boolean isAllowDestoryCallbak = true;
    private ImageButton leftTitleButton;
    private ImageView logoView;
    private TextView securityPhoneView;

    private RecycleImageView wxLoginImg;
    private RecycleImageView qqLoginImg;
    private RecycleImageView sinaLoginImg;
    private Button gatewayLoginButton;
    private FollowKeyboardProtocolController protocolController;

    /**
     * These four options are filled from the request params in onCreate; with no request or params
     * they keep 0 and false, and a missing key gives the same defaults from Bundle.
     */
    private int logoResId;
    private boolean closeEnable;
    private boolean loginRegisterEnable;
    private boolean socialEntranceEnable;

    /**
     * Owns the retry dialog shown when phone info cannot be obtained.
     */
    private AlertBusinessHelper mAlertBusiness = new AlertBusinessHelper();

    public static Fragment newInstance() {
        Fragment fragment = new GatewayLoginFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Each lifecycle hook forwards to WmdaAgent before calling super.
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
        // The request comes from the hosting activity's intent, the same one the activity read,
        // not from the fragment arguments.
        mRequest = LoginDispatcher.getRequest(getActivity().getIntent());
        if (mRequest != null && mRequest.getParams() != null) {
            logoResId = mRequest.getParams().getInt("com.dortefen:loginsdk:logo_res");
            closeEnable = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_close_enable");
            loginRegisterEnable = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_login_register_enable");
            // 社交登录入口开关
            socialEntranceEnable = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_social_entrance_enable") && LoginSetting.sdkEnabled;
        }
        // The presenter must exist before bindGatewayLoginAction, which registers the result
        // action on it; it is detached in onDestroy.
        presenter = new GatewayLoginPresenter(getActivity());
        presenter.attach(this);
        bindGatewayLoginAction();
        LoginReport.reportEvent(10088L);
    }

    GatewayLoginPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginsdk_account_gateway_login_view, container, false);
        // initTitleBar has to run first, because initViews calls updateLoginOptions, which uses
        // rightTitleButton.
        initTitleBar(view);
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        securityPhoneView = view.findViewById(R.id.security_phone);
        gatewayLoginButton = view.findViewById(R.id.gateway_login_button);
        gatewayLoginButton.setOnClickListener(this);
        // The button stays non-clickable until refreshProtocol receives phone info; resetPhoneInfo
        // disables it again.
        gatewayLoginButton.setClickable(false);
        loadingView = view.findViewById(R.id.request_loading);
        loadingView.setOnButClickListener(null);
        logoView = view.findViewById(R.id.login_sdk_logo);
        view.findViewById(R.id.accountLogin).setOnClickListener(this);
        view.findViewById(R.id.phoneLogin).setOnClickListener(this);

        qqLoginImg = view.findViewById(R.id.qq_login_img);
        sinaLoginImg = view.findViewById(R.id.sina_login_img);
        wxLoginImg = view.findViewById(R.id.wx_login_img);
        qqLoginImg.setOnClickListener(this);
        sinaLoginImg.setOnClickListener(this);
        wxLoginImg.setOnClickListener(this);

        updateLoginOptions();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The prefetch starts only once the views exist, because its callback writes to
        // loadingView, securityPhoneView and the login button.
        requestPhoneInfo();
    }

    private void requestPhoneInfo() {
        // When offline, no request is made and the retry alert shows the network message at once.
        if (DeviceUtils.isNetworkAvailable(getActivity())) {
            loadingView.stateToLoading();
            LoginClient.prefetchPhoneInfo(new LoginClient.IGatewayCallBack() {
                @Override
                public void onGatewayCallBack(GatewayInfoBean gatewayInfoBean) {
                    // The callback may arrive after the activity closed, so it does nothing then;
                    // a null bean or a nonzero code clears the phone and offers a retry, and code
                    // 0 shows the phone.
                    if (isActivityAlive()) {
                        onLoadFinished();
                        if (gatewayInfoBean == null || gatewayInfoBean.getCode() != 0) {
                            resetPhoneInfo();
                            showRetryAlert("无法获取到您的手机号");
                        } else {
                            refreshProtocol(gatewayInfoBean);
                        }
                    }
                }
            });
        } else {
            if (isActivityAlive()) {
                resetPhoneInfo();
                showRetryAlert(getString(R.string.net_unavailable_exception_msg));
            }
        }
    }

    private void updateLoginOptions() {
        logoView.setImageResource(logoResId);
        // Hidden here even though initTitleBar made it visible, so the right title button ends up
        // invisible.
        rightTitleButton.setVisibility(View.INVISIBLE);

        // 未接入的第三方登录隐藏入口
        if (!QQAuthBridge.isInject()) {
            qqLoginImg.setVisibility(View.GONE);
        }
        if (!WXAuthBridge.isInject()) {
            wxLoginImg.setVisibility(View.GONE);
        }
        if (!WeiboSignInAuth.isInject()) {
            sinaLoginImg.setVisibility(View.GONE);
        }

        // Example: with only QQ injected and social entrance enabled, only the QQ icon stays; with
        // social entrance disabled, all three are hidden whatever is injected.
        if (!socialEntranceEnable) {
            wxLoginImg.setVisibility(View.GONE);
            qqLoginImg.setVisibility(View.GONE);
            sinaLoginImg.setVisibility(View.GONE);
        }
    }

    private void initTitleBar(View view) {
        leftTitleButton = view.findViewById(R.id.title_left_btn);
        leftTitleButton.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.title);
        // The title text is set but the view stays hidden.
        title.setVisibility(View.GONE);
        title.setText(R.string.login_user_title);
        titleView = title;
        rightTitleButton = view.findViewById(R.id.title_right_btn);
        rightTitleButton.setText(R.string.register_text);
        rightTitleButton.setVisibility(View.VISIBLE);
        rightTitleButton.setOnClickListener(this);
    }

    private void refreshProtocol(GatewayInfoBean gatewayInfoBean) {
        if (gatewayInfoBean == null && getActivity() == null) {
            LOGGER.d(TAG, "refreshProtocol:GatewayLoginBean is null");
            resetPhoneInfo();
            return;
        }
        // Puts the returned phone into the security tip and enables the login button.
        securityPhoneView.setText(getString(R.string.security_tip, gatewayInfoBean.getPhone()));
        gatewayLoginButton.setClickable(true);
        Bundle bundle = mRequest.getParams();
        // When the request has no params, a new Bundle carries only the operator type to the
        // protocol controller.
        if (bundle == null){
            bundle = new Bundle();
        }
        // The operator is stored before the controller is built or refreshed so that the protocol
        // text matches it.
        bundle.putInt("com.dortefen:loginsdk:gateway_type", gatewayInfoBean.getOperator());
        // Built on the first successful prefetch and only refreshed on later ones, such as a retry
        // or a login click.
        if (protocolController == null) {
            protocolController = new FollowKeyboardProtocolController(getActivity(), bundle, LoginProtocolController.GATEWAY_TIPS);
        } else {
            protocolController.refreshProtocol(bundle, LoginProtocolController.GATEWAY_TIPS);
        }
        // Operators 1, 2 and 3 keep the phone and button; any other value, for example 4, clears
        // the tip and disables the button, after the protocol has already been refreshed with it.
        switch (gatewayInfoBean.getOperator()) {
            case 2:
            case 3:
            case 1:
                break;
            default:
                resetPhoneInfo();
                LOGGER.d(TAG, "refreshProtocol:refreshProtocol : " + gatewayInfoBean.getOperator());
                break;

        }
    }

    private void resetPhoneInfo() {
        securityPhoneView.setText("");
        gatewayLoginButton.setClickable(false);
    }


    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // The first chain handles title, login and page buttons, and the second chain handles the
        // social icons; the ids differ, so one click runs at most one branch.
        int id = v.getId();
        if (id == R.id.title_left_btn) {
            LoginReport.reportEvent(10095L);
            onLoadFinished();
            if (presenter != null) {
                presenter.onExit();
            }
            // Leaving by the title button calls onExit and finishes directly, without going
            // through onBack or its flag.
            getActivity().finish();
        }
        else if (id == R.id.title_right_btn) {
            Bundle bundle = LoginDispatcher.getRequest(getActivity().getIntent()).getParams();
            // The city type is added to the current request params before they go to the new
            // request with operate 2.
            bundle.putString("city_type","abroad");
            Request request = new Request.Builder()
                    .setOperate(2)
                    .setExtra(bundle).create();
            LoginClient.launch(getActivity(), request);
        }
        else if(id == R.id.gateway_login_button){
            LoginReport.reportEvent(10089L);
            // Offline, only a toast shows and the loading view is left untouched.
            if(!DeviceUtils.isNetworkAvailable(getContext())){
                ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
                return;
            }
            loadingView.stateToLoading();
            requestGatewayLogin();
        }
        else if (id == R.id.accountLogin) {
            LoginReport.reportEvent(10091L);
            launchLoginPage(35);
        } else if (id == R.id.phoneLogin) {
            LoginReport.reportEvent(10090L);
            launchLoginPage(21);
        }
        if (v.getId() == R.id.wx_login_img) {
            // 微信登录
            LoginReport.reportEvent(10092L);
            LoginActionLog.writeClientLog(getActivity(), "login", "wechat", LoginSetting.clientType);
            loginWithThirdParty(11);
        } else if (v.getId() == R.id.qq_login_img) {
            // qq快登
            LoginReport.reportEvent(10093L);
            LoginActionLog.writeClientLog(getActivity(), "login", "qq", LoginSetting.clientType);
            loginWithThirdParty(24);
        } else if (v.getId() == R.id.sina_login_img) {
            // 微博登录
            LoginReport.reportEvent(10094L);
            LoginActionLog.writeClientLog(getActivity(), "login", "sina", LoginSetting.clientType);
            loginWithThirdParty(25);
        }
    }

    private void loginWithThirdParty(int operate) {
        // The network check comes before the loading view is shown, so an offline click leaves no
        // spinner.
        if(!DeviceUtils.isNetworkAvailable(getContext())){
            ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
            return;
        }
        Request request = new Request.Builder()
                .setOperate(operate)
                .create();
        loadingView.stateToLoading(getString(R.string.login_wait_alert));
        ThirdManager.getInstance().dispatch(request, new FinishCallback(){
            @Override
            public void onFinish(boolean success, String msg) {
                // A failure message is shown only while the activity is alive; the loading view is
                // reset in every case.
                if(getActivity() != null && !getActivity().isFinishing()){
                    if(!success) {
                        ToastUtils.showToast(getActivity(), msg);
                    }
                }
                onLoadFinished();
            }
        });
    }



    private void requestGatewayLogin() {
        // Phone info is prefetched again on each login click, and that bean then feeds
        // fetchPhoneInfo.
        LoginClient.prefetchPhoneInfo(new LoginClient.IGatewayCallBack() {
            @Override
            public void onGatewayCallBack(final GatewayInfoBean gatewayInfoBean) {
                if (isActivityAlive()) {
                    if (gatewayInfoBean == null || gatewayInfoBean.getCode() != 0) {
                        if(isActivityAlive()){
                            onLoadFinished();
                            resetPhoneInfo();
                            showRetryAlert("无法获取到您的手机号");
                        }
                    }else {
                        // The tip and protocol are refreshed with the new bean before the fetch
                        // starts.
                        refreshProtocol(gatewayInfoBean);
                        LoginClient.fetchPhoneInfo(gatewayInfoBean, new LoginClient.IGatewayCallBack() {
                            @Override
                            public void onGatewayCallBack(GatewayInfoBean innerBean) {
                                // On code 0 the spinner stays on until the presenter's result
                                // reaches the action bound in bindGatewayLoginAction; any other
                                // code resets it and offers a retry with the local gateway fetch
                                // error message.
                                if(innerBean.getCode() == 0){
                                    presenter.gatewayLogin(innerBean.getSessionId(),innerBean.getData());
                                }else{
                                    onLoadFinished();
                                    showRetryAlert(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_GATEWAY_FETCH_INFO_FAILED));
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Passes the current request params on as extra, and only operate 21 also turns on the social
     * entrance; the retry dialog's negative button uses this too.
     */
    private void launchLoginPage(int operate) {
        Bundle bundle = LoginDispatcher.getRequest(getActivity().getIntent()).getParams();
        Request.Builder builder = new Request.Builder().setOperate(operate).setExtra(bundle);
        // 手机号登录页开启社交登录入口
        if (operate == 21) {
            builder = builder.setSocialEntranceEnable(true);
        }
        Request request = builder.create();
        LoginClient.launch(getActivity(), request);
    }

    private void bindGatewayLoginAction(){
        presenter.addGatewayLoginAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> uiElements) {
                if(!isActivityAlive()){
                    return;
                }
                onLoadFinished();
                // first selects the branch and second holds the bean: true with a successful bean
                // finishes the activity; true otherwise shows a generic toast; false shows the
                // bean's message, or the generic toast when there is no bean.
                if(uiElements.first){
                    if(uiElements.second != null && uiElements.second.isSucc()){
                        // Cleared so that the back handling reached while finishing does not call
                        // onExit after a successful login.
                        isAllowDestoryCallbak = false;
                        getActivity().finish();
                    }else{
                        ToastUtils.showToast(getActivity(), R.string.network_login_unuseable);
                    }
                }else{
                    if(uiElements.second != null){
                        ToastUtils.showToast(getActivity(), uiElements.second.getMsg());
                    }else{
                        ToastUtils.showToast(getActivity(), R.string.network_login_unuseable);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
        // The presenter is detached here, which pairs with attach in onCreate.
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public boolean onBack() {
        // Always returns false, so the host activity goes on with default back handling; onExit
        // runs only while isAllowDestoryCallbak holds.
        LoginReport.reportEvent(10095L);
        if(isAllowDestoryCallbak && presenter != null){
            presenter.onExit();
        }
        return false;
    }

    /**
     * Alive means attached to an activity that is not finishing; getActivity gives null once the
     * fragment is detached.
     */
    private boolean isActivityAlive() {
        Activity activity = getActivity();
        if (activity == null) {
            LOGGER.d(TAG, "activity == null");
            return false;
        }
        if (activity.isFinishing()) {
            LOGGER.d(TAG, "activity is finishing");
            return false;
        }
        return true;
    }

    @Override
    public void onLoading() {
        // loadingView is null before onCreateView, so these calls do nothing until the views
        // exist.
        if (loadingView!=null) {
            loadingView.stateToLoading();
        }
    }

    @Override
    public void onLoadFinished() {
        if (loadingView!=null) {
            loadingView.stateToNormal();
        }
    }

    /**
     * Shown only while the activity is alive: the positive button runs the phone prefetch again,
     * the negative one opens the page with operate 21, and back on the dialog does nothing.
     */
    private void showRetryAlert(String retryMsg) {
        if(mAlertBusiness != null && isActivityAlive()){
            mAlertBusiness.showDialogInActivity(getActivity(),
                    "提示",
                    retryMsg,
                    "再试一次",
                    "更换登录方式",
                    new AlertBusinessCallback() {
                        @Override
                        public void onPositiveClick() {
                            requestPhoneInfo();
                        }

                        @Override
                        public void onNegativeClick() {
                            launchLoginPage(21);
                        }

                        @Override
                        public void onBackPressed() {

                        }
                    });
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
