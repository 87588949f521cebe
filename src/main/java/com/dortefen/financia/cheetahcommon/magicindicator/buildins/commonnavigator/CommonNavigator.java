/*
 * A horizontal row of adapter-supplied titles with an indicator view stacked on top. init rebuilds
 * the whole tree from the adapter, and it runs on setAdapter, on every adapter data change, and on
 * attach to a MagicIndicator. After each layout, onLayout gives the indicator each title's bounds.
 * Page events are spread to the titles, as leave, enter, select and deselect calls, and to the
 * indicator. mCurrentIndex carries the selected page across rebuilds and layouts.
 */
package com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dortefen.financia.cheetahcommon.magicindicator.abs.IPagerNavigator;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.api.CommonNavigatorAdapter;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.api.IPagerIndicator;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.api.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from the adapter with its indicator drawn over them. In adjust mode the titles
 * share the width equally.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    /**
     * The observer is registered on this adapter only; swapping adapters moves the registration.
     */
    private CommonNavigatorAdapter mAdapter;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    /**
     * Read only in init when the title layout params are chosen, so it must be set before
     * setAdapter or attach; changing it later does not rebuild the row.
     */
    private boolean mAdjustMode;
    /**
     * Last selected page. It survives rebuilds and is reset to 0 when the adapter shrinks below
     * it.
     */
    private int mCurrentIndex;
    /**
     * Any adapter data change rebuilds all titles and the indicator.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Returning early for the same adapter avoids registering the observer twice.
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Runs even for a null adapter, which leaves only an empty title container.
        init();
    }

    private void init() {
        // Drops the old titles and indicator. The indicator reference is cleared so onLayout and
        // the page events never reach a stale one.
        removeAllViews();
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTitleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Title views that are not Views are skipped, so the container may hold fewer children
            // than count. Later lookups go by child index.
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                // In adjust mode each title gets width 0 and weight 1, so 4 titles in 400 px get
                // 100 px each; otherwise each title takes its own content width.
                LinearLayout.LayoutParams lp = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mTitleContainer.addView((View) title, lp);
            }
        }
        // An indicator is only requested when there is at least one page. It is added after the
        // container, so it draws above the titles.
        if (count > 0) {
            mIndicator = mAdapter.getIndicator(getContext());
            if (mIndicator instanceof View) {
                addView((View) mIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // If the adapter shrinks from 4 pages to 2 while page 3 is selected, the selection falls
        // back to 0.
        if (mCurrentIndex >= count) {
            mCurrentIndex = 0;
        }
        // Reapplies the selection state to the freshly built title views.
        onPageSelected(mCurrentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Title positions are known only after layout, so the indicator gets one rectangle per
        // title from the title container, in order.
        if (mIndicator != null) {
            List<Rect> bounds = new ArrayList<>();
            for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
                View v = mTitleContainer.getChildAt(i);
                bounds.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
            }
            mIndicator.onPositionDataProvide(bounds);
            // Places the indicator on the current page with zero offset, because the new layout
            // may have moved the titles.
            mIndicator.onPageScrolled(mCurrentIndex, 0f, 0);
        }
    }

    public IPagerTitleView getPagerTitleView(int index) {
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        // Every child of the container was added in init from the adapter's title views.
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    public IPagerIndicator getPagerIndicator() {
        return mIndicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Titles receive the actual child count, which can be lower than the adapter's count.
        int count = mTitleContainer == null ? 0 : mTitleContainer.getChildCount();
        IPagerTitleView current = getPagerTitleView(position);
        // On the last page, position + 1 has no title and returns null, so only the current title
        // gets a leave call.
        IPagerTitleView next = getPagerTitleView(position + 1);
        if (current != null) {
            // The current and next titles receive the same offset; at offset 0.3 the current title
            // leaves and the next enters by that same fraction.
            current.onLeave(position, count, positionOffset, true);
        }
        if (next != null) {
            next.onEnter(position + 1, count, positionOffset, true);
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored even when out of range; then no title matches and all titles are deselected.
        mCurrentIndex = position;
        int count = mTitleContainer == null ? 0 : mTitleContainer.getChildCount();
        // Each title gets a full-state call with fraction 1f, either selected and entered or
        // deselected and left, so leftovers from a partial scroll are cleared.
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = getPagerTitleView(i);
            if (i == position) {
                title.onSelected(i, count);
                title.onEnter(i, count, 1f, true);
            } else {
                title.onDeselected(i, count);
                title.onLeave(i, count, 1f, true);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // MagicIndicator calls this after adding the view, so the row is rebuilt with the current
        // adapter and adjust mode.
        init();
    }
}
