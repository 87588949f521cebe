/*
 * Wraps another log target. Each level method first hands the tag and message to the delegate, if
 * one is set. It then also writes them to the Android log at the same level, but only when the
 * global LOGGER.IS_OUTPUT_ANDROID_LOG switch is on and this instance's own debug flag is true.
 */
package com.dortefen.loginsdk.log;

import android.util.Log;

public class ForwardingLogTarget implements LogTarget {

    private LogTarget delegate;

    /**
     * Starts true, so Android log output depends only on the LOGGER switch until setDebug(false)
     * is called.
     */
    private boolean debugEnabled = true;

    public ForwardingLogTarget(LogTarget delegate) {
        this.delegate = delegate;
    }

    public void setDebug(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    @Override public void i(String tag, String message) {
        if (delegate != null) {
            delegate.i(tag, message);
        }

        if (LOGGER.IS_OUTPUT_ANDROID_LOG && debugEnabled) {
            Log.i(tag, message);
        }
    }

    @Override public void d(String tag, String message) {
        if (delegate != null) {
            delegate.d(tag, message);
        }

        if (LOGGER.IS_OUTPUT_ANDROID_LOG && debugEnabled) {
            Log.d(tag, message);
        }
    }

    @Override public void v(String tag, String message) {
        if (delegate != null) {
            delegate.v(tag, message);
        }

        if (LOGGER.IS_OUTPUT_ANDROID_LOG && debugEnabled) {
            Log.v(tag, message);
        }
    }

    @Override public void w(String tag, String message) {
        if (delegate != null) {
            delegate.w(tag, message);
        }

        if (LOGGER.IS_OUTPUT_ANDROID_LOG && debugEnabled) {
            Log.w(tag, message);
        }
    }

    @Override public void e(String tag, String message) {
        if (delegate != null) {
            delegate.e(tag, message);
        }

        if (LOGGER.IS_OUTPUT_ANDROID_LOG && debugEnabled) {
            Log.e(tag, message);
        }
    }

    /**
     * Takes effect from the next call; passing null stops forwarding but leaves the Android log
     * output unchanged.
     */
    @Override public void setDelegate(LogTarget delegate) {
        this.delegate = delegate;
    }
}
