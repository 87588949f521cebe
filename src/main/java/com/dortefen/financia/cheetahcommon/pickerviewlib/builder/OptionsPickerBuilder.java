/*
 * Holds settings in public fields that OptionsPickerView's constructor reads once. Each setter
 * returns the builder for chaining.
 */
package com.dortefen.financia.cheetahcommon.pickerviewlib.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.dortefen.financia.cheetahcommon.pickerviewlib.listener.OnOptionsSelectListener;
import com.dortefen.financia.cheetahcommon.pickerviewlib.view.OptionsPickerView;

/**
 * Settings of an OptionsPickerView.
 */
public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener listener;
    /**
     * null means the picker goes into the activity's content view.
     */
    public ViewGroup decorView;
    public boolean outSideCancelable = true;
    /**
     * 0 means unset: the view applies only a nonzero color, so a fully transparent submit text
     * cannot be chosen this way.
     */
    public int submitColor;
    /**
     * null keeps the layout's own title text.
     */
    public String title;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Color int of the submit text. */
    public OptionsPickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        title = text;
        return this;
    }

    public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        outSideCancelable = cancelable;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
