package com.dortefen.carfinancial.cheetahcore.baserecycler.load;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

/**
 * A load-more footer: its layout and the ids of the views shown while loading, after a failed
 * load and once everything is loaded.
 */
public abstract class LoadMoreView {

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getLoadingViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    @IdRes
    protected abstract int getLoadEndViewId();
}
