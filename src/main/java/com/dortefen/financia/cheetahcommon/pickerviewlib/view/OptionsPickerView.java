/*
 * Shows up to three wheels whose lists depend on each other. The first wheel's position picks the
 * second wheel's list from options2, and the first two positions pick the third's list from
 * options3. setPicker fills the wheels and hides those with no data. Stopping the first or second
 * wheel rebuilds the wheels after it and resets them to their first item. Submit hands the three
 * current positions to the listener.
 */
package com.dortefen.financia.cheetahcommon.pickerviewlib.view;

import android.view.View;

import com.dortefen.financia.cheetahcommon.pickerviewlib.R;
import com.dortefen.financia.cheetahcommon.pickerviewlib.adapter.ArrayWheelAdapter;
import com.dortefen.financia.cheetahcommon.pickerviewlib.builder.OptionsPickerBuilder;
import com.dortefen.financia.cheetahcommon.pickerviewlib.listener.OnItemSelectedListener;
import com.dortefen.financia.cheetahcommon.pickerviewlib.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Up to three linked wheels: the second shows the list for the first wheel's item, the third
 * the list for the first two. Submit reports the three positions.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView wv1;
    private final WheelView wv2;
    private final WheelView wv3;
    private final OnOptionsSelectListener listener;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context, builder.decorView, R.layout.pickerview_options, builder.outSideCancelable);
        listener = builder.listener;
        wv1 = rootView.findViewById(R.id.options1);
        wv2 = rootView.findViewById(R.id.options2);
        wv3 = rootView.findViewById(R.id.options3);
        if (builder.submitColor != 0) {
            ((android.widget.TextView) rootView.findViewById(R.id.btnSubmit)).setTextColor(builder.submitColor);
        }
        if (builder.title != null) {
            setTitleText(builder.title);
        }
        // Wheels fire this only on touch release, so the setCurrentItem calls in link2 and link3
        // never cascade back here.
        wv1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                link2(index, 0);
            }
        });
        wv2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                link3(wv1.getCurrentItem(), index, 0);
            }
        });
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        wv1.setAdapter(new ArrayWheelAdapter<>(options1));
        wv2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wv3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        // Matches wv1, which setAdapter just reset to item 0.
        link2(0, 0);
    }

    private void link2(int o1, int o2) {
        // An out-of-range first index leaves the second wheel's old list in place.
        if (options2 != null && o1 < options2.size()) {
            wv2.setAdapter(new ArrayWheelAdapter<>(options2.get(o1)));
            // Set after setAdapter, which resets the wheel to 0; the index is clamped to the new
            // list.
            wv2.setCurrentItem(o2);
        }
        link3(o1, o2, 0);
    }

    private void link3(int o1, int o2, int o3) {
        if (options3 != null && o1 < options3.size() && o2 < options3.get(o1).size()) {
            wv3.setAdapter(new ArrayWheelAdapter<>(options3.get(o1).get(o2)));
            wv3.setCurrentItem(o3);
        }
    }

    /**
     * Order matters: each wheel is set and clamped before its index chooses the next list.
     * Example: (5, 1, 2) with three first options puts wv1 on 2, loads options2[2] at 1, then
     * options3[2][1] at 2.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        wv1.setCurrentItem(option1);
        link2(wv1.getCurrentItem(), option2);
        link3(wv1.getCurrentItem(), wv2.getCurrentItem(), option3);
    }

    @Override
    protected void returnData(View v) {
        if (listener != null) {
            // A hidden wheel reports the position it last held, or 0 if it never had a list.
            listener.onOptionsSelect(wv1.getCurrentItem(), wv2.getCurrentItem(), wv3.getCurrentItem(), v);
        }
    }
}
