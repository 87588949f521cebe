// Stand-in for the MegLive SDK's log helper (no registry serves the SDK).
package com.megvii.meglive_sdk.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "MegLive";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }

    public static void info(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public static void warn(String tag, String message) {
        Log.w(TAG, tag + ": " + message);
    }
}
