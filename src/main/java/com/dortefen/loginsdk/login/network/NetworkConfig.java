package com.dortefen.loginsdk.login.network;

import com.dortefen.loginsdk.log.LOGGER;

/**
 * Logging switch of the request stack; LogInitTask turns debug on with the SDK's log level.
 */
public class NetworkConfig {
    private static final String TAG = "LoginNetwork";
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void logDebug(String msg) {
        if (debug) {
            LOGGER.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        LOGGER.e(TAG, msg);
    }

    public static void logException(String msg, Exception e) {
        LOGGER.e(TAG, msg, e);
    }
}
