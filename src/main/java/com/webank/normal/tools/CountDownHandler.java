/*
 * Drives a WBCountDownTimer on the handler's thread. Each message reads the cancelled flag and
 * stop time while holding the timer's lock. It then finishes, waits out a short remainder, or
 * calls onTick and posts the next message.
 */
package com.webank.normal.tools;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class CountDownHandler extends Handler {
    final WBCountDownTimer timer;

    CountDownHandler(WBCountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void handleMessage(Message msg) {
        synchronized (this.timer) {
            if (this.timer.mCancelled) {
                return;
            }
            long millisLeft = this.timer.mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                this.timer.onFinish();
            } else if (millisLeft < this.timer.mCountdownInterval) {
                // Less than one interval remains, so it waits just that remainder and the next
                // message finishes without another tick.
                sendMessageDelayed(obtainMessage(1), millisLeft);
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                this.timer.onTick(millisLeft);
                // Example: with a 1000 ms interval and an onTick that took 2300 ms, delay is
                // -1300, and the loop raises it to 700.
                long delay = (this.timer.mCountdownInterval + lastTickStart) - SystemClock.elapsedRealtime();
                // skip intervals already missed while onTick ran
                while (delay < 0) {
                    delay += this.timer.mCountdownInterval;
                }
                sendMessageDelayed(obtainMessage(1), delay);
            }
        }
    }
}
