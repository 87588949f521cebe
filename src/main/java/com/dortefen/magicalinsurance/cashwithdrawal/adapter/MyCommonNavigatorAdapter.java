/*
 * Supplies a pager indicator's tab strip: one title view per IFastNameApi entry, with a line
 * indicator beneath them. The list starts null and arrives through setList, and getCount reports
 * zero until then. Each title takes an equal share of the screen width. Tapping a title reports
 * the click to WmdaAgent and then moves the ViewPager given at construction to that title's
 * position. The indicator line is visible only when there are at least two entries.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.dortefen.financia.cheetahcommon.magicindicator.buildins.UIUtil;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.api.CommonNavigatorAdapter;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.api.IPagerIndicator;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.api.IPagerTitleView;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.dortefen.financia.cheetahcommon.magicindicator.fastool.IFastNameApi;
import com.dortefen.financia.cheetahcommon.magicindicator.fastool.ScaleTransitionPagerTitleView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class MyCommonNavigatorAdapter extends CommonNavigatorAdapter {
    /*头部数据*/
    private List<IFastNameApi> list;
    /**
     * The pager that title clicks drive; it is set once in the constructor and never replaced.
     */
    private ViewPager mViewPager;


    public MyCommonNavigatorAdapter(ViewPager mViewPager) {

        this.mViewPager = mViewPager;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, then calls notifyDataSetChanged
     * so the base adapter's observers learn that the entries changed.
     */
    public void setList(List<IFastNameApi> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        simplePagerTitleView.setText(list.get(position).getNavigatorName());
        simplePagerTitleView.setTextSize(16);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // The screen width is split by integer division. A 1080-pixel display with 4 entries gives
        // each title 270 pixels; with 7 entries each gets 154 pixels and the remainder is dropped.
        simplePagerTitleView.setWidth(metrics.widthPixels / list.size());
        simplePagerTitleView.getPaint().setFakeBoldText(true);
        simplePagerTitleView.setNormalColor(Color.parseColor("#000000"));
        if (list != null) {
            if (list.size() > 1) {
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
            } else {
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
            }
        } else {
            simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
        }
        // position is a final parameter captured by the listener, so each title moves the pager to
        // the index it was built for.
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);

                mViewPager.setCurrentItem(position);
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setLineHeight(UIUtil.dip2px(context, 4));
        indicator.setLineWidth(UIUtil.dip2px(context, 20));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(0.65f));
        // Two or more entries draw the line in an opaque color. One entry, or no list at all, gets
        // a color with alpha 00, which is fully transparent, so a lone title shows no underline.
        if (list != null) {
            if (list.size() > 1) {
                indicator.setColors(Color.parseColor("#2ACA70"));
            } else {
                indicator.setColors(Color.parseColor("#00FFFFFF"));
            }
        } else {
            indicator.setColors(Color.parseColor("#00FFFFFF"));
        }
        return indicator;
    }
}
