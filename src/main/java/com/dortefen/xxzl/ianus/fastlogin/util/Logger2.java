/*
 * Static logging facade that forwards to a LogPrinter chosen once in the static block. Because the
 * two literals compared there differ, the silent printer is installed, and every log call and
 * format produces no output. The detailed printer writes each message to android.util.Log, framed
 * by separator lines and the calling file and line number, and formats Intents together with their
 * extras.
 */
package com.dortefen.xxzl.ianus.fastlogin.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Logger2 {
    public static String LOG_TAG = "ADSDK";

    protected static LogPrinter printer;
    static {
        printer = "online".equals("dev") ? new DetailedLogPrinter() : new SilentLogPrinter();
    }
    private static String DOUBLE_LINE = "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n";
    private static String SINGLE_LINE = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n";


    public static String format(Object obj) {
        return printer.format(obj);
    }

    public static void logException(Exception e) {
        printer.logException(LOG_TAG, e);
    }

    public static void logDebug(String msg) {
        printer.logDebug(LOG_TAG, msg);

    }

    public static void logDebug(String tag, String msg) {
        printer.logDebug(tag, msg);
    }

    /**
     * Only an object whose class is exactly Intent, not a subclass, gets the expanded form:
     * Intent.toString followed by " { key:value, ... } " when extras exist; anything else uses its
     * own toString, and null becomes "<null object>".
     */
    protected static String describeObject(Object object) {
        if (object == null) {
            return "<null object>";
        }

        if (!object.getClass().equals(Intent.class)) {
            return object.toString();
        } else {
            Intent intent = (Intent)object;

            String info = "";
            info += intent.toString();

            Bundle extras = intent.getExtras();
            if (extras != null) {
                info += " { ";

                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    info += key + ":" + value.toString() + ", ";
                }

                info += " } ";
            }

            return info;
        }
    }

    public static void logError(String tag, String content) {
        printer.logError(tag, content);
    }

    /**
     * Overrides every output method with a no-op, and format returns an empty string, so
     * describeObject is never reached through this printer.
     */
    protected static class SilentLogPrinter extends LogPrinter {
        @Override
        public String format(Object obj) {
            return "";
        }

        @Override
        void logException(String tag, Exception e) {
            // Do nothing.
        }

        @Override
        void logDebug(String tag, String message) {
            // Do nothing.
        }

        @Override
        void logError(String tag, String message) {
            // Do nothing.
        }
    }

    /**
     * Inherits the Log.println-based output from LogPrinter and only supplies format through
     * describeObject.
     */
    protected static class DetailedLogPrinter extends LogPrinter {
        @Override
        public String format(Object obj) {
            return Logger2.describeObject(obj);
        }
    }

    protected static abstract class LogPrinter {
        /**
         * Walks the current stack for the first frame after a frame of Logger2 itself or of a
         * method named log. For Logger2.logDebug called from X, the frames are getStackTrace,
         * callerElement, LogPrinter.logDebug, Logger2.logDebug, X; the first three are skipped
         * because the nested printer classes have different class names, Logger2.logDebug sets the
         * flag, and X is returned.
         */
        protected StackTraceElement callerElement() {
            final StackTraceElement[] ste = Thread.currentThread().getStackTrace();

            boolean internalEntry = false;
            for (StackTraceElement s : ste) {
                if (s.getClassName().equals(Logger2.class.getName())
                        || s.getMethodName().equals("log")) {
                    internalEntry = true;
                } else if (!internalEntry) {
                    continue;
                } else {
                    // Return first element after internal entry of logger redirected
                    // code
                    return s;
                }
            }

            // If cannot find exact element, return the first element in stack trace.
            return ste[0];
        }

        abstract String format(Object obj);

        /**
         * Each log method writes four separate entries at one priority: a single line, the caller
         * as (File:line), the text, then a double line.
         */
        void logException(String tag, Exception e) {
            Log.println(Log.ERROR, tag, SINGLE_LINE);
            StackTraceElement caller = callerElement();
            Log.println(Log.ERROR, tag, "(" + caller.getFileName() + ":" + caller.getLineNumber()
                    + ")");
            Log.println(Log.ERROR, tag, Log.getStackTraceString(e));
            Log.println(Log.ERROR, tag, DOUBLE_LINE);
        }

        void logDebug(String tag, String message) {
            Log.println(Log.DEBUG, tag, SINGLE_LINE);
            StackTraceElement caller = callerElement();
            Log.println(Log.DEBUG, tag, "(" + caller.getFileName() + ":" + caller.getLineNumber()
                    + ")");
            // Appending an empty string turns a null message into the text "null" before it
            // reaches Log.println.
            Log.println(Log.DEBUG, tag, message + "");
            Log.println(Log.DEBUG, tag, DOUBLE_LINE);
        }

        void logError(String tag, String content) {
            Log.println(Log.ERROR, tag, SINGLE_LINE);
            StackTraceElement caller = callerElement();
            Log.println(Log.ERROR, tag, "(" + caller.getFileName() + ":" + caller.getLineNumber()
                    + ")");
            Log.println(Log.ERROR, tag, content + "");
            Log.println(Log.ERROR, tag, DOUBLE_LINE);
        }
    }
}
