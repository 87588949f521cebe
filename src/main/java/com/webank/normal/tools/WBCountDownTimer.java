package com.webank.normal.tools;

import android.os.SystemClock;

/**
 * A countdown on the main thread: onTick every interval until the time is up, then onFinish;
 * cancel stops it (CountDownHandler does the ticking).
 */
public abstract class WBCountDownTimer {
    final long mMillisInFuture;
    final long mCountdownInterval;
    long mStopTimeInFuture;
    boolean mCancelled;
    private final CountDownHandler mHandler = new CountDownHandler(this);

    public WBCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(1);
    }

    public final synchronized WBCountDownTimer start() {
        mCancelled = false;
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(1));
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
