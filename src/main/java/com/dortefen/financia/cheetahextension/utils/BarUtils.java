package com.dortefen.financia.cheetahextension.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Status bar helpers.
 */
public final class BarUtils {

    private BarUtils() {
    }

    /**
     * Shows the status bar, or hides it by making the window full screen.
     */
    public static void setStatusBarVisibility(Activity activity, boolean visible) {
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
