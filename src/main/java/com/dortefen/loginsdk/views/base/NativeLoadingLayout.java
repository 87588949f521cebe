/*
 * Loading overlay that inflates one loading view into itself, keeps its RotateLoadingView, and
 * ties that spinner's animation to this layout's own visibility. Showing the layout starts the
 * spinner and hiding it stops it, so callers can drive it just by setting visibility. It consumes
 * the touches it receives.
 */
package com.dortefen.loginsdk.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.R;

/**
 * Native应用内部加载的View
 *
 */

public class NativeLoadingLayout extends RelativeLayout {

    private RotateLoadingView loadingView;

    public NativeLoadingLayout(Context context) {
        this(context, null);
    }

    public NativeLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this as the parent but not attached, so its layout_ params are resolved
        // against this RelativeLayout, then added once.
        final View header = inflater.inflate(R.layout.loginsdk_native_loading_view, this, false);
        loadingView = (RotateLoadingView) header.findViewById(R.id.rotate_view);
        addView(header);
    }

    public void startLoading() {
        loadingView.startLoading();
    }

    public void stopLoading() {
        loadingView.stopLoading();
    }

    public void setText(String str) {
        // no-op
    }

    public TextView getTextView() {
        // returns a new TextView that is not attached to this layout
        TextView textView = new TextView(getContext());
        return textView;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Super runs first; GONE or INVISIBLE then stops the spinner and VISIBLE starts it.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stopLoading();
        } else if (visibility == View.VISIBLE) {
            startLoading();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch that reaches the overlay, so taps don't fall through
        // to the views behind it while it is shown.
        return true;
    }
}
