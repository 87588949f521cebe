/*
 * Follows a redirect URL sent by the web page and reports the result to both the page and native
 * listeners. handle decodes the JSON into a RedirectAction, and handleRequestBase passes it to
 * handleRequest. handleRequest checks the URL and the network, then starts the request through a
 * LoginTaskManager with redirectCallback. Each callback branch answers the JavaScript side,
 * cancels the redirect request, then acts on the challenge type read from bean: identityVerify,
 * transferTel or any other. The WebPageListener methods forward to the listener set by
 * setWebAction and do nothing when none is set.
 */
package com.dortefen.loginsdk.hybrid;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseWebActivity;
import com.dortefen.loginsdk.hybrid.action.CallbackAction;
import com.dortefen.loginsdk.hybrid.action.RedirectAction;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.LoginTaskManager;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.callback.UserCallback;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;

import org.json.JSONObject;

/**
 * 重定向
 */

public class RedirectLoginHandler extends BaseWebAction implements LoginBaseWebActivity.WebPageListener {

    private LoginBaseWebActivity.WebPageListener mILoginWebAction;
    private final String TAG = RedirectLoginHandler.class.getName();
    /**
     * Created on the first request that passes the URL and network checks, and reused after that.
     */
    LoginTaskManager mAllLoginRequest = null;

    /**
     * The callback methods use mAllLoginRequest, which handleRequest creates before any request
     * starts.
     */
    private UserCallback redirectCallback = new UserCallback() {

        @Override
        public void onSuccess(PassportCommonBean passportCommonBean) {

            // 回调JS
            LOGGER.d(TAG, "onRedirectRequestSuccess");
            isContextNull();
            String message = ErrorCode.getErrorMsg(ErrorCode.EC_OK);  // 成功
            String js = buildJsCall(true, message);
            if (!TextUtils.isEmpty(js)) {
                directLoadUrl(js);// 回调JS
            } else {
                LOGGER.d(TAG, "回调JS发生错误！jsMethod为空");
            }

            mAllLoginRequest.cancelRedirect();  // 取消重定向网络请求

            // identityVerify stores the result as a jump-to-web success, transferTel notifies code
            // -14 with success, and any other type notifies code -13; all three then close the
            // page.
            if ("identityVerify".equalsIgnoreCase(((RedirectAction) bean).getChallengeType())) {
                UserCenter.getUserInstance(mWebView.getContext()).setJumpToWebPageSuccess(passportCommonBean);
            } else if ("transferTel".equalsIgnoreCase(((RedirectAction) bean).getChallengeType())) {
                // 回传接口
                LoginCallbackDispatcher.notifyCallback(-14, true, "迁移账号完成",
                        passportCommonBean);
            } else {
                LoginCallbackDispatcher.notifyCallback(-13, true, "", passportCommonBean);
            }
            ((Activity) mWebView.getContext()).finish();
        }

        @Override
        public void onComplete(PassportCommonBean passportCommonBean) {

            // The page callback gets true here, as in onSuccess, but with the server's message
            // instead of the success text.
            LOGGER.d(TAG, "onRedirectRequestWrong : " + passportCommonBean.getMsg());

            isContextNull();

            String message = passportCommonBean.getMsg();             // JS回调返回信息
            String js = buildJsCall(true, message);
            if (!TextUtils.isEmpty(js)) {
                directLoadUrl(js);// 回调JS
            } else {
                LOGGER.d(TAG, "回调JS发生错误！jsMethod为空");
            }

            mAllLoginRequest.cancelRedirect();  // 取消重定向网络请求

            // identityVerify keeps the page open, ends the loading state and shows the message;
            // transferTel closes the page and then notifies -14 with failure; other types notify
            // -13 with failure and leave the page open.
            if ("identityVerify".equalsIgnoreCase(((RedirectAction) bean).getChallengeType())) {
                LOGGER.d(TAG, message);
                onLoadFinished();
                onUrlRedirect(message);
            } else if ("transferTel".equalsIgnoreCase(((RedirectAction) bean).getChallengeType())) {
                // 关闭当前页面
                ((Activity) mWebView.getContext()).finish();
                //回调接口
                LoginCallbackDispatcher.notifyCallback(-14,
                        false, "迁移账号完成", passportCommonBean);
            } else {
                LoginCallbackDispatcher.notifyCallback(-13, false, "", passportCommonBean);
            }

        }

        @Override
        public void onRequestException(Exception e) {

            LOGGER.d(TAG, "onRedirectRequestException" + (e != null ? e.toString() : ""));

            isContextNull();

            // 回调JS
            String message = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_GATEWAY_VERIFY_FAILED);  // 加载失败
            // Only this path passes false to the page callback, together with the
            // gateway-verify-failed message.
            String js = buildJsCall(false, message);
            if (!TextUtils.isEmpty(js)) {
                directLoadUrl(js);// 回调JS
                LOGGER.d(TAG, "execute js exception: " + (e == null ? "null" : e.getMessage()));
            } else {
                LOGGER.d(TAG, "回调JS发生错误！jsMethod为空");
            }

            mAllLoginRequest.cancelRedirect();  // 取消重定向网络请求

            // Branches as onComplete does, but there is no server bean, so the native
            // notifications carry null.
            if ("identityVerify".equalsIgnoreCase(((RedirectAction) bean).getChallengeType())) {
                onLoadFinished();
                String errorMsg = ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_GATEWAY_VERIFY_FAILED);
                // 加载失败
                onUrlRedirect(errorMsg);

            } else if ("transferTel".equalsIgnoreCase(((RedirectAction) bean).getChallengeType())) {
                // 关闭当前页面
                ((Activity) mWebView.getContext()).finish();
                //回调接口
                LoginCallbackDispatcher.notifyCallback(-14, false, "迁移账号完成,登录失败", null);

            } else {
                LoginCallbackDispatcher.notifyCallback(-13, false, "重定向请求失败", null);
            }

        }
    };

    @Override
    public Object handle(WebView webView, @Nullable JSONObject data) {
        return parseRequest(webView, data);
    }

    @Override
    public void handleRequestBase(@Nullable CallbackAction action) {
        handleRequest((RedirectAction) action);
    }

    public void setWebAction(LoginBaseWebActivity.WebPageListener webPageListener) {
        mILoginWebAction = webPageListener;
    }

    /**
     * A null data gives a null action, which handleRequest treats like an empty URL.
     */
    public RedirectAction parseRequest(WebView webView, @Nullable JSONObject data) {
        RedirectAction action = null;
        if (data != null) {
            action = new RedirectAction();
            action.decode(data);
        }
        return action;
    }

    public void handleRequest(@Nullable RedirectAction action) {
        // 如果是重定向地址为空，则直接返回错误
        if (action == null || TextUtils.isEmpty(action.getRedirectUrl())) {

            // Without a URL every branch shows an error and offers a retry. transferTel first
            // notifies the native side of failure, and identityVerify and transferTel show the
            // move-login error instead of the general login error.
            if (action != null
                    && "identityVerify".equalsIgnoreCase(
                    action.getChallengeType())) {
                onUrlRedirect(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_MOVE_LOGIN_FAIL));
                onRetry();

            } else if (action != null && "transferTel".equalsIgnoreCase(
                    action.getChallengeType())) {
                LoginCallbackDispatcher.notifyCallback(-14, false, "迁移账号完成，登录失败",
                        null);
                onUrlRedirect(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_MOVE_LOGIN_FAIL));
                onRetry();

            } else {

                onUrlRedirect(ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_LOGIN_EXCEPTION));
                onRetry();
            }

            return;
        }

        // Built from the WebView's context, so mWebView must be set before the first request.
        if (mAllLoginRequest == null) {
            mAllLoginRequest = new LoginTaskManager(this.mWebView.getContext());
        }

        // 如果网络不可用，直接返回网络错误
        if (!DeviceUtils.isNetworkAvailable(mContext)) {
            onUrlRedirect(mContext.getString(R.string.net_unavailable_exception_msg));
            return;
        }

        // 加载重定向地址
        if ("identityVerify".equalsIgnoreCase(action.getChallengeType())) {
            onLoading();
        }

        // Any earlier redirect is cancelled before the new one starts.
        mAllLoginRequest.cancelRedirect();
        mAllLoginRequest.requestRedirect(action.getRedirectUrl(), redirectCallback);
    }

    /**
     * 加载等待中，请等待...
     */
    @Override
    public void onLoading() {
        if (mILoginWebAction != null) {
            mILoginWebAction.onLoading();
        }
    }

    @Override
    public void onLoadFinished() {

        if (mILoginWebAction != null) {
            mILoginWebAction.onLoadFinished();
        }
    }

    @Override
    public void onUrlRedirect(String s) {

        if (mILoginWebAction != null) {
            mILoginWebAction.onUrlRedirect(s);
        }
    }

    @Override
    public void directLoadUrl(String url) {

        if (mILoginWebAction != null) {
            mILoginWebAction.directLoadUrl(url);
        }
    }

    @Override
    public void onRetry() {

        if (mILoginWebAction != null) {
            mILoginWebAction.onRetry();
        }
    }
}
