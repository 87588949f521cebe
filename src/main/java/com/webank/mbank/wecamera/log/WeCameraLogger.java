/*
 * Static wrappers over android.util.Log at four levels. Each method formats the message and passes
 * the tag through unchanged; the error variant that takes a Throwable also hands it to Log.e for
 * its stack trace.
 */
package com.webank.mbank.wecamera.log;

import android.util.Log;

/**
 * Log of the camera library; a message with arguments is formatted with String.format.
 */
public class WeCameraLogger {
    /**
     * Null or empty args skip String.format, so a literal percent sign in msg is logged as
     * written.
     */
    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void e(String tag, Throwable e, String msg, Object... args) {
        Log.e(tag, format(msg, args), e);
    }
}
