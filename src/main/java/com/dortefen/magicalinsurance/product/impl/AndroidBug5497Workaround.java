package com.dortefen.magicalinsurance.product.impl;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen activity the window does not resize for the soft keyboard, so a web page's
 * input can end up under it. This watches the visible area of the content and sets the content
 * view's height to it, so the page shrinks above the keyboard and grows back when it closes.
 */
public class AndroidBug5497Workaround {

    private final View mChild;
    private final FrameLayout.LayoutParams mParams;
    private int mLastVisibleHeight;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChild = content.getChildAt(0);
        mParams = (FrameLayout.LayoutParams) mChild.getLayoutParams();
        mChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect r = new Rect();
        mChild.getWindowVisibleDisplayFrame(r);
        int visible = r.bottom;
        if (visible == mLastVisibleHeight) {
            return;
        }
        int full = mChild.getRootView().getHeight();
        // More than a quarter of the screen hidden means the keyboard is up.
        mParams.height = full - visible > full / 4 ? visible : ViewGroup.LayoutParams.MATCH_PARENT;
        mChild.requestLayout();
        mLastVisibleHeight = visible;
    }
}
