/*
 * Base for page actions whose parsed data is a CallbackAction. onResult captures the WebView's
 * context, the WebView and the data, then hands the data to the subclass's handleRequestBase.
 * buildJsCall turns a result into a javascript: call to the page callback named in that data.
 */
package com.dortefen.loginsdk.hybrid;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dortefen.loginsdk.bridge.HybridRouter;
import com.dortefen.loginsdk.hybrid.action.CallbackAction;
import com.dortefen.loginsdk.utils.StringCheckUtils;

public abstract class BaseWebAction<T extends CallbackAction> implements HybridRouter.ActionHandler<T> {

    protected Context mContext;
    protected WebView mWebView;

    protected T bean;

    @Override
    public void onResult(WebView webView, @Nullable T data) {
        mContext = webView.getContext();
        // A null context stops processing before the bean is stored, so buildJsCall then sees the
        // previous bean or none.
        if (mContext == null) {
            return;
        }
        bean = data;
        mWebView = webView;
        handleRequestBase(data);
    }

    public abstract void handleRequestBase(@Nullable T data);


    /**
     * Same format as BaseJsCallback but with no space after the comma, e.g. javascript:cb(0,"")
     * for a failed empty result; returns null when there is no callback name.
     */
    protected String buildJsCall(boolean success, String result) {
        String jsFunction = bean != null ? bean.getJsCallback() : "";
        String resultJson = StringCheckUtils.isEmpty(result) ? "\"\"" : result;
        return !TextUtils.isEmpty(jsFunction) ? "javascript:" + jsFunction + "(" + (success ? 1 : 0) + "," + resultJson + ")"
                : null;
    }

    protected boolean isContextNull() {
        return mContext == null;
    }

}
