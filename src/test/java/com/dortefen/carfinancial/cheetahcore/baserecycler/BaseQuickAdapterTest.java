/*
 * Robolectric test of a quick adapter with one header view. It fills a RecyclerView inside a real
 * activity, checks a bound row's text and holder class, then taps that row and checks the position
 * the click listener receives.
 */
package com.dortefen.carfinancial.cheetahcore.baserecycler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.mine.adapter.OrderEntranceAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseQuickAdapterTest {

    /**
     * Below a header, rows are bound through the adapter's own Holder class, and a tap reports
     * the row's position in the data, the header not counted.
     */
    @Test
    public void rowsUnderAHeaderBindAndReportTheirDataPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        OrderEntranceAdapter adapter = new OrderEntranceAdapter();
        adapter.addHeaderView(new TextView(activity));
        // A one-element array lets the lambda store a result, since captured locals must be
        // effectively final.
        final int[] clicked = {-1};
        adapter.setOnItemClickListener((a, view, position) -> clicked[0] = position);
        adapter.setNewData(new ArrayList<>(Arrays.asList("个险订单", "团险订单")));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper lets the RecyclerView run its layout pass, so the children exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Child 0 is the header, so child 2 is the second data row.
        View second = list.getChildAt(2);
        assertEquals("团险订单", ((TextView) second.findViewById(R.id.tv_mine_order_text)).getText().toString());
        assertEquals(OrderEntranceAdapter.class, list.getChildViewHolder(second).getClass().getEnclosingClass());
        second.performClick();
        // Adapter position 2 minus the one header gives data position 1.
        assertEquals(1, clicked[0]);
    }
}
