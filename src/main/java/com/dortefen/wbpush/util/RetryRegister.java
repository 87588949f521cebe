/*
 * Runs a callback at most once per configured interval, on a single background thread, with each
 * attempt first waiting that many milliseconds. Each scheduleRetry call queues one attempt. The
 * attempt counter and the stop flag decide both whether a call queues work and whether a queued
 * attempt still runs. cancel stops all later attempts.
 */
package com.dortefen.wbpush.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RetryRegister {

    private static final String TAG = "com.dortefen.wbpush.f.e";
    private int retryCount = 0;
    private int retryLimit;
    private int[] retryIntervals;
    private Runnable callback;
    private Executor executor;
    private volatile boolean stopped = false;

    public RetryRegister(int[] pRetryIntervals, Runnable pCallback) {
        if (pRetryIntervals == null || pRetryIntervals.length <= 0) {
            throw new IllegalArgumentException("error argument\uff01");
        }
        retryLimit = pRetryIntervals.length;
        retryIntervals = pRetryIntervals;
        callback = pCallback;
        // At most one worker thread with an unbounded queue, so attempts run one at a time in call
        // order; a core size of 0 lets the thread end when idle.
        executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void scheduleRetry() {
        if (retryCount >= retryLimit || stopped)
            return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PushUtils.logDebug(TAG, "try " + retryCount + "\u3000 register");
                // Checked again because cancel or earlier attempts can change the state while this
                // task waits in the queue.
                if (retryCount >= retryLimit || stopped) {
                    PushUtils.logDebug(TAG, "retry failed, and maximum retrial number has been reached ");
                    return;
                }
                try {
                    // Example: intervals {1000, 3000} make the first attempt wait 1 s and the
                    // second 3 s, and a third scheduleRetry is ignored. An interrupt ends the wait
                    // early and the attempt goes ahead.
                    Thread.sleep(retryIntervals[retryCount]);
                } catch (InterruptedException e) {
                    PushUtils.logDebug(TAG, e.getMessage());
                }
                if (callback != null && !stopped) {
                    callback.run();
                    // Incremented after the callback, so a retry queued from inside the callback
                    // sees the old count when it is queued but runs only after this increment.
                    retryCount++;
                }
            }
        });

    }

    public void cancel() {
        // stopped is never reset, so after cancel every scheduleRetry returns at once, and an
        // attempt already sleeping skips its callback.
        stopped = true;
        retryCount = 0;
    }

}
