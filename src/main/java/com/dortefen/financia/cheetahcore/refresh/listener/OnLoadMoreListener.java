/*
 * Set through RefreshLayout.setOnLoadMoreListener; onLoadMore gets the layout, whose
 * finishLoadMore ends the load.
 */
package com.dortefen.financia.cheetahcore.refresh.listener;

import android.support.annotation.NonNull;

import com.dortefen.financia.cheetahcore.refresh.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
