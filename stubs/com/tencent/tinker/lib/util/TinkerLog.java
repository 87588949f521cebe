// Stand-in for the hot-patch framework's logger (Tinker, not served): format-string logging to
// android.util.Log.
package com.tencent.tinker.lib.util;

import android.util.Log;

/**
 * Logs straight to android.util.Log; Tinker's own TinkerLog passes messages to a replaceable
 * logger implementation instead.
 */
public class TinkerLog {

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void printErrStackTrace(String tag, Throwable tr, String msg, Object... args) {
        Log.e(tag, format(msg, args), tr);
    }
}
