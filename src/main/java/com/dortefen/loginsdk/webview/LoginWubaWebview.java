/*
 * A WebView that configures itself at construction and connects page loading to hybrid request
 * handling. The constructor applies the LoginWebSetting defaults and installs a LoginWebViewClient
 * whose callback is mDispatchCallback. It also creates a HybridBridge, which the client and
 * register then share. mDispatchCallback forwards load-finished, error and hybrid-request events
 * to the caller's WebCallback. It drops them after destroy, and any exception thrown by the
 * WebCallback, including one from a WebCallback that was never set, is only logged.
 */
package com.dortefen.loginsdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortefen.loginsdk.bridge.HybridBridge;
import com.dortefen.loginsdk.bridge.HybridRouter;
import com.dortefen.loginsdk.hybrid.PageCloseHandlerFactory;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * 登录使用的webview
 */

public class LoginWubaWebview extends WebView implements HybridRouter.MatcherRegistrar {
    /**
     * 注册事件
     */
    private HybridBridge mHybridManager;
    /**
     * 网络加载类
     */
    private LoginWebViewClient mWebViewClient;

    /**
     * 是否已经被销毁
     */
    private boolean mDestroyed = false;

    public interface WebCallback {
        public void onFinish(boolean hasError);

        public void onRequest(String hybridRequest);

        public void onError();
    }

    private WebCallback mWebCallback;

    /**
     * hybrid映射回调
     */
    private LoginWebViewClient.WebViewCallback mDispatchCallback = new LoginWebViewClient.WebViewCallback() {
        @Override
        public void onHybridRequest(String hybridRequest) {
            // Events arriving after destroy() has set mDestroyed are dropped.
            if (mDestroyed) {
                return;
            }
            // The try block keeps an exception from the WebCallback out of the WebViewClient
            // callback; it is only logged.
            try {
                mWebCallback.onRequest(hybridRequest);
            } catch (Exception e) {
                LOGGER.log("WebView dispatchRequest error", e);
            }
        }

        @Override
        public void onLoadError() {
            if (mDestroyed) {
                return;
            }
            try {
                mWebCallback.onError();
            } catch (Exception e) {
                LOGGER.log("WebView dispatchError error", e);
            }
        }

        @Override
        public void onLoadFinished(boolean hasError) {
            if (mDestroyed) {
                return;
            }
            try {
                mWebCallback.onFinish(hasError);
            } catch (Exception e) {
                LOGGER.log("WebView dispatchFinish error", e);
            }
        }
    };


    public LoginWubaWebview(Context context) {
        this(context, null);
    }

    public LoginWubaWebview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginWubaWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final WebSettings webSettings = this.getSettings();
        LoginWebSetting loginWubaWebViewSetting = new LoginWebSetting(webSettings);
        loginWubaWebViewSetting.setDefaultSetting();
        // The client gets its callback and HybridBridge before setWebViewClient installs it, so it
        // is fully wired before any page loads.
        mWebViewClient = new LoginWebViewClient();
        // 设置回调
        mWebViewClient.setCallback(mDispatchCallback);
        // 启用Hybrid处理
        mHybridManager = HybridBridge.create(this, PageCloseHandlerFactory.class);
        // 让拦截器也知道HybridManager的存在
        mWebViewClient.setHybridManager(mHybridManager);
        setWebViewClient(mWebViewClient);
        // Removes any JavaScript interface registered under this name, so page scripts cannot
        // reach it.
        removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * The client switches this view between loading and normal on page start, finish and errors.
     * null is allowed because the client checks before each use.
     */
    public void setRequestLoadingView(RequestLoadingView loadingView) {
        mWebViewClient.setLoadingView(loadingView);
    }


    @Override
    public void register(HybridRouter.ActionMatcher ActionMatcher) {
        // 交给HybridBridge注册
        mHybridManager.register(ActionMatcher);
    }

    @Override
    public void destroy() {
        // mDestroyed is set last, after the base WebView and the HybridBridge are destroyed. The
        // dispatch callbacks check it to drop later events.
        super.destroy();
        mHybridManager.destroy();
        mDestroyed = true;
    }

    /**
     * 设置webCallback
     * @param webCallback 页面加载与hybrid请求的回调
     */
    public void setWebCallback(WebCallback webCallback) {
        this.mWebCallback = webCallback;
    }

}
