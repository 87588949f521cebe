/*
 * Implements the SDK logger interface by writing each message, with an optional throwable, to the
 * Android debug log under the tag last set.
 */
package com.dortefen.loginsdk.log;

import android.util.Log;

import com.dortefen.loginsdk.external.ILogger;

/**
 * 输出到 android Log 的 logger
 */
public class AndroidLogger implements ILogger {

    String mTag;
    @Override
    public void setTag(String tag) {
        this.mTag = tag;
    }

    @Override
    public void log(String message) {
        Log.d(mTag, message);
    }

    @Override
    public void log(String message, Throwable throwable) {
        Log.d(mTag, message, throwable);
    }
}
