/*
 * Binds LoadMoreView to the library's stock footer layout by returning that layout's id and the
 * ids of its loading, load-failed and load-ended child views.
 */
package com.dortefen.carfinancial.cheetahcore.baserecycler.load;

import com.dortefen.carfinancial.cheetahcore.R;

public class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.lib_base_rc_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.lib_load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.lib_load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.lib_load_more_load_end_view;
    }
}
