/*
 * Runs the countdown for verification codes. startCounting runs a CountDownTimer with one-second
 * ticks and passes the remaining whole seconds to the action registered under
 * ACTION_KEY_TIMER_TICK, ending with 0. Starting again cancels any running timer first;
 * cancelCounting and detach stop it.
 */
package com.dortefen.loginsdk.login;

import android.os.CountDownTimer;

import com.dortefen.loginsdk.mvp.UIAction;

/**
 * 验证码倒计时针对的Presenter
 *
 */
public class TimerPresenter extends LoginRxBasePresenter {

    final int ACTION_KEY_TIMER_TICK = 11;
    private CountDownTimer mCountDownTimer;

    public void addTimerCountDownAction(UIAction<Integer> action) {
        addActionWith(ACTION_KEY_TIMER_TICK, action);
    }

    public void startCounting(long duration) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down: 59,700 ms left gives 59.
                int second = (int) (millisUntilFinished / 1000);
                callActionWith(ACTION_KEY_TIMER_TICK, second);
            }

            @Override
            public void onFinish() {
                // The final 0 lets the UI action reset itself even if the last tick reported more
                // than 0.
                callActionWith(ACTION_KEY_TIMER_TICK, 0);
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void detach() {
        super.detach();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void cancelCounting() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
