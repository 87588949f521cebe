/*
 * Shows a pager of guide images with a circle indicator, then leaves for the home screen. The go
 * listener is given both to the adapter, which attaches it to the last image, and to the bt_go
 * button. initData builds the adapter first, and doBusiness then attaches it to the pager, wires
 * up the indicator and sets the button listener. Leaving the guide stores a "guide" flag, routes
 * to "/home/index" and finishes this activity. Back presses go first to BackHandlerUtils and
 * otherwise need a fast second press to exit the app.
 */
package com.dortefen.magicalinsurance.index;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.financia.cheetahcore.activitystackmanager.ActivityManager;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.base.api.ICloseSlide;
import com.dortefen.financia.cheetahextension.utils.Utils;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.ScaleCircleNavigator;
import com.dortefen.magicalinsurance.biz_common.util.BackHandlerUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.Arrays;
import java.util.List;

import com.dortefen.financia.cheetahcommon.magicindicator.MagicIndicator;
import com.dortefen.financia.cheetahcommon.magicindicator.ViewPagerHelper;

@Route(path = "/index/guide")
public class GuideActivity extends BaseActivity implements ICloseSlide {
    private GuidePagerAdapter adapter;
    private ViewPager mViewPager;
    private TextView bt_go;

    private MagicIndicator magic_indicator;

    /**
     * Each entry is one guide page, and list.length also sets the number of indicator circles, so
     * the pages and the circles stay in step.
     */
    private static final Integer[] list = new Integer[]{
            R.mipmap.guide1,
            R.mipmap.guide2,
            R.mipmap.guide3
    };
    /**
     * Arrays.asList gives a fixed-size view backed by list, so the adapter sees exactly these
     * three images.
     */
    private static final List<Integer> mDataList = Arrays.asList(list);

    @Override
    public void initData(Bundle bundle) {
        // go is already set here because field initializers run while the activity is constructed,
        // before any lifecycle method runs.
        adapter = new GuidePagerAdapter(mDataList, go);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView(Bundle bundle, View view) {
        mViewPager = (ViewPager) f(R.id.view_pager);
        bt_go = (TextView) f(R.id.bt_go);
        magic_indicator = (MagicIndicator) f(R.id.magic_indicator);
    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void doBusiness() {
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int lastIndex = list.length - 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(Utils.getApp());
        // This makes one circle per guide image, three in total.
        scaleCircleNavigator.setCircleCount(list.length);

        scaleCircleNavigator.setNormalCircleColor(Color.LTGRAY);
        scaleCircleNavigator.setSelectedCircleColor(Color.DKGRAY);

        // Tapping a circle jumps the pager to the page at the same index.
        scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                mViewPager.setCurrentItem(index);
            }
        });

        magic_indicator.setNavigator(scaleCircleNavigator);
        // Binding makes the indicator follow the pager as the user swipes.
        ViewPagerHelper.bind(magic_indicator, mViewPager);

        // The button shares its listener with the last page's image, so either one leaves the
        // guide.
        bt_go.setOnClickListener(go);

    }

    private View.OnClickListener go = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The "guide" flag is stored in the "device" KV store before the app routes to the
            // home screen and this activity finishes.
            WmdaAgent.onViewClick(v);
            // 进入首页
            KV.getInstance("device").put("guide", true);
            ActivityManager.registerDelayFinish(GuideActivity.class);
            ARouter.getInstance().build("/home/index").navigation();
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // The double-press exit runs only when BackHandlerUtils does not handle the press.
        if (!BackHandlerUtils.handleBackPress(this)) {
            // If this press follows the last one quickly, the activity closes and all activities
            // are finished. Otherwise a toast asks for a second press.
            boolean isFast = ViewHelper.toFastIntercept();
            // 快速按两次返回键退出App
            if (isFast) {
                super.onBackPressed();
                ActivityManager.finishAllActivities();
            } else {
                CToast.showShort(getString(R.string.toast_back_exit));
            }
        }
    }
}
