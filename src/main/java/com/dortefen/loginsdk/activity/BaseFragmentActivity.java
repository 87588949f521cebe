/*
 * Hides the soft keyboard when a touch that reaches the activity itself ends with ACTION_UP.
 * onTouchEvent only sees touches that no view consumed. Subclasses can override hideKeyboard to
 * turn this off.
 */
package com.dortefen.loginsdk.activity;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;

/**
 * FragmentActivity基类，处理点击隐藏键盘
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }

    protected void hideKeyboard() {
        DeviceUtils.hideSoftInputFromWindow(this);
    }

}
