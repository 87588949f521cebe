/*
 * Logging helpers that send every message through one shared LogPrinter chosen once when the class
 * loads. With DebugPrinter, each message is written to the Android log as a block: a single rule,
 * the caller's file and line, the message or stack trace, then a double rule. With NullPrinter,
 * every print call does nothing and toLogString returns an empty string.
 */
package com.dortefen.xxzl.ianus.captcha;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

/**
 * 日志类，输出格式在这里定义，可以替换
 * 会根据环境自动选择是否开启，开启后自动输入行号等辅助信息
 */
public class AdLog {
    /**
     * Default tag for logInfo and logException; logDebug and logError take their own tag instead.
     */
    public static String tag = "ADSDK";

    /**
     * The two string literals differ, so the comparison is false and a NullPrinter is installed;
     * output appears only if printer is replaced with a DebugPrinter.
     */
    protected static LogPrinter printer = "online".equals("dev") ? new DebugPrinter() : new NullPrinter();
    private static String doubleRule = "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n";
    private static String singleRule = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n";

    /**
     * Goes through the printer, so it returns an empty string under NullPrinter and a full
     * description under DebugPrinter.
     */
    public static String toLogString(Object o) {
        return printer.format(o);
    }

    public static void logException(Exception ex) {
        printer.printException(tag, ex);
    }

    public static void logInfo(String msg) {
        printer.printDebug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        printer.printDebug(tag, msg);
    }


    /**
     * Exact class match: a subclass of Intent is not expanded and falls through to its own
     * toString.
     */
    protected static String describeObject(Object obj) {
        if (obj == null) {
            return "<null object>";
        } else if (obj.getClass().equals(Intent.class)) {
            Intent intent = (Intent) obj;

            StringBuilder sb = new StringBuilder();
            sb.append(intent.toString());

            Bundle extra = intent.getExtras();
            if (extra != null) {
                sb.append(" { ");

                Set<String> cats = extra.keySet();
                // Each extra is written as key:value followed by ", ", so the last entry also ends
                // in ", " before the closing brace.
                for (String cat : cats) {
                    Object v = extra.get(cat);
                    sb.append(cat);
                    sb.append(":");
                    sb.append(String.valueOf(v));
                    sb.append(", ");
                }
                sb.append(" } ");
            }
            return sb.toString();
        }

        return obj.toString();
    }

    public static void logError(String tag, String msg) {
        printer.printError(tag, msg);
    }


    /**
     * Print methods here share one layout; subclasses override them to stay silent and supply
     * format.
     */
    protected static abstract class LogPrinter {
        // 找到日志调用者所在的栈帧
        protected StackTraceElement findCaller() {
            StackTraceElement[] buf = Thread.currentThread().getStackTrace();
            boolean skip = false;
            // Returns the first frame that is not a log frame but directly follows one. A log
            // frame is one whose class is exactly AdLog or whose method is named log. For the
            // stack getStackTrace, findCaller, printDebug, AdLog.logDebug, Caller.run: only
            // AdLog.logDebug matches, so Caller.run is returned. Frames of the nested printer
            // classes do not match, because their class names differ from AdLog.
            for (StackTraceElement trace : buf) {
                boolean isLogFrame;
                if (trace.getClassName().equals(AdLog.class.getName()) || trace.getMethodName().equals("log")) {
                    isLogFrame = true;
                } else {
                    isLogFrame = false;
                }

                if (!isLogFrame && skip) {
                    return trace;
                }
                skip = isLogFrame;
            }
            // Reached when no such frame follows a log frame; the top frame is then reported as
            // the location.
            return buf[0];
        }


        abstract String format(Object obj);

        /**
         * Writes four separate ERROR entries, so other log lines from other threads can fall
         * between them.
         */
        void printException(String TAG, Exception ex) {
            Log.println(Log.ERROR, TAG, singleRule);

            StackTraceElement caller = findCaller();
            Log.println(Log.ERROR, TAG, "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")");

            String msg = Log.getStackTraceString(ex);
            Log.println(Log.ERROR, TAG, msg);

            Log.println(Log.ERROR, TAG, doubleRule);

        }

        void printDebug(String TAG, String msg) {
            Log.println(Log.DEBUG, TAG, singleRule);

            StackTraceElement caller = findCaller();

            Log.println(Log.DEBUG, TAG, "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")");
            Log.println(Log.DEBUG, TAG, "" + msg);
            Log.println(Log.DEBUG, TAG, doubleRule);

        }

        void printError(String TAG, String msg) {
            Log.println(Log.ERROR, TAG, singleRule);

            StackTraceElement caller = findCaller();

            Log.println(Log.ERROR, TAG, "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")");
            Log.println(Log.ERROR, TAG, "" + msg);
            Log.println(Log.ERROR, TAG, doubleRule);

        }
    }

    /**
     * Overrides every method with an empty body, so findCaller and describeObject are never run.
     */
    protected static class NullPrinter extends LogPrinter {
        @Override
        void printException(String TAG, Exception ex) {
        }

        @Override
        void printDebug(String TAG, String msg) {
        }

        @Override
        void printError(String TAG, String msg) {
        }

        @Override
        public String format(Object obj) {
            return "";
        }
    }

    /**
     * Only format is overridden; the print methods keep the shared block layout from LogPrinter.
     */
    protected static class DebugPrinter extends LogPrinter {
        @Override
        public String format(Object obj) {
            return describeObject(obj);
        }
    }
}
