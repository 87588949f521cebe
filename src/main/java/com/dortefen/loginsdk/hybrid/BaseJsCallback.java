/*
 * Base for page calls that open a native login-related fragment and later answer the page. handle
 * turns the JSON into CallbackParams, and onResult passes them to initWith. initWith stores the
 * WebView, registers this object with UserCenter as a request listener and asks UserCenter to open
 * the fragment named by getFragmentTag. UserCenter later calls onSuccess, onFail or onException.
 * Each of these builds a javascript: URL from the page's callback name, loads it in the stored
 * WebView and unregisters. handle must run before onResult because initWith reads the parsed
 * params.
 */
package com.dortefen.loginsdk.hybrid;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dortefen.loginsdk.bridge.HybridRouter;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.utils.StringCheckUtils;

import org.json.JSONObject;

/**
 * 通过H5调用的登录页面抽象
 */
public abstract class BaseJsCallback implements HybridRouter.ActionHandler<Object>, UserCenter.DoRequestListener {

    /**
     * Shared between initWith and buildJsCall; replaced on each initWith call.
     */
    protected CallbackParams params;
    private Context mContext;
    private WebView mWebView;

    @Override
    public Object handle(WebView webView, @Nullable JSONObject data) {
        return parseParams(webView, data);
    }

    @Override
    public void onResult(WebView webView, @Nullable Object data) {
        initWith(webView, (CallbackParams) data);
    }

    /**
     * 解析参数
     *
     * @param webView
     * @param data
     */
    public CallbackParams parseParams(WebView webView, @Nullable JSONObject data) {
        // A new object on each call; with null data every field stays null.
        CallbackParams params = new CallbackParams();
        if (data != null) {
            params.mobile = data.optString("mobile");
            params.warnkey = data.optString("warnkey");
            params.username = data.optString("username");
            params.jsCallback = data.optString("jscallback");
        }
        return params;
    }

    public void initWith(WebView webView, @Nullable CallbackParams params) {
        mContext = webView.getContext();
        // Returns before registering, leaving params and the WebView unset.
        if (mContext == null) {
            return;
        }
        this.params = params;
        mWebView = webView;
        UserCenter userInstance = UserCenter.getUserInstance(mContext);
        userInstance.registDoRequestListener(this);
        // Only mobile, warnkey, username and the subclass tag are passed; the remaining arguments
        // are empty strings.
        userInstance.jumpToOtherFragment(params.mobile,
                "", "", getFragmentTag(), params.warnkey, "", "", params.username);
    }

    /**
     * 获取子类Fragment，tag
     *
     * @return
     */
    public abstract String getFragmentTag();


    @Override
    public void onSuccess(PassportCommonBean bean) {
        if (isContextNull()) {
            return;
        }

        // The bean's JSON is passed as the callback argument with flag 1; onFail does the same
        // with flag 0.
        String jsMethod = buildJsCall(true, bean.getJsonResult());
        if (!TextUtils.isEmpty(jsMethod)) {
            mWebView.loadUrl(jsMethod);
            LOGGER.log("execute js method: " + jsMethod);
        } else {
            LOGGER.log("回调JS发生错误！jsMethod为空");
        }
        unregister();
    }

    @Override
    public void onFail(PassportCommonBean bean) {
        if (isContextNull()) {
            return;
        }

        String jsMethod = buildJsCall(false, bean.getJsonResult());
        if (!TextUtils.isEmpty(jsMethod)) {
            mWebView.loadUrl(jsMethod);
            LOGGER.log("execute js method: " + jsMethod);
        } else {
            LOGGER.log("回调JS发生错误！jsMethod为空");
        }

        unregister();
    }


    @Override
    public void onException(Exception exception) {
        if (isContextNull()) {
            return;
        }

        // No result is available here, so buildJsCall substitutes an empty JS string literal.
        String jsMethod = buildJsCall(false, "");
        if (!TextUtils.isEmpty(jsMethod)) {
            mWebView.loadUrl(jsMethod);
            LOGGER.log("execute js exception: " + (exception == null ? "null" : exception.getMessage()));
        } else {
            LOGGER.log("回调JS发生错误！jsMethod为空");
        }
        LOGGER.log("回调JS发生异常！exception：" + (exception == null ? "null" : exception.getMessage()));
        unregister();
    }


    /**
     * Builds javascript:fn(flag, result) from params.jsCallback. For example, callback done and
     * success with {"a":1} gives javascript:done(1, {"a":1}). An empty result becomes "", and a
     * missing callback name returns null so callers skip loading.
     */
    private String buildJsCall(boolean success, String result) {
        String jsFunction = params != null ? params.jsCallback : "";
        String resultJson = StringCheckUtils.isEmpty(result) ? "\"\"" : result;
        return !TextUtils.isEmpty(jsFunction) ? "javascript:" + jsFunction + "("
                + (success ? 1 : 0) + ", " + resultJson + ")" : null;
    }

    private boolean isContextNull() {
        return mContext == null;
    }

    /**
     * Called after every answer so that a later UserCenter event does not reach this handler
     * again.
     */
    private void unregister() {
        UserCenter.getUserInstance(mContext).cancelDoRequestListener(this);
    }


    protected static class CallbackParams {
        String mobile;
        String warnkey;
        String username;
        String jsCallback;
    }

}
