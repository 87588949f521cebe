/*
 * Supplies AgentWeb with a page layout through IWebLayout, built from web_layout_share. This
 * layout has a RelativeLayout root, a WebView and a share button. The constructor inflates the
 * layout once, and the getters return the same views every time. The WebView is returned as a
 * plain WebView, so AgentWeb uses whatever view class the layout declares under that id.
 */
package com.dortefen.magicalinsurance.res_lib.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.agentweb.IWebLayout;
import com.dortefen.magicalinsurance.res_lib.R;

public class WebLayoutShare implements IWebLayout {
    Context context;
    WebView observableWebView;
    RelativeLayout ll;
    private TextView btn_share;

    public WebLayoutShare(Activity context) {
        this.context = context;
        // A null parent leaves the view unattached until AgentWeb adds the root returned by
        // getLayout.
        View view = context.getLayoutInflater().inflate(R.layout.web_layout_share, null);
        observableWebView = view.findViewById(R.id.webView);
        // The cast requires the layout's parent view to be a RelativeLayout; a different root type
        // there would throw ClassCastException here.
        ll = (RelativeLayout) view.findViewById(R.id.parent);
        btn_share = view.findViewById(R.id.btn_share);
    }
    @NonNull
    @Override
    public ViewGroup getLayout() {
        return ll;
    }

    @Nullable
    @Override
    public WebView getWebView() {
        return observableWebView;
    }

    /**
     * Returns the share button with no listener attached, so the caller decides what sharing does.
     */
    public TextView getShareBtn(){
        return btn_share;
    }
}
