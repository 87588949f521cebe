/*
 * Collects settings in public fields that TimePickerView's constructor reads once, so changes made
 * after build do not reach an existing picker. Setters return the builder for chaining.
 */
package com.dortefen.financia.cheetahcommon.pickerviewlib.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.dortefen.financia.cheetahcommon.pickerviewlib.listener.OnTimeSelectChangeListener;
import com.dortefen.financia.cheetahcommon.pickerviewlib.listener.OnTimeSelectListener;
import com.dortefen.financia.cheetahcommon.pickerviewlib.view.TimePickerView;

import java.util.Calendar;

/**
 * Settings of a TimePickerView: the date range, where it shows and its listeners.
 */
public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener selectListener;
    /**
     * A null start or end makes the picker use 100 years before or after the current time.
     */
    public Calendar startDate;
    public Calendar endDate;
    /**
     * Optional; given the wheels' date after each wheel stops.
     */
    public OnTimeSelectChangeListener changeListener;
    public ViewGroup decorView;
    /**
     * true lets a tap outside the picker's content dismiss it.
     */
    public boolean outSideCancelable = true;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this(context, null, null, listener);
    }

    public TimePickerBuilder(Context context, Calendar startDate, Calendar endDate, OnTimeSelectListener listener) {
        this.context = context;
        this.startDate = startDate;
        this.endDate = endDate;
        this.selectListener = listener;
    }

    /**
     * Both bounds are replaced; passing null for one restores its default.
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    /** The picker is added to this view instead of the activity's content. */
    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        outSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        changeListener = listener;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
