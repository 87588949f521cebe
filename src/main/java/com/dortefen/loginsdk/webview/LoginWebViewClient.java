/*
 * Tracks page loading for a WebView, shows and hides an optional RequestLoadingView, and passes
 * URLs that HybridBridge.isPassportProtocol recognises on to native code. onPageStarted clears
 * mHasError, the error callbacks set it and call onLoadError, and onPageFinished reports it
 * through onLoadFinished. Both shouldInterceptRequest overloads share shouldInterceptUrl. It first
 * reports any pending error, and otherwise hands hybrid URLs to the callback and the HybridBridge.
 * setCallback has to be called before loading, since mCallback is used without a null check.
 */
package com.dortefen.loginsdk.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortefen.loginsdk.bridge.HybridBridge;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * 用于拦截网络请求的WebViewClient
 */
public class LoginWebViewClient extends WebViewClient {

    public static final String PASSPORT_SCHEME = "passport://";

    public static final String PASSPORT_NATIVE_SCHEME = "passportnative://";

    public LoginWebViewClient() {
    }

    /**
     * Hybrid处理层
     */
    private HybridBridge mHybridManager;

    /**
     *  Loading View的动画处理
     */
    @Nullable
    private RequestLoadingView mLoadingView;

    /**
     * 是否出现过错误
     */
    private boolean mHasError;

    public void setHybridManager(HybridBridge manager) {
        mHybridManager = manager;
    }

    public void setLoadingView(RequestLoadingView loadingView) {
        mLoadingView = loadingView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Cleared on each page start, so an error from an earlier page does not reach this page's
        // onLoadFinished.
        mHasError = false;
        // loading webview
        if (null != mLoadingView){
            mLoadingView.stateToLoading("加载中...");;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // finish webview
        if (null != mLoadingView) {
            mLoadingView.stateToNormal();
        }
        // Reports whether any counted error arrived since the last onPageStarted.
        mCallback.onLoadFinished(mHasError);
    }



    /**
     * On API 23 and later this overload is called for sub-resource failures as well as the main
     * page, so a failing sub-resource also marks the page as failed.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        LOGGER.d("LoginWebViewClient", "onReceivedError:" + error.getErrorCode() + ":" + error.getDescription().toString());

        // error webview
        if (null != mLoadingView) {
            mLoadingView.stateToNormal();
        }

        // errorCode为-10时不视为加载错误
        if (-10 != error.getErrorCode()) {
            mHasError = true;
            mCallback.onLoadError();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Handled by the WebResourceRequest overload on API 23 and later.
            return;
        }
        LOGGER.d("LoginWebViewClient", "onReceivedError:" + description);
        // Below API 23 this overload is the only error path, and it marks the page failed for
        // every error code.
        mHasError = true;
        // no net
        if (null != mLoadingView) {
            mLoadingView.stateToNormal();
        }
        mCallback.onLoadError();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A hybrid URL navigation clears mHasError. Returning false leaves every navigation to the
        // WebView.
        if (HybridBridge.isPassportProtocol(url)) {
            mHasError = false;
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // When shouldInterceptUrl returns true, the URL has already been passed on to native code,
        // and returning null supplies no substitute response.
        if (shouldInterceptUrl(url)) {
            return null;
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // On API 21 and later requests arrive here, and the same check runs on the request URL as
        // a string.
        if (shouldInterceptUrl(request.getUrl().toString())) {
            return null;
        }
        return super.shouldInterceptRequest(view, request);
    }

    private String TAG = LoginWebViewClient.class.getName();
    private boolean shouldInterceptUrl(String url) {

        LOGGER.d(TAG, "interceptUrlintoJson:" + url);
        try {
            // A pending error takes priority: it is reported once and cleared, and in that call
            // the URL is not checked. A hybrid URL arriving just after an error is therefore not
            // dispatched.
            if (mHasError) {
                mCallback.onLoadError();
                mHasError = false;
                LOGGER.d("LoginWebViewClient", "WebError");
                // 回调不被拦截，走webview
                return false;
            } else if (HybridBridge.isPassportProtocol(url)) {
                // The callback is notified first, and HybridBridge is notified only when one has
                // been set.
                mCallback.onHybridRequest(url);
                if (mHybridManager != null) {
                    mHybridManager.onHybridRequestReceived(url);
                }
                LOGGER.d("LoginWebViewClient", "interceptUrlintoJson-true");
                // 回调被拦截，不走webview
                return true;
            }
        } catch (Exception e) {
            LOGGER.d("LoginWebViewClient", "interceptUrlintoJson-Exception");
            e.printStackTrace();
        }
        // 回调不被拦截，走webview
        LOGGER.d("LoginWebViewClient", "interceptUrlintoJson-false");
        return false;
    }

    public interface WebViewCallback {
        /**
         * webview加载完成
         * @param hasError 是否出现过错误
         */
        void onLoadFinished(boolean hasError);

        /**
         * receive error
         */
        void onLoadError();

        /**
         * 协议回调
         * @param hybridRequest 拦截到的hybrid请求url
         */
        void onHybridRequest(String hybridRequest);

    }

    private WebViewCallback mCallback;

    public void setCallback(WebViewCallback callback) {
        mCallback = callback;
    }
}
