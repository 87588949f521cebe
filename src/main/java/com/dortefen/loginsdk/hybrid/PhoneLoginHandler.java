/*
 * Starts a phone-number login for the web page and reports the outcome to a JavaScript callback.
 * handleLogin registers a one-shot SimpleLoginCallback with LoginClient. It then dispatches a
 * request with operate code 21 that presets the phone number and turns off registration and
 * login-mode switching. When a login with request type 21 finishes, the page callback receives 1
 * or 0 and the result message.
 */
package com.dortefen.loginsdk.hybrid;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dortefen.loginsdk.bridge.HybridRouter;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.LoginSDKBean;

import org.json.JSONObject;

/**
 * 手机登陆
 */

public class PhoneLoginHandler implements HybridRouter.ActionHandler {

    /**
     * Holds the callback from the latest handleLogin; each call unregisters the previous one, so
     * this handler keeps at most one registered.
     */
    SimpleLoginCallback loginCallback;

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
        handleLogin(webView, (PhoneLoginParams) result);
    }

    /**
     * 解析数据
     */
    public PhoneLoginParams parseParams(WebView webView, @Nullable JSONObject data) {
        PhoneLoginParams params = new PhoneLoginParams();
        if (data != null) {
            // Missing keys become empty strings; a null data leaves both fields null.
            params.phone = data.optString("phone");
            params.callbackName = data.optString("jscallback");
        }
        return params;
    }

    /**
     * 手机登陆
     */
    public void handleLogin(WebView webView, @Nullable PhoneLoginParams result) {
        String phone = result != null ? result.phone : "";
        final String jsMethod = result != null ? result.callbackName : "";
        if (loginCallback != null) {
            LoginClient.unregister(loginCallback);  //注销上一个登录广播
        }
        loginCallback = new SimpleLoginCallback() {
            @Override
            public void onLogin58Finished(boolean isSuccess, String result, @Nullable LoginSDKBean bean) {
                if (bean != null) {
                    // Only request type 21 answers the page; other finished requests still
                    // unregister this callback below.
                    if (bean.getRequestType() == 21 &&
                            !TextUtils.isEmpty(jsMethod) && isValidCallbackName(jsMethod)) {

                        // quote escapes the message as a JSON string, so method app.cb with
                        // success and message ok gives javascript:app.cb(1, "ok"); a null message
                        // becomes the text null.
                        String js = "javascript:" + jsMethod + "(" + (isSuccess ? 1 : 0) + ", "
                                + JSONObject.quote(String.valueOf(result)) + ")";
                        webView.loadUrl(js);
                        LOGGER.log("execute js method: " + js);
                    }
                }
                // Runs for every finished login, so the callback is removed after its first call
                // whatever the outcome.
                LoginClient.unregister(this);  //请求完成后就注销掉
            }
        };
        LoginClient.register(loginCallback);

        // 发起登录请求
        LoginDispatcher.dispatchRequest(webView.getContext(), new Request.Builder()
                .setOperate(21)
                .setPhoneNumber(phone) // 预设手机号
                .setRegistEnable(false) // 禁用注册流程
                .setAccountLoginSwitchEnable(false) //关闭密码/手机快速登陆切换
                .setSocialEntranceEnable(true)
                .create());
    }

    private static boolean isValidCallbackName(String name) {
        return name != null
                && name.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");
    }

    public static class PhoneLoginParams {
        String phone;
        String callbackName;
    }
}
