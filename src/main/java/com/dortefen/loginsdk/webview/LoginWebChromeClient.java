/*
 * Mirrors page load progress onto a RequestLoadingView: progress below 100 shows the loading state
 * and 100 returns it to normal. mLoadingView is package-visible and has to be set before progress
 * arrives.
 */
package com.dortefen.loginsdk.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dortefen.loginsdk.views.base.RequestLoadingView;

public class LoginWebChromeClient extends WebChromeClient {

    RequestLoadingView mLoadingView;
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            mLoadingView.stateToNormal();

        } else {
            mLoadingView.stateToLoading("加载中...");
        }
        super.onProgressChanged(view, newProgress);
    }
}
