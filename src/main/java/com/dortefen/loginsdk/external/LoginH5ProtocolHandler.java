/*
 * Connects a WebView showing passport hybrid pages to the login SDK. The constructor subscribes a
 * CommonWebPresenter to the Activity, creates a HybridBridge for the WebView and injects the
 * presenter's actions into it. Page messages go to the bridge through onHybridRequestReceived, and
 * destroy unsubscribes the presenter and tears down the bridge.
 */
package com.dortefen.loginsdk.external;

import android.app.Activity;
import android.webkit.WebView;

import com.dortefen.loginsdk.bridge.HybridBridge;
import com.dortefen.loginsdk.hybrid.CommonWebPresenter;
import com.dortefen.loginsdk.hybrid.PageCloseHandlerFactory;

public class LoginH5ProtocolHandler {

    private CommonWebPresenter presenter;

    private HybridBridge bridge;

    public LoginH5ProtocolHandler(Activity activity, WebView webView) {
        presenter = new CommonWebPresenter();
        presenter.setActivity(activity).subscribe();
        // The bridge must exist before injectCustomActions registers the presenter's actions on
        // it.
        bridge = HybridBridge.create(webView, PageCloseHandlerFactory.class);
        presenter.injectCustomActions(bridge);
        presenter.setWebView(webView);
    }

    public void onHybridRequestReceived(String resp) {
        this.bridge.onHybridRequestReceived(resp);
    }

    /**
     * 判断是否是 passport 协议
     */
    public static boolean isPassportProtocol(String url) {
        return HybridBridge.isPassportProtocol(url);
    }

    public void destroy(){
        presenter.unSubscribe();
        bridge.destroy();
    }

}
