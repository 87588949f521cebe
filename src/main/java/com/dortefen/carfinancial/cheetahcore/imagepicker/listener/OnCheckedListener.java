/*
 * Callback that receives a boolean checked state from its caller.
 */
package com.dortefen.carfinancial.cheetahcore.imagepicker.listener;

public interface OnCheckedListener {

    void onCheck(boolean isChecked);
}
