package com.dortefen.financia.cheetahcore.refresh.api;

/**
 * What the layout's helpers may reach of it.
 */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
