/*
 * Abstract TokenListener holding a start time that callers set before an SDK call and subtract in
 * its callback.
 */
package com.dortefen.xxzl.ianus.fastlogin.auth.cmcc;

import com.cmic.sso.sdk.auth.TokenListener;

public abstract class TimedTokenListener implements TokenListener {
    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
