package com.dortefen.financia.cheetahcommon.pickerviewlib.listener;

import android.view.View;

/**
 * Called on submit with the chosen position of each wheel.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
