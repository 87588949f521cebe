package com.dortefen.financia.cheetahcommon.pickerviewlib.listener;

import android.view.View;

import java.util.Date;

/**
 * Called on submit with the chosen date.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
