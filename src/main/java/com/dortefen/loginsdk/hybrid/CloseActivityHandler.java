/*
 * Closes the hosting page when the web page asks: handle parses nothing and returns null, and
 * onResult finishes the Activity that owns the WebView, so the WebView's context must be an
 * Activity.
 */
package com.dortefen.loginsdk.hybrid;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.dortefen.loginsdk.bridge.HybridRouter;

import org.json.JSONObject;

/**
 * 处理页面关闭的请求
 */

public class CloseActivityHandler implements HybridRouter.ActionHandler {

    /**
     * 请求解析
     */
    @Override
    public Object handle(WebView webView, @Nullable JSONObject data) {
        return parseParams(webView, data);
    }

    /**
     * 响应数据
     */
    @Override
    public void onResult(WebView webView, @Nullable Object result) {
        // The cast to Void holds because parseParams always returns null.
        closePage(webView, (Void) result);
    }

    /**
     * 调用关闭页面
     */
    public void closePage(WebView webView, @Nullable Void data) {
        ((Activity) webView.getContext()).finish();
    }

    /**
     * 解析数据
     */
    public Void parseParams(WebView webView, @Nullable JSONObject data) {

        return null;
    }

}
