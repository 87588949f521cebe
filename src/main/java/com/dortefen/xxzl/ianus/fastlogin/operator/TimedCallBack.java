/*
 * Adds a settable start time to the SDK CallBack so subclasses can compute elapsed milliseconds
 * inside their handlers.
 */
package com.dortefen.xxzl.ianus.fastlogin.operator;

import com.sdk.base.api.CallBack;

public abstract class TimedCallBack implements CallBack {
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
