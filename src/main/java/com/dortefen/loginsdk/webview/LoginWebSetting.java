/*
 * Applies one fixed set of options to the WebSettings passed to the constructor. Nothing changes
 * until setDefaultSetting is called, and each call reapplies the same values.
 */
package com.dortefen.loginsdk.webview;

import android.os.Build;
import android.support.annotation.Keep;
import android.webkit.WebSettings;

/**
 * webview 配置类
 */
@Keep
public class LoginWebSetting {
    private final WebSettings mWebSettings;

    /**
     * 构造方法
     * @param settings 要配置的WebSettings
     */
    public LoginWebSetting(WebSettings settings){
        mWebSettings = settings;
    }

    public void setDefaultSetting(){
        //noinspection deprecation
        mWebSettings.setJavaScriptEnabled(true);

        // The version checks guard calls that exist only on, or apply only to, certain API levels.
        // The unconditional calls after them run on every level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebSettings.setDisplayZoomControls(false);
            mWebSettings.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebSettings.setPluginState(WebSettings.PluginState.ON);
            mWebSettings.setSavePassword(false);
        }

        // The comparison is strictly greater than LOLLIPOP, so API 21 itself keeps the WebView's
        // default mixed-content mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
            mWebSettings.setAllowFileAccessFromFileURLs(false);
        }

        // File access is turned off on every API level, separately from the version-guarded file
        // URL options above.
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);

        // 这两行是禁止从缓存加载数据
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 定位
        mWebSettings.setGeolocationEnabled(true);

        // 设置默认字符编码
        mWebSettings.setDefaultTextEncodingName("utf-8");

        // 设置渲染优先级
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 支持js
        mWebSettings.setJavaScriptEnabled(true);

        // Lets page scripts open new windows, for example through window.open, without a user
        // gesture.
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
