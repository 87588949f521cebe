/*
 * Given the wheel's resting index each time a drag on it ends.
 */
package com.dortefen.financia.cheetahcommon.pickerviewlib.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
