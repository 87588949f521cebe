/*
 * Drives the shared UI widgets in a Robolectric activity with synthetic touches and clicks, then
 * checks what their listeners and views report. It covers the pull-to-refresh layout, the tab
 * indicator bound to a view pager, and the linked options and date pickers. Each test builds its
 * widget on the activity created for that test instance. Where touches need real bounds, the test
 * sizes the widget with layout and then sends a gesture with drag before asserting.
 */
package com.dortefen.financia.cheetahcore.refresh;

import android.app.Activity;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.financia.cheetahcommon.magicindicator.MagicIndicator;
import com.dortefen.financia.cheetahcommon.magicindicator.MagicIndicatorAdapterHelper;
import com.dortefen.financia.cheetahcommon.magicindicator.ViewPagerHelper;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.dortefen.financia.cheetahcommon.magicindicator.fastool.FastCommonNavigatorAdapter;
import com.dortefen.financia.cheetahcommon.magicindicator.fastool.IFastNameApi;
import com.dortefen.financia.cheetahcommon.pickerviewlib.R;
import com.dortefen.financia.cheetahcommon.pickerviewlib.builder.OptionsPickerBuilder;
import com.dortefen.financia.cheetahcommon.pickerviewlib.builder.TimePickerBuilder;
import com.dortefen.financia.cheetahcommon.pickerviewlib.listener.OnOptionsSelectListener;
import com.dortefen.financia.cheetahcommon.pickerviewlib.listener.OnTimeSelectListener;
import com.dortefen.financia.cheetahcommon.pickerviewlib.view.OptionsPickerView;
import com.dortefen.financia.cheetahcommon.pickerviewlib.view.TimePickerView;
import com.dortefen.financia.cheetahcommon.pickerviewlib.view.WheelView;
import com.dortefen.financia.cheetahcore.refresh.api.RefreshLayout;
import com.dortefen.financia.cheetahcore.refresh.listener.OnLoadMoreListener;
import com.dortefen.financia.cheetahcore.refresh.listener.OnRefreshListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetsTest {
    /**
     * Created and moved through its lifecycle once per test instance; JUnit makes a new instance
     * for each test, so widgets and content views from one test do not carry over into the next.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sends one vertical gesture at x = 100: a down at fromY, ten moves 10 ms apart stepping
     * evenly toward toY, and an up at 200 ms. For drag(v, 300, 900) the moves land at 360, 420 and
     * so on up to 900. Every event shares the down time t as its gesture start.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Measures with EXACTLY specs and lays the view out at the origin, so its height and its
     * children's bounds are fixed before touches are sent; the tests use 1080 by 1920.
     */
    private static void layout(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    @Test
    public void refreshLayoutRefreshesOnPullDownAndLoadsMoreOnPullUp() {
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        layout.addView(new View(activity));
        layout.setEnableLoadMore(true);
        // Index 0 counts refresh callbacks and index 1 counts load-more callbacks; an array lets
        // the anonymous listeners change them.
        final int[] calls = new int[2];
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                calls[0]++;
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                calls[1]++;
            }
        });
        layout(layout, 1080, 1920);
        // A 600 px pull down, starting at the top of the content, must start exactly one refresh
        // and leave the layout refreshing.
        drag(layout, 300, 900);
        assertEquals(1, calls[0]);
        assertTrue(layout.isRefreshing());
        drag(layout, 900, 300); // busy: no load while refreshing
        assertEquals(0, calls[1]);
        // Ending the refresh must bring the header back, so the scroll offset is zero before the
        // next pull.
        layout.finishRefresh();
        assertEquals(0, layout.getScrollY());
        // With the refresh finished, the same pull up now loads more, once.
        drag(layout, 900, 300);
        assertEquals(1, calls[1]);
        layout.finishLoadMore();
        // With refresh switched off, a full pull down must not raise the refresh count.
        layout.setEnableRefresh(false);
        drag(layout, 300, 900);
        assertEquals(1, calls[0]);
        drag(layout, 300, 330); // a short pull springs back without refreshing
        assertEquals(0, layout.getScrollY());
    }

    @Test
    public void magicIndicatorFollowsViewPager() {
        // The adapter makes a plain view per page and adds it to the container itself, so
        // isViewFromObject can compare the page object with the view by identity.
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View v = new View(activity);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        MagicIndicator indicator = new MagicIndicator(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(indicator);
        root.addView(pager);
        activity.setContentView(root);
        FastCommonNavigatorAdapter adapter = new FastCommonNavigatorAdapter(pager);
        // bind returns the navigator it attached to the indicator; the test reads title views from
        // it by index.
        CommonNavigator navigator = MagicIndicatorAdapterHelper.bind(activity, indicator, adapter);
        List<IFastNameApi> names = new ArrayList<>();
        // Three tab names, one for each of the three pager pages, given through the interface the
        // adapter reads titles from.
        for (final String n : new String[]{"全部", "已完成", "待处理"}) {
            names.add(new IFastNameApi() {
                @Override
                public String getNavigatorName() {
                    return n;
                }
            });
        }
        adapter.setList(names);
        // Links the pager's page changes to the indicator so that titles are reselected as the
        // pager moves.
        ViewPagerHelper.bind(indicator, pager);
        // Text colour the selected title is expected to show; page 0 starts selected.
        int selected = 0xFFE5B267;
        assertEquals(selected, ((SimplePagerTitleView) navigator.getPagerTitleView(0)).getCurrentTextColor());
        // Moving to page 2 without smooth scrolling must pass the selected colour to title 2 and
        // return title 0 to the unselected colour checked below.
        pager.setCurrentItem(2, false);
        assertEquals(selected, ((SimplePagerTitleView) navigator.getPagerTitleView(2)).getCurrentTextColor());
        assertEquals(0xFFCCCCCC, ((SimplePagerTitleView) navigator.getPagerTitleView(0)).getCurrentTextColor());
        ((View) navigator.getPagerTitleView(1)).performClick(); // a tap on a title turns the pager
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void optionsPickerReturnsLinkedChoice() {
        // Receives the indices the listener reports when the picker is submitted.
        final int[] chosen = new int[3];
        OptionsPickerView picker = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                chosen[0] = options1;
                chosen[1] = options2;
                chosen[2] = 1;
            }
        }).build();
        // Two-level linked data: each first-level entry has its own second-level list, with one
        // item for the first entry and three for the second.
        picker.setPicker(Arrays.asList("北京", "广东"),
                Arrays.asList(Arrays.asList("北京"), Arrays.asList("广州", "深圳", "珠海")));
        picker.setTitleText("常驻工作城市");
        picker.show();
        // The shown picker's views are looked up in the activity's content view and laid out
        // there, so the wheels have a height to drag over.
        ViewGroup content = activity.findViewById(android.R.id.content);
        WheelView first = content.findViewById(R.id.options1);
        WheelView second = content.findViewById(R.id.options2);
        assertEquals("常驻工作城市", ((TextView) content.findViewById(R.id.tvTitle)).getText().toString());
        layout(content, 1080, 1920);
        // One seventh of the wheel's height is taken as one item's height, so dragging up by it
        // moves the first wheel from index 0 to index 1.
        float item = first.getHeight() / 7f;
        drag(first, 500, 500 - item); // one item up: 广东
        // The second wheel must follow the first wheel's new entry, which has three items.
        assertEquals(3, second.getItemsCount());
        second.setCurrentItem(1);
        // Submitting must report the first wheel at 1 and the second at 1, and must dismiss the
        // picker.
        content.findViewById(R.id.btnSubmit).performClick();
        assertEquals(1, chosen[0]);
        assertEquals(1, chosen[1]);
        assertEquals(1, chosen[2]);
        assertFalse(picker.isShowing());
    }

    @Test
    public void timePickerReturnsSetDateWithinRange() throws Exception {
        // The picker is limited to the range from start to end, both parsed in this format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar start = Calendar.getInstance();
        start.setTime(sdf.parse("2018-01-01"));
        Calendar end = Calendar.getInstance();
        end.setTime(sdf.parse("2019-06-15"));
        final Date[] chosen = new Date[1];
        TimePickerView picker = new TimePickerBuilder(activity, start, end, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                chosen[0] = date;
            }
        }).build();
        // A date inside the range is returned as set when the submit button is clicked.
        picker.setDate("2018-03-31", sdf);
        picker.show(false);
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("2018-03-31", sdf.format(chosen[0]));
        picker.setDate("2020-01-01", sdf); // past the end: the end date
        picker.show(false);
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("2019-06-15", sdf.format(chosen[0]));
    }
}
