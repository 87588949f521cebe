package com.dortefen.financia.cheetahcore.refresh.listener;

/**
 * Told by DesignUtil whether an AppBarLayout inside the content lets the layout refresh or load
 * more now.
 */
public interface CoordinatorLayoutListener {
    void onCoordinatorUpdate(boolean enableRefresh, boolean enableLoadMore);
}
