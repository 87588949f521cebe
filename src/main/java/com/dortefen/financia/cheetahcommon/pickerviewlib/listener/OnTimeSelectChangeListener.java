package com.dortefen.financia.cheetahcommon.pickerviewlib.listener;

import java.util.Date;

/**
 * Called whenever a wheel of the time picker stops on another value.
 */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
