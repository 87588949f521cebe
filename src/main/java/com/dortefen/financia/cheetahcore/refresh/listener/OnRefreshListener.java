/*
 * Set through RefreshLayout.setOnRefreshListener; onRefresh gets the layout, whose finishRefresh
 * ends the refresh.
 */
package com.dortefen.financia.cheetahcore.refresh.listener;

import android.support.annotation.NonNull;

import com.dortefen.financia.cheetahcore.refresh.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
