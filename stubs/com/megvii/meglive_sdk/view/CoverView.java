// Stand-in for the MegLive SDK's cover over the preview (no registry serves the SDK): a dimmed screen
// with a round window for the face, a progress arc round it and a tip above it. Mode -1 shows no tip.
package com.megvii.meglive_sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a dimmed screen with a round hole (centred across, 40% down, radius 35% of the width), an
 * arc that starts at the top and sweeps clockwise by the given angle, and, unless the mode is -1,
 * the tip above the hole.
 */
public class CoverView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private float angle;
    private int color = Color.GREEN;
    private String tips = "";

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMCenterX() {
        return getWidth() / 2f;
    }

    public float getMCenterY() {
        return getHeight() * 0.4f;
    }

    private float radius() {
        return getWidth() * 0.35f;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setProgress(float angle, int color) {
        this.angle = angle;
        this.color = color;
        invalidate();
    }

    public void updateProgress(float angle, int color, float unused) {
        setProgress(angle, color);
    }

    public void setTips(String tips) {
        this.tips = tips == null ? "" : tips;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getMCenterX(), cy = getMCenterY(), r = radius();
        Path hole = new Path();
        hole.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        hole.addCircle(cx, cy, r, Path.Direction.CCW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xCC000000);
        canvas.drawPath(hole, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 15);
        paint.setColor(color);
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, angle, false, paint);
        if (mode != -1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextSize(r / 6);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(tips, cx, cy - r - r / 4, paint);
        }
    }
}
