/*
 * Finishes an account logout for the web page. The parsed isSuccess flag chooses between two
 * paths: remove the account locally and close the page, or report failure through LoginDispatcher
 * with code 21.
 */
package com.dortefen.loginsdk.hybrid;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.dortefen.loginsdk.bridge.HybridRouter;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.UserCenter;

import org.json.JSONObject;

/**
 * 登出
 */

public class LogoutHandler implements HybridRouter.ActionHandler {

    /**
     * 请求
     */
    @Override
    public Object handle(WebView webView, @Nullable JSONObject data) {
        return parseParams(webView, data);
    }

    /**
     * 响应
     */
    @Override
    public void onResult(WebView webView, @Nullable Object result) {
        handleLogout(webView, (LogoutParams) result);
    }

    /**
     * 解析注销参数
     */
    public LogoutParams parseParams(WebView webView, @Nullable JSONObject data) {
        LogoutParams params = new LogoutParams();
        if (data != null) {
            // Absent keys default to false and an empty user id, so a request without isSuccess
            // counts as a failure.
            params.isSuccess = data.optBoolean("isSuccess", false);
            params.userId = data.optString("userId", "");
        }
        return params;
    }

    public void handleLogout(WebView webView, @Nullable LogoutParams result) {
        // A null result is treated the same as a failed logout.
        boolean isSuccess = result != null ? result.isSuccess : false;
        String userId = result != null ? result.userId : "";
        if (isSuccess) {
            LOGGER.log("注销账号成功，userid:" + userId);
            // The account is removed before the Activity finishes; the WebView's context must be
            // an Activity.
            UserCenter.getUserInstance(webView.getContext()).offAccount(userId);
            ((Activity) webView.getContext()).finish();
        } else {
            LOGGER.log("注销账号失败");
            LoginDispatcher.notifyCallback(21, false, "注销账号失败");
        }
    }

    public static class LogoutParams {
        boolean isSuccess;

        String userId;
    }
}
