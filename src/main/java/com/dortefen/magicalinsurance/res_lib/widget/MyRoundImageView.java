/*
 * Draws an image clipped to a rounded rectangle. The corner radius comes from the round_radius
 * attribute, read as dp with a default of 21 and converted to pixels. onLayout caches the view
 * size, and onDraw builds a path with quadratic corners from that size, clips to it, and then lets
 * ImageView draw.
 */
package com.dortefen.magicalinsurance.res_lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dortefen.financia.cheetahextension.utils.SizeUtils;
import com.dortefen.magicalinsurance.res_lib.R;

@SuppressLint("AppCompatCustomView")
public class MyRoundImageView extends ImageView {

    /**
     * Cached by onLayout; onDraw reads these values, so it relies on layout having run first.
     */
    float width, height;
    private Path mPath = new Path();
    /**
     * Radius in pixels, already converted from dp.
     */
    private int mBorderRadius;

    public MyRoundImageView(Context context) {
        this(context, null);
    }

    public MyRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.MyRoundImageView);
        mBorderRadius = SizeUtils.dp2px(tp.getInt(R.styleable.MyRoundImageView_round_radius, 21));
        tp.recycle();
        // A hardware layer is set so that the clipPath in onDraw takes effect on this view.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //获取图片宽高
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping happens only when both sides exceed the radius; a smaller view draws with
        // square corners.
        if (width > mBorderRadius && height > mBorderRadius) {
            mPath.reset();
            mPath.moveTo(mBorderRadius, 0);
            /*
            lineTo(x,y)中的x、y表示：从上一个顶点到本次x、y之间画一条直线。不断变化x、y完成对顶点的切换。
            */
            mPath.lineTo(width - mBorderRadius, 0);
            // Each corner is a quadratic curve whose control point is the true corner. With width
            // 200 and radius 60 px, the curve goes from (140,0) through control (200,0) to
            // (200,60).
            mPath.quadTo(width, 0, width, mBorderRadius);
            mPath.lineTo(width, height - mBorderRadius);
            mPath.quadTo(width, height, width - mBorderRadius, height);
            mPath.lineTo(mBorderRadius, height);
            mPath.quadTo(0, height, 0, height - mBorderRadius);
            mPath.lineTo(0, mBorderRadius);
            mPath.quadTo(0, 0, mBorderRadius, 0);

            //裁剪区域
            canvas.clipPath(mPath);
        }

        //调用 draw 方法进行绘制
        super.onDraw(canvas);
    }

}
