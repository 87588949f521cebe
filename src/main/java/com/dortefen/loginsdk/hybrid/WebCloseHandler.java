/*
 * Handles a web page's close event: handle decodes the JSON into a PageEventAction, and
 * handleRequestBase passes it on. There the clearData and closePage flags each trigger their own
 * native notification.
 */
package com.dortefen.loginsdk.hybrid;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.dortefen.loginsdk.hybrid.action.CallbackAction;
import com.dortefen.loginsdk.hybrid.action.PageEventAction;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.log.LOGGER;

import org.json.JSONObject;

/**
 * web请求关闭页面
 */

public class WebCloseHandler extends BaseWebAction {

    private final String TAG = PageEventAction.class.getName();

    @Override
    public Object handle(WebView webView, @Nullable JSONObject data) {
        return parseParams(webView, data);
    }

    @Override
    public void handleRequestBase(@Nullable CallbackAction action) {
        handleParams((PageEventAction) action);
    }


    public PageEventAction parseParams(WebView webView, @Nullable JSONObject data) {
        PageEventAction action = null;
        if (data != null) {
            action = new PageEventAction();
            action.decode(data);
        }
        return action;
    }

    public void handleParams(@Nullable PageEventAction action) {
        if (action != null) {
            // Each flag counts only when it is the string 1, and the two are independent, so with
            // both set the data clear is sent first and then the page closes.
            if ("1".equalsIgnoreCase(action.getClearData())) {
                LoginCallbackDispatcher.notifyCallback(-12, true,
                        "web请求清理数据", null);
            }
            if ("1".equalsIgnoreCase(action.getClosePage())) {
                ((Activity) mWebView.getContext()).finish();
                LoginCallbackDispatcher.notifyCallback(-3, true, "web页面关闭", null);
            }
        } else {
            LOGGER.d(TAG, "onFinishedInMainThread:data is null");
        }
    }

}
