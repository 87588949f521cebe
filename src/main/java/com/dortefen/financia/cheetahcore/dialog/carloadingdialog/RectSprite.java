/*
 * Draws a rectangle filling the sprite's draw bounds in the sprite's color, scaled by the sprite's
 * alpha.
 */
package com.dortefen.financia.cheetahcore.dialog.carloadingdialog;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A filled rectangle over its draw bounds.
 */
public abstract class RectSprite extends Sprite {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void drawSelf(Canvas canvas) {
        paint.setColor(getColor());
        // Combines the sprite alpha with the color's own alpha byte: alpha 128 with an opaque
        // color gives 128 * 255 / 255 = 128; the product is at most 65025, so it cannot overflow.
        paint.setAlpha(getAlpha() * (getColor() >>> 24) / 255);
        canvas.drawRect(getDrawBounds(), paint);
    }
}
