/*
 * Supplies a CommonNavigator with one title view per item of a name list and a single line
 * indicator, all styled from one FastConfigModle. setList replaces the data and calls
 * notifyDataSetChanged, and getCount and getTitleView then read from the new list. Each title's
 * click listener moves the shared ViewPager to that title's index, so page order must match list
 * order. The config is fixed at construction, and Builder defaults are used when none is passed.
 */
package com.dortefen.financia.cheetahcommon.magicindicator.fastool;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.dortefen.financia.cheetahcommon.magicindicator.buildins.UIUtil;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.api.CommonNavigatorAdapter;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.api.IPagerIndicator;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.api.IPagerTitleView;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class FastCommonNavigatorAdapter extends CommonNavigatorAdapter {
    private ViewPager mViewPager;
    /**
     * Null until setList is called; getCount treats null as an empty list and returns 0.
     */
    private List<IFastNameApi> list;
    /**
     * Never null after either constructor runs, and every title and indicator style below is read
     * from it.
     */
    private FastConfigModle fastConfigModle;

    public FastCommonNavigatorAdapter(ViewPager pager) {
        this(pager,null);
    }

    public FastCommonNavigatorAdapter(ViewPager pager,FastConfigModle modle) {
        this.mViewPager = pager;
        if(modle!=null) {
            this.fastConfigModle  =modle;
        } else {
            // A null config gets the Builder defaults: title size 16, #CCCCCC normal and #E5B267
            // selected titles, and an indicator 50 wide and 4 high in #E5B267.
            this.fastConfigModle = new FastConfigModle.Builder().build();
        }
    }

    /**
     * 设置应用数据，同时会刷新
     * @param list
     */
    public void setList(List<IFastNameApi> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    public List<IFastNameApi> getList() {
        return this.list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Each title gets the color change from its parent class and the scale-on-swipe from
        // ScaleTransitionPagerTitleView. Color.parseColor throws IllegalArgumentException for a
        // string it cannot parse, so config colors must use a form like "#E5B267".
        SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        simplePagerTitleView.setText(list.get(index).getNavigatorName());
        simplePagerTitleView.setTextSize(fastConfigModle.getTitleTextSize());
        simplePagerTitleView.getPaint().setFakeBoldText(true);
        simplePagerTitleView.setNormalColor(Color.parseColor(fastConfigModle.getTitleTextNormalColor()));
        simplePagerTitleView.setSelectedColor(Color.parseColor(fastConfigModle.getTitleTextSelectedColor()));
        // index is captured as a final value, so the title at position 2 always sends the pager to
        // page 2.
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is passed to the agent before the page changes.
                WmdaAgent.onViewClick(v);
                mViewPager.setCurrentItem(index);
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        // The config's height and width pass through UIUtil.dip2px before they reach the
        // indicator.
        indicator.setLineHeight(UIUtil.dip2px(context, fastConfigModle.getIndicatorHeight()));
        indicator.setLineWidth(UIUtil.dip2px(context, fastConfigModle.getIndicatorWidth()));
        // The line's start edge accelerates and its end edge decelerates with factor 0.65, so the
        // two ends move at different rates during a swipe.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(0.65f));
        indicator.setColors(Color.parseColor(fastConfigModle.getIndicatorColors()));
        return indicator;
    }
}
