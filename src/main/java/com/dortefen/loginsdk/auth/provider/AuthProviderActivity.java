/*
 * Runs the provider side of a cross-app authorization. It reads the pending request from
 * AuthManager and makes sure a user is logged in. It then asks AuthInitPresenter for the
 * authorization status and account details, shows them, and on confirmation asks AuthCodePresenter
 * for an auth code. Both presenters report back through UIAction callbacks set up in
 * initPresenters, which must run before startAuthFlow. Login goes through LoginDispatcher, and its
 * result returns through the registered SimpleLoginCallback, which restarts the flow on success.
 * Problems appear in a single AnimatedDialog whose confirm button retries or opens login, and
 * whose cancel button reports a cancellation and finishes.
 */
package com.dortefen.loginsdk.auth.provider;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseActivity;
import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.auth.AuthManager;
import com.dortefen.loginsdk.auth.bean.AuthRequestBean;
import com.dortefen.loginsdk.auth.bean.ResponseAuthBean;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.fragment.personal.CircleImageView;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.AuthCodePresenter;
import com.dortefen.loginsdk.login.AuthInitPresenter;
import com.dortefen.loginsdk.login.network.toolbox.ImageLoader;
import com.dortefen.loginsdk.login.network.toolbox.NetworkImageView;
import com.dortefen.loginsdk.model.AuthInfoBean;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.RequestQueueManager;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.views.base.AnimatedDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Handles clicks for the title back arrow, the commit button and the switch-account view.
 */
public class AuthProviderActivity extends LoginBaseActivity implements View.OnClickListener {

    private String TAG = "AuthProviderActivity";

    /**
     * The one dialog currently on screen. Every path that opens a new one first dismisses and
     * replaces it.
     */
    private AnimatedDialog dialog;
    private Request mRequest;
    /**
     * Set to true once init reports status 0, and nothing in this class sets it back.
     * loginCallback reads it to decide whether a failed login should keep the auth screen instead
     * of showing an error.
     */
    private boolean authInitSuccess = false;
    private AuthCodePresenter authCodePresenter;
    private AuthInitPresenter authInitPresenter;

    private RequestLoadingView loadingView;
    /**
     * True between showLoading and hideLoading. onBackPressed reads it to ignore back presses
     * while an init or auth code request is running.
     */
    private boolean loading = false;

    private ImageButton titleLeftButton;
    private TextView titleView;
    private Button titleRightButton;
    private AnimatedDialog.Builder dialogBuilder;

    /**
     * Re-read from AuthManager on every startAuthFlow. Its receiver source and app token feed both
     * presenter requests, and its source also goes into each tracking event.
     */
    private AuthRequestBean requestAuthBean;
    private LinearLayout authInfoLayout;
    /**
     * Last successful init result, read by showAuthInfo and fillUserInfo.
     */
    private AuthInfoBean authInfo;

    TextView userPhoneView;
    TextView userNameView;
    TextView providerNameView;
    NetworkImageView providerIcon;
    CircleImageView userHead;
    NetworkImageView receiverIcon;
    TextView receiverNameView;
    TextView receiverAuthTitleView;
    Button commitButton;
    TextView authInfoDescView;

    /**
     * The callback is registered first so that a login finishing while this activity lives reaches
     * loginCallback. Views and presenters are created before startAuthFlow because it touches
     * commitButton, authInfoLayout and authInitPresenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_provider);
        LoginClient.register(loginCallback);
        initTitleBar();
        initViews();
        initPresenters();

        startAuthFlow();
    }

    /**
     * A new intent while the activity is alive restarts the whole flow and picks up whatever
     * request AuthManager holds now.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startAuthFlow();
    }

    /**
     * Re-entry point used by onCreate, onNewIntent, a successful login and every retry button. It
     * closes any dialog and hides the commit button, which is shown again only when init returns
     * status 0.
     */
    private void startAuthFlow() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        commitButton.setVisibility(View.INVISIBLE);

        boolean isLogined = LoginPrefs.isLogin();// 判断是否登录
        requestAuthBean = AuthManager.getInstance().getRequestAuthBean();
        // With no pending request there is nothing to authorize, so the caller is told of a
        // failure with code -1 and the activity closes.
        if (requestAuthBean == null) {
            LOGGER.d(TAG, "checkAuthInfo:mRequestAuthBean is null");
            ResponseAuthBean responseAuthBean = new ResponseAuthBean();
            responseAuthBean.setCode(-1);
            responseAuthBean.setMsg("授权失败");
            // 通知授权调用方
            LoginDispatcher.notifyAuthTokenFinished(false, responseAuthBean.getMsg(), responseAuthBean);
            finish();
            return;
        }

        if (isLogined) {
            // 去取userid, token, 以及页面展示需要用到的用户的信息
            if (!DeviceUtils.isNetworkAvailable(AuthProviderActivity.this)) {
                // In the offline case the dialog's retry button runs startAuthFlow again, and its
                // cancel button finishes with a cancellation.
                showErrorDialog("", getResources().getString(R.string.net_unavailable_exception_msg));
                return;
            }
            showLoading();

            loading = true;

            // The account details stay hidden until init answers, so values from an earlier run
            // are not shown while the request is in flight.
            authInfoLayout.setVisibility(View.INVISIBLE);
            // 调init接口
            authInitPresenter.requestAuthInit(requestAuthBean.getReceiverSource(), requestAuthBean.getReceiverAppToken());

            trackEvent(10179);
        } else {
            // 去登陆
            goToLogin();
        }
    }

    /**
     * Both presenters are attached to this activity and deliver their results into the UIAction
     * callbacks below. They must exist before any request is made.
     */
    private void initPresenters() {
        authCodePresenter = new AuthCodePresenter(this);
        authCodePresenter.attach(this);

        // Auth code result: the loading view is always hidden first. A successful call with code 0
        // just closes the activity, and any other code shows its message with a retry.
        authCodePresenter.addAuthCodeAciton(new UIAction<Pair<Boolean, AuthInfoBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, AuthInfoBean> data) {
                AuthProviderActivity.this.hideLoading();
                AuthInfoBean authCodeBean;
                if (data.first && data.second != null) {
                    authCodeBean = data.second;
                    if (authCodeBean.getCode() == 0) {
                        finish();
                    } else {
                        showErrorDialog("提示", authCodeBean.getMsg());
                    }
                } else {
                    if (data.second == null) {
                        showErrorDialog("提示", "无法获取授权信息，本次授权失败,您可以再试一次");
                    } else {
                        authCodeBean = data.second;
                        int code = authCodeBean.getCode();
                        // On a failed call, codes 2 and 4 through 9 offer login instead of retry,
                        // and any other code gets a retry dialog. Example: code 5 opens the login
                        // dialog, while code 3 opens a plain error dialog.
                        if ((4 <= code && code <= 9) || authCodeBean.getCode() ==2) {
                            showConfirmDialog("提示", data.second.getMsg(), "去登录", "取消", new Runnable() {
                                @Override
                                public void run() {
                                    goToLogin();
                                }
                            });
                        } else {
                            showErrorDialog("提示", data.second.getMsg());
                        }
                    }
                }
            }
        });

        authInitPresenter = new AuthInitPresenter(this);
        authInitPresenter.attach(this);
        // Init result: status 0 shows the details and the commit button and sets authInitSuccess.
        // Status 1 requests the auth code straight away without showing the button, leaving the
        // loading view up until the auth code callback hides it. Any other status, or a failed
        // call, shows an error under the same code rules as the auth code callback.
        authInitPresenter.addAuthInitAction(new UIAction<Pair<Boolean, AuthInfoBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, AuthInfoBean> data) {
                AuthInfoBean authInitBean;
                if (data.first && data.second != null) {
                    authInitBean = data.second;
                    // Stored before the status check so that showAuthInfo sees it for both status
                    // 0 and status 1.
                    authInfo = authInitBean;

                    if (authInitBean.getAuthStatus() == 0) {
                        // 未授权, 授权操作尚未完成， 显示授权界面
                        AuthProviderActivity.this.hideLoading();
                        AuthProviderActivity.this.authInitSuccess = true;
                        showAuthInfo();
                        commitButton.setVisibility(View.VISIBLE);
                    } else if (authInitBean.getAuthStatus() == 1) {
                        // 已授权
                        showAuthInfo();
                        authCodePresenter.requestAuthCode(requestAuthBean.getReceiverSource(), requestAuthBean.getReceiverAppToken());
                    } else {
                        AuthProviderActivity.this.hideLoading();
                        // 其它ERROR
                        showErrorDialog("提示", authInitBean.getMsg());
                    }
                } else {
                    AuthProviderActivity.this.hideLoading();

                    if (data.second == null) {
                        showErrorDialog("提示", "无法获取授权信息，本次授权失败,您可以再试一次");
                    } else {
                        authInitBean = data.second;
                        int code = authInitBean.getCode();
                        if ((4 <= code && code <= 9) || authInitBean.getCode() == 2) {
                            showConfirmDialog("提示", data.second.getMsg(), "去登录", "取消", new Runnable() {
                                @Override
                                public void run() {
                                    goToLogin();
                                }
                            });
                        } else {
                            showErrorDialog("提示", data.second.getMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * The back arrow is routed to onClick. The title text set here is replaced by showAuthInfo
     * once init data arrives.
     */
    private void initTitleBar() {
        titleLeftButton = (ImageButton) findViewById(R.id.title_left_btn);
        titleLeftButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("授权登录");
        titleRightButton = (Button) findViewById(R.id.title_right_btn);
        titleRightButton.setText(R.string.register_text);
        titleRightButton.setVisibility(View.GONE);
        titleRightButton.setOnClickListener(this);
    }

    private void initViews() {
        userHead = (CircleImageView) findViewById(R.id.user_head);
        userPhoneView = (TextView) findViewById(R.id.user_phone);
        userNameView = (TextView) findViewById(R.id.user_name);
        providerNameView = (TextView) findViewById(R.id.provider_name);
        providerIcon = (NetworkImageView) findViewById(R.id.provider_icon);
        receiverIcon = (NetworkImageView) findViewById(R.id.receiver_icon);
        receiverNameView = (TextView) findViewById(R.id.receiver_name);
        receiverAuthTitleView = (TextView) findViewById(R.id.receiver_auth_title);
        authInfoDescView = (TextView) findViewById(R.id.auth_info_desc);
        loadingView = (RequestLoadingView) findViewById(R.id.request_loading);
        commitButton = (Button) findViewById(R.id.commit_auth);
        commitButton.setOnClickListener(this);

        // Switching account sends the user back through login; a successful login restarts the
        // flow for the new account.
        findViewById(R.id.switch_account).setOnClickListener(this);

        authInfoLayout = (LinearLayout) findViewById(R.id.auth_info_layout);
        authInfoLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Every click is first passed to WmdaAgent. The back arrow opens the cancel dialog, where
     * retry restarts the flow and cancel finishes with a cancellation.
     */
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.title_left_btn) {
            // 返回
            trackEvent(10182);
            showErrorDialog("提示", "取消授权");
        } else if (v.getId() == R.id.commit_auth) {
            trackEvent(10181);

            // 提交授权
            if (!DeviceUtils.isNetworkAvailable(AuthProviderActivity.this)) {
                ToastUtils.showToast(AuthProviderActivity.this, R.string.net_unavailable_exception_msg);
                return;
            }
            loadingView.stateToLoading("授权中...");
            // This is the same request the status-1 path makes, and its result arrives in the auth
            // code UIAction.
            authCodePresenter.requestAuthCode(requestAuthBean.getReceiverSource(), requestAuthBean.getReceiverAppToken());
        } else if (v.getId() == R.id.switch_account) {
            trackEvent(10180);
            // 切换登录帐号
            goToLogin();
        }
    }

    /**
     * Sends a report with the given action code, the stored user id and the receiver source. The
     * source is "empty" when no request is loaded, for example after startAuthFlow found none.
     */
    private void trackEvent(long actionCode) {
        ReportBuilder reportBuilder = ReportBuilder.create(actionCode)
                .withUserId(LoginPrefs.getUserId())
                .put("auth_source", requestAuthBean == null ? "empty" : requestAuthBean.getReceiverSource());
        reportBuilder.send();
    }

    /**
     * Unregisters the callback registered in onCreate, so a destroyed activity no longer gets
     * login results.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOGGER.d(TAG, "onDestroy");
        LoginClient.unregister(loginCallback);
    }

    private SimpleLoginCallback loginCallback = new SimpleLoginCallback() {

        @Override
        public void onLoginFinished(boolean isLoginSuccess, String errorMsg,
                                    @Nullable LoginSDKBean loginSDKBean) {
            super.onLoginFinished(isLoginSuccess, errorMsg, loginSDKBean);
            // After a successful login the flow restarts, so init runs for the account that is now
            // logged in.
            if (isLoginSuccess) {
                startAuthFlow();
            } else {// 登录失败
                // Before any successful init there is no auth screen to fall back to. In that case
                // a failure with code 101 finishes at once with a cancellation, and other failures
                // show their message with a retry. Once init has succeeded, only the open dialog
                // is closed and the existing screen stays.
                if (!authInitSuccess) {
                    if (loginSDKBean != null) {
                        if (loginSDKBean.getCode() == 101) {
                            finishWithError();
                        } else {
                            showErrorDialog("", loginSDKBean.getMsg());
                        }
                    } else {
                        showErrorDialog("", errorMsg);
                    }
                } else {
                    if (null != dialog) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }
        }
    };

    /**
     * 填充登录信息
     */
    private void showAuthInfo() {
        // The layout is made visible first. With authInfo null, that visibility change is all that
        // happens.
        authInfoLayout.setVisibility(View.VISIBLE);
        if (authInfo != null) {
            fillUserInfo();// 登录的用户的信息

            // mainAuth的信息
            providerIcon.setImageUrl(authInfo.getMainAuthLogo(), RequestQueueManager
                    .getInstance().getImageLoader());
            providerNameView.setText(authInfo.getMainAuthName());

            // receiver的信息
            receiverIcon.setImageUrl(authInfo.getAcceptAuthLogo(), RequestQueueManager
                    .getInstance().getImageLoader());
            receiverNameView.setText(authInfo.getReceiverName());

            // 标题处显示provider
            String title = String.format(getResources().getString(R.string.loginsdk_auth_login), authInfo.getMainAuthName());
            titleView.setText(title);

            String authTitle = String.format(getResources().getString(R.string.loginsdk_auth_login_title), authInfo.getReceiverName());
            receiverAuthTitleView.setText(authTitle);

            authInfoDescView.setText(authInfo.getAuthDesc());
        }
    }

    /**
     * 显示用户基本信息
     */
    private void fillUserInfo() {
        // Clearing first means that a name or phone whose new value is empty shows as blank rather
        // than keeping the previous account's text. The avatar is reset separately below.
        clearUserInfo();
        if (authInfo != null) {
            String faceUrl = authInfo.getFaceUrl();
            String name = authInfo.getNickName();
            // Display fallbacks: the nickname falls back to the user name, and the full mobile
            // falls back to the secret mobile. The chosen mobile is then passed through
            // UserUtils.getPhoneNameWithHidden before it is shown.
            if (TextUtils.isEmpty(name)) {
                name = authInfo.getUserName();
            }
            String mobile = authInfo.getMobile();
            if (TextUtils.isEmpty(mobile)) {
                mobile = authInfo.getSecretMobile();
            }

            String hidePhoneStr = UserUtils.getPhoneNameWithHidden(mobile);
            if (!TextUtils.isEmpty(faceUrl)) {
                // The default avatar serves as both the placeholder and the error image while
                // faceUrl loads.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(userHead,
                        R.drawable.login_fill_default_avatar,
                        R.drawable.login_fill_default_avatar);
                RequestQueueManager.getInstance().getImageLoader()
                        .get(faceUrl, listener);
            } else {
                userHead.setImageResource(R.drawable.login_fill_default_avatar);
            }
            if (!TextUtils.isEmpty(hidePhoneStr)) {
                userPhoneView.setText(hidePhoneStr);
            }
            if (!TextUtils.isEmpty(name)) {
                userNameView.setText(name);
            }
        }
    }

    /**
     * 清除用户基本信息
     */
    private void clearUserInfo() {
        userNameView.setText("");
        userPhoneView.setText("");
    }

    /**
     * Reports ErrorCode.EC_LOCAL_AUTH_CANCEL with its message to the caller, then closes. It is
     * used by every dialog's cancel button and by a login failure with code 101.
     */
    private void finishWithError() {
        ResponseAuthBean responseAuthBean = new ResponseAuthBean();
        responseAuthBean.setCode(ErrorCode.EC_LOCAL_AUTH_CANCEL);
        responseAuthBean.setMsg(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AUTH_CANCEL));
        // 通知授权调用方
        LoginDispatcher.notifyAuthTokenFinished(false, responseAuthBean.getMsg(), responseAuthBean);
        finish();
    }

    /**
     * Opens login with operate 1 and registration disabled. The outcome comes back through
     * loginCallback, not as a return value.
     */
    private void goToLogin() {
        mRequest = new Request.Builder().setOperate(1).setRegistEnable(false).create();
        LoginDispatcher.dispatchRequest(AuthProviderActivity.this, mRequest);
    }

    @Override
    public void onBackPressed() {   // 返回，即为取消授权
        // super is never called, so back never closes the screen by itself. When not loading it
        // asks for confirmation; while loading it only records the event.
        trackEvent(10182);
        if (!loading) {
            showErrorDialog("提示", "取消授权");
        }
    }

    /**
     * The state checks make each transition one-way: loading starts only from Normal and ends only
     * from Loading, so a repeated call changes nothing in the view.
     */
    private void showLoading() {
        loading = true;
        if (loadingView != null) {
            if (loadingView.getState() == RequestLoadingView.State.Normal) {
                loadingView.stateToLoading();
            }
        }
    }

    private void hideLoading() {
        loading = false;
        if (loadingView != null) {
            if (loadingView.getState() == RequestLoadingView.State.Loading) {
                loadingView.stateToNormal();
            }
        }
    }

    /**
     * A null action makes the confirm button rerun startAuthFlow, which turns every error dialog
     * into a retry prompt.
     */
    private void showErrorDialog(String title , String message) {
        showConfirmDialog(title, message, "再试一次", "取消", null);
    }

    /**
     * Replaces any open dialog with a two-button one. The confirm button runs confirmAction, or
     * startAuthFlow when that is null. The cancel button always reports a cancellation through
     * finishWithError.
     */
    private void showConfirmDialog(String tileStr, String messageStr, String confirmStr, String cancelStr, final Runnable confirmAction) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (TextUtils.isEmpty(tileStr)) {
            tileStr = "";
        }
        if (TextUtils.isEmpty(messageStr)) {
            messageStr = "";
        }
        dialogBuilder = new AnimatedDialog.Builder(AuthProviderActivity.this);
        // the dialog is always shown without a title
        dialogBuilder.setTitle("");
        dialogBuilder.setMessage(messageStr);

        dialogBuilder.setPositiveButton(confirmStr,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        if (AuthProviderActivity.this.dialog != null) {
                            AuthProviderActivity.this.dialog.dismiss();
                        }
                        if (confirmAction != null) {
                            confirmAction.run();
                        } else {
                            startAuthFlow();
                        }
                    }
                });
        dialogBuilder.setNegativeButton(cancelStr,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        if (AuthProviderActivity.this.dialog != null) {
                            AuthProviderActivity.this.dialog.dismiss();
                        }
                        finishWithError();
                    }
                });
        AuthProviderActivity.this.dialog = dialogBuilder
                .create();
        AuthProviderActivity.this.dialog.setCanceledOnTouchOutside(false);
        AuthProviderActivity.this.dialog.setCancelable(true);
        AuthProviderActivity.this.dialog.show();
    }
}
