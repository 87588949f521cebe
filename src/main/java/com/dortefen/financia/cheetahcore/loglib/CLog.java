/*
 * Wraps android.util.Log with a default tag and a debug switch that starts false, so debug lines
 * are dropped until init(true) while errors are always written.
 */
package com.dortefen.financia.cheetahcore.loglib;

import android.util.Log;

/**
 * App log. Debug lines are written only after init(true); errors always.
 */
public final class CLog {

    private static final String DEFAULT_TAG = "CLog";
    private static boolean sDebug;

    private CLog() {
    }

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            // String.valueOf writes a null message as the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
