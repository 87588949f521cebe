/*
 * Connects a refresh layout to content that is a CoordinatorLayout. For such content it turns off
 * nested scrolling on the refresh layout and attaches an offset listener to each direct
 * AppBarLayout child. That listener tells the CoordinatorLayoutListener whether the bar is fully
 * expanded and, when load-more is enabled, whether it is fully collapsed. Any Throwable thrown
 * along the way is swallowed, so a failing cast or missing design classes leave the layout as it
 * was.
 */
package com.dortefen.financia.cheetahcore.refresh.util;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.financia.cheetahcore.refresh.api.RefreshKernel;
import com.dortefen.financia.cheetahcore.refresh.api.RefreshLayout;
import com.dortefen.financia.cheetahcore.refresh.listener.CoordinatorLayoutListener;

/**
 * Design 工具类
 */
public class DesignUtil {
    /**
     * 设置协调布局监听
     */
    public static void checkCoordinatorLayout(
            View content,
            final RefreshKernel kernel,
            final CoordinatorLayoutListener listener) {
        try {
            // Any other content type is skipped, and nested scroll on the refresh layout keeps its
            // current setting.
            if (content instanceof CoordinatorLayout) {
                kernel.getRefreshLayout().setEnableNestedScroll(false);
                wrapperCoordinatorLayout((ViewGroup) content, kernel.getRefreshLayout(), listener);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 包装协调布局监听
     */
    private static void wrapperCoordinatorLayout(
            ViewGroup content,
            final RefreshLayout refreshLayout,
            final CoordinatorLayoutListener listener) {
        // Every AppBarLayout among the direct children gets its own listener, not just the first
        // one found; deeper descendants are not searched.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof AppBarLayout) {
                ((AppBarLayout) child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // Worked example: a bar with a total scroll range of 300 reports (true,
                        // false) at offset 0, (false, false) at -120, and (false, true) at -300
                        // when load-more is enabled, because 300 + (-300) <= 0.
                        listener.onCoordinatorUpdate(
                                verticalOffset >= 0,
                                refreshLayout.isEnableLoadMore() && (appBarLayout.getTotalScrollRange() + verticalOffset) <= 0
                        );
                    }
                });
            }
        }
    }
}
