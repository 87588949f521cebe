/*
 * Draws a capture guide: white L-shaped marks at the four corners of its bounds and, for the front
 * side of an ID card, a head outline bitmap centred horizontally near the bottom. Positions come
 * from onSizeChanged, so drawing depends on layout having run first. setIdCardDirection does not
 * invalidate, so a change appears on the next redraw.
 */
package com.dortefen.carfinancial.cheetahcore.imagepicker.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.carfinancial.cheetahcore.imagepicker.R;

public class IdCardFrameView extends View {
    private Paint mPaint;
    /**
     * Field initializers run after the View super constructor, so getContext is already available
     * to dip2px here.
     */
    private float mStrokeWidth = dip2px(6);
    /**
     * Length of each arm of a corner mark.
     */
    private float mLineWidth = dip2px(40);
    private int mWidth, mHeight;
    /**
     * Compared with CameraActivity.TYPE_IDCARD_FRONT in onDraw; any other value hides the head
     * bitmap.
     */
    private int idCardDirection;
    //头像bitmap
    private Bitmap mHeadBitmap;
    private int headLeft;
    private int headTop;

    public void setIdCardDirection(int idCardDirection) {
        this.idCardDirection = idCardDirection;
    }

    public IdCardFrameView(Context context) {
        this(context, null);
    }

    public IdCardFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdCardFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IdCardFrameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mStrokeWidth);
        // Decoded once here and reused on every draw.
        mHeadBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.camera_idcard_head);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        headLeft = mWidth/2 - mHeadBitmap.getWidth()/2;
        // The head bitmap's bottom edge sits 50dp above the view's bottom.
        headTop = mHeight - mHeadBitmap.getHeight() - dip2px(50);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //左上角
        canvas.drawLine(0, mStrokeWidth / 2, mLineWidth, mStrokeWidth / 2, mPaint);
        canvas.drawLine(mStrokeWidth / 2, mStrokeWidth / 2, mStrokeWidth / 2, mLineWidth, mPaint);
        //左下角
        canvas.drawLine(mStrokeWidth / 2, mHeight - mLineWidth, mStrokeWidth / 2, mHeight, mPaint);
        canvas.drawLine(mStrokeWidth / 2, mHeight - mStrokeWidth / 2, mLineWidth, mHeight - mStrokeWidth / 2, mPaint);
        //右上角
        canvas.drawLine(mWidth - mLineWidth, mStrokeWidth / 2, mWidth, mStrokeWidth / 2, mPaint);
        canvas.drawLine(mWidth - mStrokeWidth / 2, mStrokeWidth / 2, mWidth - mStrokeWidth / 2, mLineWidth, mPaint);
        //右下角
        canvas.drawLine(mWidth - mStrokeWidth / 2, mHeight - mLineWidth, mWidth - mStrokeWidth / 2, mHeight, mPaint);
        canvas.drawLine(mWidth - mLineWidth, mHeight - mStrokeWidth / 2, mWidth, mHeight - mStrokeWidth / 2, mPaint);

        if(idCardDirection == CameraActivity.TYPE_IDCARD_FRONT) {
            //画人像照片
            canvas.drawBitmap(mHeadBitmap,headLeft,headTop,mPaint);
        }
    }

    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; 6dp at density 2.75 gives 16.5 + 0.5 = 17.
        return (int) (dpValue * scale + 0.5f);
    }
}
