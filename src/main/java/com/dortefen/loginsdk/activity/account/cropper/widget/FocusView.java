/*
 * Draws a crop overlay: a square centred in the view, its side 80% of the view's shorter side,
 * shown as a circle or a rectangle. Everything outside it is covered with translucent black, and
 * the shape is outlined in white. The getters compute the frame from the current size on each
 * call, so a cropper reading getFocusRect gets the same square onDraw paints.
 */
package com.dortefen.loginsdk.activity.account.cropper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame over the picture: a centred square (drawn as a circle or a rectangle) with the
 * area outside it dimmed.
 */
public class FocusView extends View {

    public enum Style {
        CIRCLE, RECTANGLE
    }

    private final Paint dim = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Style style = Style.RECTANGLE;

    public FocusView(Context context) {
        super(context);
        dim.setColor(0x99000000);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(0xFFFFFFFF);
        // Two density-independent pixels, converted to pixels for this screen.
        border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setFocusStyle(Style style) {
        this.style = style;
        invalidate();
    }

    public int getFocusWidth() {
        // Example: a 1080×1920 view gives min 1080 × 0.8 = 864; before layout the size is 0, and
        // so is the frame.
        return (int) (Math.min(getWidth(), getHeight()) * 0.8f);
    }

    public int getFocusHeight() {
        return getFocusWidth();
    }

    public PointF getFocusMidPoint() {
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    public RectF getFocusRect() {
        PointF mid = getFocusMidPoint();
        float half = getFocusWidth() / 2f;
        // For a 1080×1920 view the midpoint is (540, 960) and half is 432, giving (108, 528, 972,
        // 1392).
        return new RectF(mid.x - half, mid.y - half, mid.x + half, mid.y + half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF focus = getFocusRect();
        // The path is reused between draws, so it must be cleared first or shapes would pile up.
        path.reset();
        // With even-odd filling, the area covered by both the full-view rectangle and the frame
        // shape is left unfilled, so only the outside is dimmed.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (style == Style.CIRCLE) {
            path.addCircle(focus.centerX(), focus.centerY(), focus.width() / 2f, Path.Direction.CW);
        } else {
            path.addRect(focus, Path.Direction.CW);
        }
        canvas.drawPath(path, dim);
        if (style == Style.CIRCLE) {
            canvas.drawCircle(focus.centerX(), focus.centerY(), focus.width() / 2f, border);
        } else {
            canvas.drawRect(focus, border);
        }
    }
}
