/*
 * Provides AgentWeb with a custom page layout through IWebLayout. The constructor inflates
 * web_layout once, and it keeps the root LinearLayout, the ObservableWebView inside it and a share
 * button. AgentWeb takes the container and WebView through the interface methods, while callers
 * use getShareBtn to attach their own share handling.
 */
package com.dortefen.magicalinsurance.res_lib.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.IWebLayout;
import com.dortefen.magicalinsurance.res_lib.R;

public class WebLayout implements IWebLayout {
    Context context;
    ObservableWebView observableWebView;
    LinearLayout ll;
    private TextView btn_share;

    public WebLayout(Activity context) {
        this.context = context;
        // Inflated with a null parent, so the root is unattached until AgentWeb places the layout
        // returned by getLayout.
        View view = context.getLayoutInflater().inflate(R.layout.web_layout, null);
        observableWebView = view.findViewById(R.id.webView);
        ll = (LinearLayout) view.findViewById(R.id.parent);
        btn_share = view.findViewById(R.id.btn_share);
    }
    @NonNull
    @Override
    public ViewGroup getLayout() {
        // The layout root with the id parent; this is the view AgentWeb inserts into its
        // container.
        return ll;
    }

    @Nullable
    @Override
    public ObservableWebView getWebView() {
        // Returns the ObservableWebView type rather than plain WebView, so callers can use its own
        // methods without casting.
        return observableWebView;
    }

    /**
     * This class attaches no listener to the button; callers must set its click handling
     * themselves.
     */
    public TextView getShareBtn(){
        return btn_share;
    }
}
