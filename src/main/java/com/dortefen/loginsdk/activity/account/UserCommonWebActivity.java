/*
 * Shows an account-related web page whose title and URL come from the Request in the intent or,
 * failing that, from plain intent extras. onCreate wires CommonWebPresenter to the web view before
 * initRequest loads the page. Page actions arrive in onUrlLoaded, which picks a handler by
 * substring in the URL, and business results go through LoginTypeHandler to actionCallback.
 * actionCallback and the back paths turn outcomes into LoginDispatcher notifications, using
 * getType to map the request's operate value and URL to a callback type.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.ActivityUtils;
import com.dortefen.loginsdk.activity.LoginBaseWebActivity;
import com.dortefen.loginsdk.handler.LoginTypeHandler;
import com.dortefen.loginsdk.handler.PasswordHandler;
import com.dortefen.loginsdk.handler.PpuHandler;
import com.dortefen.loginsdk.handler.WebPageHandler;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.hybrid.CommonWebPresenter;
import com.dortefen.loginsdk.internal.LoadingResultCallback;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.BusinessFinishBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.parser.BusinessFinishParser;
import com.dortefen.loginsdk.parser.PageTransParser;
import com.dortefen.loginsdk.parser.SetPasswordParser;
import com.dortefen.loginsdk.parser.SetPpuParser;
import com.dortefen.loginsdk.utils.StringUtils2;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

/****
 * 用于加载用户信息相关页面的webActivity
 */
public class UserCommonWebActivity extends LoginBaseWebActivity implements View.OnClickListener, LoginBaseWebActivity.WebPageListener {


    /**
     * Subscribed in onCreate and unsubscribed in onDestroy before the base teardown.
     */
    private CommonWebPresenter webPresenter = new CommonWebPresenter();
    private String TAG = UserCommonWebActivity.class.getName();
    /**
     * Set in onUrlLoaded, then read by the runnable posted to the UI thread.
     */
    private BusinessFinishBean businessResult;
    /**
     * Stays -1 unless the Request params carry a jump type; a value of 1 skips the cancel
     * notification on the title back button.
     */
    private int jumpType = -1;
    private Request mRequest;

    /**
     * web结果回调接口
     */
    LoadingResultCallback actionCallback = new LoadingResultCallback() {
        @Override
        public void onLoadingResult(int code, String msg, RequestLoadingView... views) {
            // For type 18 or 22, success and error leave the page open; a cancel (code 2) always
            // finishes. Example: operate 22 with a URL containing "modifypwd" gives type 18, so
            // the page stays after success.
            int type = getType();
            switch (code) {
                case 0:
                    //分发结果到登录回调
                    LoginDispatcher.notifyCallback(type, true, msg, null);
                    if (type == 18 || type == 22) {

                    } else {
                        UserCommonWebActivity.this.finish();
                    }
                    break;
                case 1:
                    //分发错误回调
                    LoginDispatcher.notifyCallback(type, false, msg, null);
                    if (type == 18 || type == 22) {

                    } else {
                        UserCommonWebActivity.this.finish();
                    }
                    break;
                case 2:
                    //分发取消到登录回调
                    LoginDispatcher.notifyCallback(type, false, msg, null);
                    UserCommonWebActivity.this.finish();
                    break;
                default:
                    break;

            }

        }
    };


    /**
     * Uses the application context, so FLAG_ACTIVITY_NEW_TASK is needed to start the activity
     * outside an activity task.
     */
    public static void startWebActivity(Context context, String title, String url) {
        Intent intent = new Intent(context.getApplicationContext(), UserCommonWebActivity.class);
        intent.putExtra("jumpUrl", url);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    public static void startWebActivityWithType(Context context, String title, String url, int type) {
        Intent intent = new Intent(context.getApplicationContext(), UserCommonWebActivity.class);
        intent.putExtra("jumpUrl", url);
        intent.putExtra("title", title);
        intent.putExtra("com.dortefen:loginsdk:web_jump_type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }


    @Override
    @Deprecated
    protected void onUrlLoaded(String url) throws Exception {
        // Calls arriving after finish or with an empty URL are ignored.
        if (isFinishing()) return;
        if (TextUtils.isEmpty(url)) return;
        // The params query value goes to the parser; the URL checks are substring matches in a
        // fixed order, so the first matching branch wins.
        String params = Uri.parse(url).getQueryParameter("params");
        LOGGER.d(TAG, "onMatchActionCtrl:" + params);
        if (url.contains(PageTransParser.messageType)) {
            new WebPageHandler(this).handle(new PageTransParser(params).parsePageTrans());
        } else if (url.contains("setPpu")) {
            new PpuHandler(this).handle(new SetPpuParser(params).parseSetPpu());
        } else if (url.contains("setPassword")) {
            new PasswordHandler(this).handle(new SetPasswordParser(params).parseSetPassword());
        } else if (url.contains("businessFinish")) {
            businessResult = new BusinessFinishParser(params).parseBusinessFinish();
            // The handler runs on the UI thread; any exception it throws is logged and swallowed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LoginTypeHandler handler = new LoginTypeHandler(UserCommonWebActivity.this, actionCallback);
                        handler.handle(businessResult);
                    } catch (Exception e) {
                        LOGGER.d("UserCommonWebviewActivity", "error", e);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class has set up webView by now; the presenter must be wired before initRequest
        // loads the page.
        super.onCreate(savedInstanceState);

        //订阅web请求事件回调
        webPresenter.setActivity(this).subscribe();
        //注入自定义的action类, 并且设置webview.
        webPresenter.injectCustomActions(webView);
        webPresenter.setWebView(webView);
        webPresenter.setLoginWebAction(this);

        initRequest();
    }

    /**
     * Request params take precedence; if they give no URL, the title and URL fall back to the
     * "title" and "jumpUrl" intent extras.
     */
    private void initRequest() {
        mRequest = LoginDispatcher.getRequest(getIntent());
        if (mRequest != null && mRequest.getParams() != null) {
            title = mRequest.getParams().getString("com.dortefen:loginsdk:web_jump_title");
            url = mRequest.getParams().getString("com.dortefen:loginsdk:web_jump_url");
            jumpType = mRequest.getParams().getInt("com.dortefen:loginsdk:web_jump_type");
        }
        if (StringUtils2.isEmpty(url)) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("jumpUrl");
        }
        loadPage(url, title);
    }


    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.title_left_btn) {  //点的是返回
            // When jumpType is 1, the login-cancel notification is skipped, but the task is still
            // cancelled and the -2 callback still fires.
            if (jumpType != 1) {
                LoginDispatcher.notifyLoginCancelled("web页面关闭", mRequest);
            }
            ActivityUtils.closeDialogAcitvityTrans(this);
            UserCenter.getUserInstance(this).cancelCurrentLoginTask();
            LoginCallbackDispatcher.notifyCallback(-2, true, "Web页面关闭", null);
            finish();
        }
    }

    /**
     * Operate 3 gives 3 and 5 gives 4. Operate 22 gives 18 if the URL contains "showmodifypwd" or
     * "modifypwd", 22 if it contains "setpassword", otherwise 17. Any other operate gives 17.
     * mRequest must be non-null.
     */
    private int getType() {
        int type = 17;
        switch (mRequest.getOperate()) {
            case 3:
                type = 3;
                break;
            case 5:
                type = 4;
                break;
            case 22:
                if (TextUtils.isEmpty(url) || (!url.contains("showmodifypwd") && !url.contains("modifypwd"))) {
                    if (TextUtils.isEmpty(url) || !url.contains("setpassword")) {
                        type = 17;
                    } else {
                        type = 22;
                    }
                } else {
                    type = 18;
                }
                break;
            default:
                break;
        }

        return type;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //需要取消掉其他请求
        UserCenter.getUserInstance(this).cancelCurrentLoginTask();
        //绑定动作
        if (mRequest.getOperate() != 22) {
            LoginDispatcher.notifyCallback(getType(), false, "web页面关闭", null);
        } else {
            //如果用户直接返回关闭当前web,那么将通知调用方取消流程。
            LoginDispatcher.notifyPageFinished("web页面关闭", mRequest);
        }
        LoginCallbackDispatcher.notifyCallback(-1, true, "Web页面返回", null);
    }

    @Override
    protected void hideKeyboard() {

    }


    @Override
    protected void onDestroy() {
        webPresenter.unSubscribe();
        super.onDestroy();
    }

    @Override
    public void onLoadFinished() {
        // Skipped once the activity is finishing or destroyed, so the view is not updated after
        // teardown.
        if (loadingView != null && !isDestroyed() && !isFinishing()) {
            loadingView.stateToNormal();
        }
    }

    @Override
    public void onLoading() {
        if (loadingView != null && !isDestroyed() && !isFinishing()) {
            loadingView.stateToLoading();
        }
    }

    @Override
    public void onUrlRedirect(String url) {
        showPageMessage(url, Toast.LENGTH_SHORT);
    }

    @Override
    public void directLoadUrl(String url) {
        if (webPresenter != null) {
            webPresenter.directLoadUrl(url);
        }
    }

    @Override
    public void onRetry() {
        // Retry closes the page instead of reloading it.
        finish();
    }
}
