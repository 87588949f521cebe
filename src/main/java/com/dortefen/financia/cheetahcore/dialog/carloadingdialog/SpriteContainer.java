/*
 * Groups child sprites into one drawable: the container is set as each child's callback, so a
 * child's redraw request bubbles up as the container's own invalidation. Color, start and stop are
 * passed to every child, and drawSelf draws them in array order inside the container's scale
 * transform. The container has no animator of its own.
 */
package com.dortefen.financia.cheetahcore.dialog.carloadingdialog;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sprite made of child sprites that share its color and animate on their own.
 */
public abstract class SpriteContainer extends Sprite implements Drawable.Callback {
    private final Sprite[] sprites;

    public SpriteContainer() {
        // onCreateChild runs from the base constructor, before subclass field initialisers, so it
        // cannot rely on subclass fields.
        sprites = onCreateChild();
        for (Sprite sprite : sprites) {
            // Without this callback a child's invalidateSelf would reach nothing and its animation
            // frames would not be redrawn.
            sprite.setCallback(this);
        }
    }

    public abstract Sprite[] onCreateChild();

    public int getChildCount() {
        return sprites.length;
    }

    public Sprite getChildAt(int index) {
        return sprites[index];
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        for (Sprite sprite : sprites) {
            sprite.setColor(color);
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Forwards to the container's own callback, typically the view showing it.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        for (Sprite sprite : sprites) {
            sprite.draw(canvas);
        }
    }

    @Override
    public ValueAnimator onCreateAnimation() {
        // start and stop are overridden to drive the children instead, so Sprite's animator path
        // is not used for the container.
        return null;
    }

    @Override
    public void start() {
        for (Sprite sprite : sprites) {
            sprite.start();
        }
    }

    @Override
    public void stop() {
        for (Sprite sprite : sprites) {
            sprite.stop();
        }
    }

    @Override
    public boolean isRunning() {
        // Only the first child is checked, since all children are started and stopped together;
        // with no children this is false.
        return sprites.length > 0 && sprites[0].isRunning();
    }
}
