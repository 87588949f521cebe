/*
 * Base drawable for animated shapes: subclasses draw in drawSelf and supply an animator in
 * onCreateAnimation. draw scales the canvas about the centre of the draw bounds by the current
 * scale, which the animator from SpriteAnimatorBuilder updates each frame, while this class's own
 * update listener only asks for a redraw. start creates the animator once and restarts it; stop
 * ends it and resets the scale.
 */
package com.dortefen.financia.cheetahcore.dialog.carloadingdialog;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A drawable shape with its own looping animation, scaled about its centre.
 */
public abstract class Sprite extends Drawable implements ValueAnimator.AnimatorUpdateListener, Animatable {
    private float scale = 1f;
    private int alpha = 255;
    private int color = 0xFFFFFFFF;
    private int animationDelay;
    private ValueAnimator animator;
    /**
     * Follows the drawable bounds through onBoundsChange; setDrawBounds creates a new Rect each
     * time rather than changing the one returned earlier.
     */
    private Rect drawBounds = new Rect();

    public abstract ValueAnimator onCreateAnimation();

    protected abstract void drawSelf(Canvas canvas);

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Sprite setAnimationDelay(int delay) {
        animationDelay = delay;
        return this;
    }

    public void setDrawBounds(int left, int top, int right, int bottom) {
        drawBounds = new Rect(left, top, right, bottom);
    }

    public Rect getDrawBounds() {
        return drawBounds;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        setDrawBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    /** The largest square centred in the rect. */
    public Rect clipSquare(Rect rect) {
        int min = Math.min(rect.width(), rect.height());
        int cx = rect.centerX();
        int cy = rect.centerY();
        // For a 100x60 rect centred at (50, 30): min is 60, giving (20, 0, 80, 60); an odd side
        // such as 61 halves to 30, so the square is 60 wide.
        return new Rect(cx - min / 2, cy - min / 2, cx + min / 2, cy + min / 2);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        // Scaling about the centre keeps the shape centred as it grows or shrinks; scale 0.5 on
        // bounds (0, 0, 100, 100) draws into (25, 25, 75, 75).
        canvas.scale(scale, scale, drawBounds.exactCenterX(), drawBounds.exactCenterY());
        drawSelf(canvas);
        // Restoring the saved state keeps this scale from affecting whatever the same canvas draws
        // next, such as sibling sprites in a container.
        canvas.restoreToCount(save);
    }

    @Override
    public void start() {
        if (animator == null) {
            // The animator is built once and reused across start and stop cycles; a null result
            // means the sprite has no animation of its own.
            animator = onCreateAnimation();
        }
        // Skipping a started animator keeps the update listener from being added twice.
        if (animator != null && !animator.isStarted()) {
            animator.addUpdateListener(this);
            // The delay is applied on every start, so setAnimationDelay must come before start to
            // take effect.
            animator.setStartDelay(animationDelay);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.removeUpdateListener(this);
            // Listener is removed first so ending the animator does not trigger a redraw; the
            // scale is then reset so the shape draws at full size.
            animator.end();
        }
        scale = 1f;
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The scale itself is set by the builder's listener; this one only requests a redraw
        // through the callback.
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
