/*
 * Draws an image with a dark overlay that shrinks as progress grows. After ImageView draws, the
 * part of the view above the boundary (height × progress / 100) gets a fully transparent fill, and
 * everything below the boundary is covered with translucent black. setProgress stores the value
 * and schedules a redraw.
 */
package com.dortefen.magicalinsurance.res_lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProcessImageView extends ImageView {

    int width = 0;
    int height = 0;
    Context context = null;
    private Paint mPaint;
    /**
     * Progress is expected to be between 0 and 100: 0 covers the whole view with the overlay, and
     * 100 leaves no overlay.
     */
    int progress = 0;

    public ProcessImageView(Context context) {
        super(context);
        mPaint = new Paint();
    }

    public ProcessImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ProcessImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        mPaint = new Paint();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true); // 设置为抗锯齿
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#00000000"));
        // Multiplying before dividing keeps integer precision. With height 400 and progress 25,
        // the boundary is 400*25/100 = 100, whereas 25/100 alone would give 0.
        canvas.drawRect(0,0,getWidth(),getHeight() * progress /100,mPaint);
        mPaint.setColor(Color.parseColor("#70000000"));
        // From the boundary down to the bottom, a black fill with alpha 0x70 dims the image.
        canvas.drawRect(0,getHeight() * progress /100,getWidth(),getHeight(),mPaint);
        mPaint.setTextSize(30);
        mPaint.setColor(Color.parseColor("#FFFFFF"));
        mPaint.setStrokeWidth(2);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate, unlike invalidate, can be called from a background thread.
        this.postInvalidate();
    }
}
