/*
 * Prints debug lines only after setEnabled(true), joining the tag and the message with a colon.
 */
package com.dortefen.wblog.log;

import android.util.Log;

public class LogHelper {

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        LogHelper.enabled = enabled;
    }

    public static void debug(String tag, String log) {
        if (enabled) {
            Log.d("wloginfo", tag + ":" + log);
        }
    }
}
