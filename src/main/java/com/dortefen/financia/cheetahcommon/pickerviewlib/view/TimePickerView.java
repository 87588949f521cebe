/*
 * Lets the user pick a date between a start and an end with year, month and day wheels, and hides
 * the layout's hour, minute and second wheels. The year list is fixed at construction. setDate
 * rebuilds the month and day lists so that only dates inside the range can be chosen, then
 * positions all three wheels. Each wheel stop reads the date back with getDate, passes it through
 * setDate to rebuild the lists, and reports it to the change listener. Submit sends getDate to the
 * select listener.
 */
package com.dortefen.financia.cheetahcommon.pickerviewlib.view;

import android.view.View;

import com.dortefen.financia.cheetahcommon.pickerviewlib.R;
import com.dortefen.financia.cheetahcommon.pickerviewlib.adapter.ArrayWheelAdapter;
import com.dortefen.financia.cheetahcommon.pickerviewlib.builder.TimePickerBuilder;
import com.dortefen.financia.cheetahcommon.pickerviewlib.listener.OnItemSelectedListener;
import com.dortefen.financia.cheetahcommon.pickerviewlib.listener.OnTimeSelectChangeListener;
import com.dortefen.financia.cheetahcommon.pickerviewlib.listener.OnTimeSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Year, month and day wheels limited to the builder's range. Every stop of a wheel reports the
 * date to the change listener; submit reports it to the select listener.
 */
public class TimePickerView extends BasePickerView {
    private final WheelView wvYear;
    private final WheelView wvMonth;
    private final WheelView wvDay;
    private final Calendar start;
    private final Calendar end;
    private final OnTimeSelectListener selectListener;
    private final OnTimeSelectChangeListener changeListener;
    /**
     * setDate refills the month and day lists in place, and the adapters hold these same list
     * objects.
     */
    private final List<Integer> years = new ArrayList<>();
    private final List<Integer> months = new ArrayList<>();
    private final List<Integer> days = new ArrayList<>();

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, builder.decorView, R.layout.pickerview_time, builder.outSideCancelable);
        selectListener = builder.selectListener;
        changeListener = builder.changeListener;
        start = builder.startDate != null ? builder.startDate : yearsFromNow(-100);
        end = builder.endDate != null ? builder.endDate : yearsFromNow(100);
        wvYear = rootView.findViewById(R.id.year);
        wvMonth = rootView.findViewById(R.id.month);
        wvDay = rootView.findViewById(R.id.day);
        for (int id : new int[]{R.id.hour, R.id.min, R.id.second}) {
            rootView.findViewById(id).setVisibility(View.GONE);
        }
        wvYear.setLabel(context.getString(R.string.pickerview_year));
        wvMonth.setLabel(context.getString(R.string.pickerview_month));
        wvDay.setLabel(context.getString(R.string.pickerview_day));
        // Inclusive of both the start and the end year.
        for (int y = start.get(Calendar.YEAR); y <= end.get(Calendar.YEAR); y++) {
            years.add(y);
        }
        wvYear.setAdapter(new ArrayWheelAdapter<>(years));
        OnItemSelectedListener onChange = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // When the year changes, the old month list still decides the month, so March
                // stays March and setDate then rebuilds the lists around it.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(getDate());
                setDate(calendar);
                if (changeListener != null) {
                    changeListener.onTimeSelectChanged(getDate());
                }
            }
        };
        wvYear.setOnItemSelectedListener(onChange);
        wvMonth.setOnItemSelectedListener(onChange);
        wvDay.setOnItemSelectedListener(onChange);
        // Starts on today, clamped into the range.
        setDate(Calendar.getInstance());
    }

    private static Calendar yearsFromNow(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return calendar;
    }

    /** Shows the date in the text, or today when it does not parse; clamped to the range. */
    public void setDate(String date, SimpleDateFormat format) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException | NullPointerException e) {
            // keeps today
        }
        setDate(calendar);
    }

    public void setDate(Calendar date) {
        // Cloned so that the caller's calendar is never changed.
        Calendar c = (Calendar) date.clone();
        // Compares the full instant, time of day included.
        if (c.before(start)) {
            c = (Calendar) start.clone();
        } else if (c.after(end)) {
            c = (Calendar) end.clone();
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        // Example: with start 2020-03-15 and end 2022-10-20, the date 2020-03-02 clamps to
        // 2020-03-15, so the months run from 3 to 12.
        int firstMonth = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int lastMonth = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        fill(months, firstMonth, lastMonth);
        // True only when the date lies in the start's own year and month; then days begin at the
        // start's day, giving 15 to 31 in the example.
        boolean startMonth = year == start.get(Calendar.YEAR) && month == firstMonth && firstMonth == start.get(Calendar.MONTH) + 1;
        boolean endMonth = year == end.get(Calendar.YEAR) && month == lastMonth && lastMonth == end.get(Calendar.MONTH) + 1;
        int firstDay = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        // Otherwise the month's real length is used, such as 29 for February 2024.
        int lastDay = endMonth ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        fill(days, firstDay, lastDay);
        // setAdapter resets each wheel to 0, so the positions are set after all the adapters.
        wvMonth.setAdapter(new ArrayWheelAdapter<>(months));
        wvDay.setAdapter(new ArrayWheelAdapter<>(days));
        // The date was clamped into the range, so each of its values is in its list.
        wvYear.setCurrentItem(years.indexOf(year));
        wvMonth.setCurrentItem(months.indexOf(month));
        wvDay.setCurrentItem(days.indexOf(c.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Inclusive on both ends; a from greater than to leaves the list empty.
     */
    private static void fill(List<Integer> list, int from, int to) {
        list.clear();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
    }

    /** The date on the wheels; a day past the month's end is moved back to its last day. */
    public Date getDate() {
        Calendar c = Calendar.getInstance();
        // Clearing zeroes the time fields, so the result is local midnight.
        c.clear();
        c.set(Calendar.YEAR, years.get(wvYear.getCurrentItem()));
        c.set(Calendar.MONTH, months.get(wvMonth.getCurrentItem()) - 1);
        // Needed because the day list is rebuilt only after this call: day 31 with the month moved
        // to February 2023 gives February 28, not a rollover into March.
        c.set(Calendar.DAY_OF_MONTH, Math.min(days.get(wvDay.getCurrentItem()), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c.getTime();
    }

    @Override
    protected void returnData(View v) {
        if (selectListener != null) {
            selectListener.onTimeSelect(getDate(), v);
        }
    }
}
