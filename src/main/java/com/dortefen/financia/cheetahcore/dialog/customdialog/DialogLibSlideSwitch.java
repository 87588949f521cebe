/*
 * Draws a horizontal slide control: a thick two-colored track with round ends and a gray thumb
 * that follows the finger. onMeasure derives all geometry from the measured width, onTouchEvent
 * moves and snaps the thumb, and onDraw clamps it to the track before painting. Crossing into the
 * on or off state notifies OnStateChangedListener once per change.
 */
package com.dortefen.financia.cheetahcore.dialog.customdialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DialogLibSlideSwitch extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    OnStateChangedListener onStateChangedListener;
    /**
     * All geometry is in pixels; with width 330, radius = 30, lineWidth = 60, centerY = 30,
     * lineStart = 30 and lineEnd = 300.
     */
    float viewWidth, radius, centerY, lineStart, lineEnd, curX, lineWidth;
    // 绘制偏好数(1/SCALE)*width,其中width是View的宽
    final int SCALE = 11;


    /**
     * Changed only when a finger lift crosses the state boundary; reset() does not change it.
     */
    boolean isOn = false;

    public DialogLibSlideSwitch(Context context) {
        super(context);
        curX = 0;
    }

    public DialogLibSlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        curX = 0;
    }

    public DialogLibSlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        curX = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event moves the thumb to the finger; the state is decided only on ACTION_UP.
        curX = event.getX();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Width 330 gives a boundary of 247.5: lifting beyond it snaps the thumb to lineEnd
            // and turns on; anything else snaps it to lineStart and turns off.
            if (curX > viewWidth * 0.75) {
                curX = lineEnd;
                if (!isOn) {
                    if (onStateChangedListener != null) {
                        onStateChangedListener.onStateChanged(true);
                    }
                    isOn = true;
                }

            } else {
                curX = lineStart;
                if (true == isOn) {
                    if (onStateChangedListener != null) {
                        onStateChangedListener.onStateChanged(false);
                    }
                    isOn = false;
                }
            }
        }

        // Returning true claims the whole gesture so MOVE and UP events keep arriving.
        postInvalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is width * 2 / SCALE in integer division, so width 330 gives height 60, exactly
        // one thumb diameter.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 2 / SCALE);

        viewWidth = getMeasuredWidth();
        radius = viewWidth / SCALE;
        lineWidth = 2 * radius;

        // Re-measuring places the thumb at the end that matches isOn, discarding any drag in
        // progress.
        curX = isOn ? 10 * radius : radius;
        centerY = getMeasuredWidth() / SCALE;
        lineStart = radius;
        lineEnd = 10 * radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Clamping keeps the thumb on the track even when the finger goes past either end.
        curX = curX > lineEnd ? lineEnd : curX;
        curX = curX < lineStart ? lineStart : curX;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(lineWidth);

        mPaint.setColor(Color.parseColor("#D7A152"));
        canvas.drawLine(lineStart, centerY, curX, centerY, mPaint);

        mPaint.setColor(Color.RED);
        canvas.drawLine(curX, centerY, lineEnd, centerY, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        // The end circles, drawn with radius lineWidth / 2, round off both ends of the stroked
        // track.
        canvas.drawCircle(lineEnd, centerY, lineWidth / 2, mPaint);

        mPaint.setColor(Color.parseColor("#D7A152"));
        canvas.drawCircle(lineStart, centerY, lineWidth / 2, mPaint);
        //圆
        mPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(curX, centerY, radius, mPaint);

        //向右滑动确认
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(36);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        String leftTip = "向右滑动确认>>";
        //字体居中
        if (!isOn) {
            // The text x is the view center shifted left by the string length in pixels, and y is
            // centerY plus 15 pixels.
            canvas.drawText(leftTip, getWidth() / 2 - leftTip.length(), centerY + 15, mPaint);
        } else {
            String rightTip = "向右滑动确认";
            canvas.drawText(rightTip, getWidth() / 2 - rightTip.length(), centerY + 15, mPaint);
        }

    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.onStateChangedListener = listener;
    }

    /**
     * Moves the thumb back to the start without changing isOn or calling the listener.
     */
    public void reset() {
        curX = lineStart;
        postInvalidate();
    }

    public interface OnStateChangedListener {
        void onStateChanged(boolean isOn);
    }
}
