/*
 * Abstract ResultListener holding a start time, set before a CtAuth request and subtracted in
 * onResult to report elapsed milliseconds.
 */
package com.dortefen.xxzl.ianus.fastlogin.auth.telecom;

import cn.com.chinatelecom.account.api.ResultListener;

public abstract class TimedResultListener implements ResultListener {
    private long startTime;
    public long getStartTime() {
        return startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
