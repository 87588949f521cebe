/*
 * Holds a ViewPager whose swipe paging can be switched off by a flag. With the flag off both touch
 * hooks return false, so the pager neither takes drags from its children nor handles them itself,
 * while page changes made in code still go through.
 */
package com.dortefen.financia.cheetahextension.utils.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Widgets adapted from the framework's.
 */
public final class UiAdapter {

    private UiAdapter() {
    }

    /**
     * A ViewPager whose paging by swipe can be turned off (setCanScroll(false)); setCurrentItem
     * still works.
     */
    public static class ControlScrollViewPager extends ViewPager {
        private boolean canScroll = true;

        public ControlScrollViewPager(Context context) {
            super(context);
        }

        public ControlScrollViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setCanScroll(boolean canScroll) {
            this.canScroll = canScroll;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // With canScroll false the parent's interception logic is never run, so child views
            // keep every touch.
            return canScroll && super.onInterceptTouchEvent(ev);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return canScroll && super.onTouchEvent(ev);
        }
    }
}
