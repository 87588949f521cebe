/*
 * Debug logging to Logcat; the one-argument form uses the tag DeviceId, and null text prints as
 * "null".
 */
package com.dortefen.xxzl.deviceid.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "DeviceId";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
