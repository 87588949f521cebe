// Stand-in for the Adups "trace" logging library (not served by any registry): only the members
// the app calls. Lines at or above the set level go to logcat and, once a path is set, are
// appended to that log file.
package com.adups.trace;

import android.util.Log;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Trace {
    private static volatile int level = Log.VERBOSE;
    private static volatile String logPath;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void setLog_path(String path) {
        logPath = path;
    }

    public static void v(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(String tag, Throwable t) {
        write(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    private static void write(int priority, String tag, String msg) {
        if (priority < level) {
            return;
        }
        Log.println(priority, tag, String.valueOf(msg));
        String path = logPath;
        if (path == null) {
            return;
        }
        synchronized (Trace.class) {
            try (FileWriter w = new FileWriter(path, true)) {
                w.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                        + " " + tag + ": " + msg + "\n");
            } catch (Exception ignored) {
            }
        }
    }
}
