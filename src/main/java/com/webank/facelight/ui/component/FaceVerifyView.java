/*
 * Frame layout that holds a full-size DynamicWave, hidden until a caller shows it through
 * getWaveView, and draws a white oval outline above its children. The oval's box is worked out
 * from the current size on every draw and every call.
 */
package com.webank.facelight.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The layer over the camera picture: the outline the head should fill and, behind it, the
 * liveness wave.
 */
public class FaceVerifyView extends FrameLayout {
    private final DynamicWave waveView;
    private final RectF headBorder = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceVerifyView(Context context) {
        super(context);
        setWillNotDraw(false);
        waveView = new DynamicWave(context);
        waveView.setVisibility(GONE);
        addView(waveView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(0xFFFFFFFF);
    }

    public DynamicWave getWaveView() {
        return waveView;
    }

    /** The outline: a centred oval of two thirds of the width. */
    public RectF getHeadBorderRect() {
        // Example: at 900×1600 px the box is 600 px wide, from x 150 to 750 and y 320 to 1070,
        // since its height is 1.25 times its width.
        float w = getWidth() * 2f / 3f;
        float left = (getWidth() - w) / 2f;
        float top = getHeight() / 5f;
        headBorder.set(left, top, left + w, top + w * 1.25f);
        // The same RectF is reused, so each call overwrites what an earlier caller got.
        return headBorder;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super, so the outline lies over the wave.
        canvas.drawOval(getHeadBorderRect(), borderPaint);
    }
}
