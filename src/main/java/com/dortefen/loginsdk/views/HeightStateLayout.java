/*
 * A LinearLayout that reports changes in its bottom edge to a listener after each layout pass. The
 * first pass reports STATE_INIT. Later passes report STATE_SHRUNK when the bottom is above the
 * first recorded value and STATE_UNCHANGED when it equals it. Each report is posted to run 20 ms
 * later.
 */
package com.dortefen.loginsdk.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 一个检测高度变化的布局控件
 */
public class HeightStateLayout extends LinearLayout {
    /**
     * The values are negative and reach HeightChangeListener.onChanged as int.
     */
    public static final byte STATE_INIT = -1; // 初始化
    public static final byte STATE_UNCHANGED = -2; // 没有变化
    public static final byte STATE_SHRUNK = -3; // 变小了

    private int mHeight;
    private int mState;
    private HeightChangeListener listener;
    private boolean mHasInit = false;

    public HeightStateLayout(Context context) {
        super(context);
    }

    public HeightStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightStateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeightStateLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnHeightStateChangedListener(HeightChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // mHeight keeps the bottom coordinate from the first layout only and is never updated, so
        // every later pass is compared with that first value. On the first pass both INIT and
        // UNCHANGED are posted, since mHeight equals b.
        if (!mHasInit) {
            mHasInit = true;
            mHeight = b;
            notifyStateChanged(STATE_INIT);
        }
        // A bottom larger than the first one, meaning the layout grew, sends nothing.
        if (mHasInit && mHeight > b) {
            notifyStateChanged(STATE_SHRUNK);
        }
        if (mHasInit && mHeight == b) {
            notifyStateChanged(STATE_UNCHANGED);
        }
    }

    /**
     * mState records the latest state, but the posted runnable delivers its own captured copy.
     */
    private void notifyStateChanged(int state) {
        mState = state;
        final int postedState = state;
        // Each post carries its own state, so several posts within 20 ms deliver each state in order.
        this.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onChanged(postedState);
                }
            }
        }, 20);
    }

    private Runnable mNotifyListener = new Runnable() {

        @Override
        public void run() {
            if (listener != null) {
                listener.onChanged(mState);
            }
        }
    };

    public interface HeightChangeListener {
        public void onChanged(int state);
    }

}
