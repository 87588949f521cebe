package com.dortefen.certify.data;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Lets go of a destroyed certify screen: its parallax layout and the keyboard's hold on it.
 */
public class ActivityCleaner {

    public static void clean(Activity activity) {
        ActivityHelper.detach(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && activity.getWindow() != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
