/*
 * Drives a resend-code button through a countdown: each tick disables the button and shows the
 * seconds left, and the finish restores its label and colour, re-enables it and tells the
 * listener.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

import com.dortefen.loginsdk.R;

public class ButtonCountDownTimer extends CountDownTimer {

	private Button button;
	private Activity mActivity;
	private TimerFinishListener listener;

	public ButtonCountDownTimer(long millisInFuture,long countDownInterval,Button button,Activity activity,TimerFinishListener listener){
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.mActivity = activity;
		this.listener = listener;
	}
	
	@Override
	public void onFinish() {
		button.setEnabled(true);
		int color = mActivity.getResources().getColor(R.color.home_top_ad_fill_color);
		button.setText("获取动态码");
		button.setTextColor(color);
		listener.onFinished(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division drops the remainder, so 45300 ms left shows as "(45)重新获取".
		button.setText("("+String.valueOf(millisUntilFinished/1000)+")"+"重新获取");
		button.setEnabled(false);
		int color = mActivity.getResources().getColor(R.color.phone_get_verify);
		button.setTextColor(color);
	}
	
	/**
	 * Called once from onFinish, always with true.
	 */
	interface TimerFinishListener {
		void onFinished(boolean finished);
	}

}
