/*
 * Wraps system services for the SDK's screens: connectivity checks, showing and hiding the soft
 * keyboard, the secure window flag, and system bar sizes read from platform dimension resources.
 * The three hide overloads all end in the token-based one, which skips a null token.
 */
package com.dortefen.loginsdk.utils.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard, window and connection helpers for the SDK's screens.
 */
public class DeviceUtils {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // Same check as NetworkUtil.isNetworkAvailable, including false for a null context.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideSoftInputFromWindow(Context context, IBinder token) {
        // The context must be non-null; only the manager and the token are checked.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    public static void hideSoftInputFromWindow(Activity activity) {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (activity != null && activity.getCurrentFocus() != null) {
            hideSoftInputFromWindow(activity, activity.getCurrentFocus().getWindowToken());
        }
    }

    public static void hideSoftInputFromWindow(Activity activity, View view) {
        if (activity != null && view != null) {
            hideSoftInputFromWindow(activity, view.getWindowToken());
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The input method shows only for a focused view, so focus is requested first.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Keeps the window out of screenshots and screen recording (password pages).
     */
    public static void setWindowSecure(Window window) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for a name the platform does not define, and that is reported as
        // a height of 0 pixels.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
