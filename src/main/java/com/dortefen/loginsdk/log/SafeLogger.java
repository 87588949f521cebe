/*
 * Decorates another ILogger. Any Throwable thrown by its setTag or log calls is caught and written
 * to the Android error log under the tag "Log", so a failing custom logger never propagates an
 * exception to the caller.
 */
package com.dortefen.loginsdk.log;

import android.util.Log;

import com.dortefen.loginsdk.external.ILogger;

public class SafeLogger implements ILogger {
    private ILogger logger;

    public SafeLogger(ILogger delegate) {
        this.logger = delegate;
    }

    @Override
    public void setTag(String tag) {
        try {
            logger.setTag(tag);
        } catch (Throwable t) {
            Log.e("Log", "custom log failed", t);
        }
    }

    @Override
    public void log(String message) {
        try {
            logger.log(message);
        } catch (Throwable t) {
            Log.e("Log", "custom log failed",  t);
        }
    }

    @Override
    public void log(String message, Throwable throwable) {
        try {
            logger.log(message, throwable);
        } catch (Throwable t) {
            Log.e("Log", "custom log failed",  t);
        }
    }
}
