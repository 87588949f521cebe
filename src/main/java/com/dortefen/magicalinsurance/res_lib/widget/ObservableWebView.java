/*
 * Forwards each WebView scroll change to one optional callback after the platform has handled it.
 * Setting the callback to null stops the forwarding.
 */
package com.dortefen.magicalinsurance.res_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells a listener when its content scrolls.
 */
public class ObservableWebView extends WebView {

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view finishes its own scroll handling before the callback sees
        // the new position.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Values pass straight through: l and t become dx and dy, which are absolute offsets
            // rather than deltas. The step is dy - oldy; for example 300 - 250 is 50 pixels down.
            mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    /**
     * Only one callback is held, so a new one replaces the old.
     */
    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    /**
     * Receives the new and old scroll positions (dx/dy are the new x/y offsets).
     */
    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy, int oldx, int oldy);
    }
}
