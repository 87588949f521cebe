/*
 * Global switch and tag prefix over android.util.Log. setEnable changes both for every later call,
 * and each level method checks the switch before logging.
 */
package com.webank.normal.tools;

import android.util.Log;

/**
 * The SDK's log: android.util.Log under one tag prefix, silent when disabled.
 */
public class WLogger {
    private static boolean enable = true;
    private static String prefix = "";

    public static void setEnable(boolean enable, String tagPrefix) {
        WLogger.enable = enable;
        // A null prefix means no prefix; otherwise a tag is logged as prefix, a colon, then the
        // tag.
        WLogger.prefix = tagPrefix == null ? "" : tagPrefix + ":";
    }

    public static void d(String tag, String msg) {
        // String.valueOf logs a null msg as the text null.
        if (enable) Log.d(prefix + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enable) Log.i(prefix + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (enable) Log.w(prefix + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enable) Log.e(prefix + tag, String.valueOf(msg));
    }
}
