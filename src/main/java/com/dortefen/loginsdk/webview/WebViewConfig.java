package com.dortefen.loginsdk.webview;

/**
 * Settings shared by the SDK's web pages.
 */
public class WebViewConfig {
    private static final WebViewConfig INSTANCE = new WebViewConfig();

    public static WebViewConfig getInstance() {
        return INSTANCE;
    }
}
