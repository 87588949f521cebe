/*
 * Static logging front end for the login SDK. Each call builds one line, usually class#method,
 * optionally followed by parameters or a stack trace. That line goes both to a WLog-backed target
 * and, through internalLog, to a pluggable ILogger. The pluggable logger is used only after
 * setLogger has installed one and IS_OUTPUT_ANDROID_LOG is true. Exceptions thrown inside it are
 * caught and reported to the WLog target as errors instead of reaching the caller.
 */
package com.dortefen.loginsdk.log;

import android.support.annotation.Keep;
import android.util.Log;

import com.dortefen.loginsdk.external.ILogger;

@Keep
public class LOGGER {

    /**
     * Created with no delegate, so messages go only to WLog.
     */
    private static WLogTarget sWLog = new WLogTarget(null);

    private static ILogger sLogger;
    /**
     * Public mutable switch, also read by ForwardingLogTarget; false by default, which keeps the
     * pluggable logger silent.
     */
    public static boolean IS_OUTPUT_ANDROID_LOG = false;

    public static final String TAG = "LOGIN_SDK";

    public static void d(String clazz, String method) {

        internalLog(clazz + "#" + method);
        sWLog.d(TAG,  clazz + "#" + method);

    }

    /**
     * Example: d("A", "b", "p", "x", "y") produces "A#b| p|\tx|\ty|\t", because each param is
     * followed by a pipe and a tab; a null array adds nothing after "p|\t".
     */
    public static void d(String clazz, String method, String paramName, String... params) {
        final StringBuilder sb = new StringBuilder();
        if (params == null) {
            sb.append("");
        } else {
            for (int i = 0; i < params.length; i++) {
                sb.append(params[i]);
                sb.append("|\t");
            }
        }
        sb.trimToSize();

        internalLog(clazz + "#" + method + "| " + paramName + "|\t" + sb);
        sWLog.d(TAG,  clazz + "#" + method + "| " + paramName + "|\t" + sb);

    }

    public static void d(String clazz, String method, Throwable t) {
        sWLog.d(TAG,  clazz + "#" + method + "\n" + Log.getStackTraceString(t));

        internalLog(clazz + "#" + method, t);

    }

    @Deprecated
    public static void i(String clazz, String method) {

        internalLog(clazz + "#" + method);
        sWLog.i(TAG,  clazz + "#" + method);

    }

    @Deprecated
    public static void i(String clazz, String method, Throwable t) {

        internalLog(clazz + "#" + method, t);
        sWLog.i(TAG,  clazz + "#" + method + "\n" + Log.getStackTraceString(t));

    }

    public static void w(String message) {

        internalLog(message);
        sWLog.w(TAG, message);

    }

    public static void w(String clazz, String method) {

        internalLog(clazz + "#" + method);
        sWLog.w(TAG,  clazz + "#" + method);

    }

    public static void w(String message, Throwable t) {

        internalLog(message, t);
        sWLog.w(TAG, message + "\n" + Log.getStackTraceString(t));

    }

    public static void w(String clazz, String method, Throwable t) {

        internalLog(clazz + "#" + method, t);
        sWLog.w(TAG,  clazz + "#" + method + "\n" + Log.getStackTraceString(t));

    }

    @Deprecated
    public static void e(String clazz, String method) {

        internalLog(clazz + "#" + method);
        sWLog.e(TAG,  clazz + "#" + method);

    }

    @Deprecated
    public static void e(String clazz, String method, Throwable t) {

        internalLog(clazz + "#" + method, t);
        sWLog.e(TAG,  clazz + "#" + method + "\n" + Log.getStackTraceString(t));

    }

    public static void log(final String message) {

        sWLog.i(TAG, message);
        internalLog(message);
    }

    /**
     * The throwable reaches only the pluggable logger; WLog receives the bare message at info
     * level.
     */
    public static void log(final String message, Throwable t) {
        sWLog.i(TAG, message);
        internalLog(message, t);
    }

    private static void internalLog(final String message) {
        if (needLog()) {
            try {
                sLogger.log(message);
            } catch (Throwable e) {
                sWLog.e(TAG, "internalLog log failed" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Catches Exception here. On failure, the WLog error line carries the logger's own exception
     * trace followed by the original throwable's trace.
     */
    private static void internalLog(String message, Throwable throwable) {
        if (needLog()) {
            try {
                sLogger.log(message, throwable);
            } catch (Exception e) {
                sWLog.e(TAG, "internalLog log failed execption :" + Log.getStackTraceString(e) +
                        "Throwable +" + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Sets the tag to LOGIN_SDK right away, so the installed logger labels its output with that
     * tag.
     */
    public static void setLogger(ILogger logger) {
        sLogger = logger;
        sLogger.setTag(TAG);
    }

    /**
     * Does nothing unless the current logger also implements Clearable; a null logger fails the
     * instanceof test.
     */
    public static void clearLog() {
        if (sLogger instanceof Clearable) {
            ((Clearable) sLogger).clear();
        }
    }

    private static boolean needLog() {
        return IS_OUTPUT_ANDROID_LOG && sLogger != null;
    }

}
