package com.dortefen.loginsdk.views.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Turns drags, flings and programmatic scrolls into relative onScroll2 deltas. Each motion ends
 * with a justify animation, and only after that does onFinished fire.
 */
public class WheelScroller {
	private static final int DEFAULT_SCROLL_DURATION = 400;

	public interface ScrollingListener {
		public void onStarted();

		public void onScroll2(int distance);

		public void onJustify();

		public void onFinished();
	}

	// Messages
	public static final int MESSAGE_JUSTIFY = 1;
	private final int mScrollMessage = 0;
	private final int mJustifyMessage = 1;

	// Gesture detector
	private GestureDetector mGestureDetector;
	// Listener
	private ScrollingListener mListener;

	private Scroller mScroller;
	private int mScrollingOffset;

	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			mScrollingOffset = 0;


			// The fling starts at offset 0 with Y limits of plus or minus 0x7fffffff. In effect it
			// is unbounded, so the wheel decides where to stop.
			mScroller.fling(0, mScrollingOffset, 0, (int) -velocityY, 0, 0, -0x7fffffff, 0x7fffffff);
			scheduleMessage(mScrollMessage);

			return true;
		}
	};

	private float mLastTouchY;
	private boolean mIsScrolling;

	/**
	 * Constructor
	 *
	 * @param context the current context
	 * @param listener the scrolling listener
	 */
	public WheelScroller(Context context, ScrollingListener listener) {
		mGestureDetector = new GestureDetector(context, mGestureListener);
		mGestureDetector.setIsLongpressEnabled(false);

		mScroller = new Scroller(context);

		mListener = listener;

		this.context = context;
	}

	/**
	 * Set the the specified scrolling interpolator
	 *
	 * @param interpolator the interpolator
	 */
	public void setInterpolator(Interpolator interpolator) {
		mScroller.forceFinished(true);
		mScroller = new Scroller(context, interpolator);
	}

	private Context context;

	/**
	 * Scroll the wheel
	 *
	 * @param distance the scrolling distance
	 * @param time the scrolling duration
	 */
	public void scroll(int distance, int time) {
		mScroller.forceFinished(true);

		mScrollingOffset = 0;
		// A time of 0 falls back to DEFAULT_SCROLL_DURATION, which is 400 ms.
		mScroller.startScroll(0, 0, 0, distance, time != 0 ? time : DEFAULT_SCROLL_DURATION);
		
		scheduleMessage(mScrollMessage);

		startScrolling();
	}

	/**
	 * Stops scrolling
	 */
	public void stopScrolling() {
		mScroller.forceFinished(true);
	}

	/**
	 * Handles Touch event
	 *
	 * @param event the motion event
	 * @return always true
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchY = event.getY();
			// A new touch stops any running fling or justify and drops its pending messages, so
			// the old animation cannot keep moving the wheel.
			mScroller.forceFinished(true);
			clearMessages();
			break;

		case MotionEvent.ACTION_MOVE:
			int deltaY = (int) (event.getY() - mLastTouchY);
			if (deltaY != 0) {
				startScrolling();
				mListener.onScroll2(deltaY);
				mLastTouchY = event.getY();
			}
			break;
		}

		// ACTION_UP justifies only when the detector did not consume it. A fling justifies later,
		// when its own animation ends.
		if (!mGestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}

		return true;
	}

	/**
	 * Set next message to queue. Clears queue before.
	 *
	 * @param message the message to set
	 */
	private void scheduleMessage(int message) {
		// At most one animation message is queued at a time, because scheduling clears both kinds
		// first.
		clearMessages();
		mHandler.sendEmptyMessage(message);
	}

	/**
	 * Clears messages from queue
	 */
	private void clearMessages() {
		mHandler.removeMessages(mScrollMessage);
		mHandler.removeMessages(mJustifyMessage);
	}

	/**
	 * Justifies scrollable view
	 */
	private void justify() {
		mListener.onJustify();
		scheduleMessage(mJustifyMessage);
	}

	/**
	 * Starts scrolling
	 */
	private void startScrolling() {
		if (!mIsScrolling) {
			mIsScrolling = true;
			mListener.onStarted();
		}
	}

	/**
	 * Finishes scrolling
	 */
	void finishScrolling() {
		if (mIsScrolling) {
			mListener.onFinished();
			mIsScrolling = false;
		}
	}

	/**
	 * Handler for scrolling messages
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mScroller.computeScrollOffset();
			int currY = mScroller.getCurrY();
			// The delta is the previous position minus the current one. For example, an offset of
			// 0 and a currY of 30 give -30.
			int delta = (mScrollingOffset - currY);
			mScrollingOffset = currY;
			if (delta != 0) {
				mListener.onScroll2(delta);
			}

			// scrolling is not finished when it comes to final Y
			// so, finish it manually
			if (Math.abs(currY - mScroller.getFinalY()) < 1) {
				currY = mScroller.getFinalY();
				mScroller.forceFinished(true);
			}
			// A finished scroll or fling moves on to justify, and a finished justify ends the
			// whole motion.
			if (!mScroller.isFinished()) {
				mHandler.sendEmptyMessage(msg.what);
			} else if (msg.what == mScrollMessage) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};
}
