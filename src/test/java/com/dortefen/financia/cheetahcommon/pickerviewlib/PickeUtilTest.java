/*
 * Opens PickeUtil's bottom pickers over a bare activity and inspects them through the PopupWindow
 * that Robolectric last recorded, since the pickers come up as popups and nothing returns them.
 * Each test reads the popup's content view for its title, wheels and buttons, then clicks submit
 * or cancel. It checks that the popup is dismissed and, for the one-wheel picker, which index the
 * listener received.
 */
package com.dortefen.financia.cheetahcommon.pickerviewlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.financia.cheetahcommon.pickerviewlib.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** The bottom wheel pickers of PickeUtil, opened over a page as the bank and info forms open them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickeUtilTest {

    /**
     * Sets an empty FrameLayout as content so the page has a view hierarchy for the pickers to
     * open over; setup() has already resumed the activity.
     */
    private Activity page() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        page.setContentView(new FrameLayout(page));
        return page;
    }

    /**
     * Robolectric records each PopupWindow shown in the application; the latest one is the picker
     * just opened, since each test opens one.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void wheelOptionHandsTheChosenIndexOnSubmit() {
        Activity page = page();
        final AtomicInteger chosen = new AtomicInteger(-1);
        // The 2 after the list is the index that submit hands back below when the wheel is left
        // unturned.
        PickeUtil.oneBottomWheelOption(page, "", "发卡行", 0xff057dff,
                new ArrayList<>(Arrays.asList("工商银行", "招商银行", "光大银行")), 2,
                new PickeUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int position) {
                        chosen.set(position);
                    }
                });
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        assertEquals("发卡行", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
        // One wheel row per bank name passed in.
        assertEquals(3, ((WheelView) view.findViewById(R.id.wv_option)).getItemsCount());

        // Submit calls the listener with the current index and then dismisses the popup.
        view.findViewById(R.id.btnSubmit).performClick();
        assertEquals(2, chosen.get());
        assertFalse(popup.isShowing());
    }

    @Test
    public void cityPickerShowsItsThreeWheelsAndCancelCloses() {
        // Only the activity is passed, so there is no listener to check: just the three wheels and
        // that cancel dismisses.
        PickeUtil.CityBottomWheelOption(page());
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        assertNotNull(view.findViewById(R.id.id_province));
        assertNotNull(view.findViewById(R.id.id_city));
        assertNotNull(view.findViewById(R.id.id_district));
        view.findViewById(R.id.btnCancel).performClick();
        assertFalse(popup.isShowing());
    }
}
