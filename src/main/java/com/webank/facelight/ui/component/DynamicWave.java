/*
 * Draws a filled rectangle from the bottom edge whose height is initHeight plus endHeight scaled
 * by progress; a ValueAnimator moves progress and redraws on each step. startWave and animateToEnd
 * both start from the current progress, and a new call cancels the running animation. Only
 * animateToEnd attaches an end listener.
 */
package com.webank.facelight.ui.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The rising colour band behind the face outline during liveness: it grows from the initial height
 * towards the end height over the wave's time; animateToEnd fills the rest quickly and then tells
 * the listener.
 */
public class DynamicWave extends View {
    public interface OnWaveEndListener {
        void onWaveEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Height in pixels shown at progress 0.
     */
    private float initHeight;
    /**
     * Extra height in pixels added at progress 1.
     */
    private float endHeight;
    private float progress;
    private ValueAnimator animator;

    public DynamicWave(Context context) {
        this(context, null);
    }

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x664A90E2);
    }

    public void setInitHeight(float initHeight) {
        this.initHeight = initHeight;
    }

    public void setEndHeight(float endHeight) {
        this.endHeight = endHeight;
    }

    public float getProgress() {
        return progress;
    }

    /** Rises to the given share of the band over duration ms. */
    public void startWave(long duration, float share) {
        animate(progress, share, duration, null);
    }

    public void animateToEnd(long duration, OnWaveEndListener listener) {
        animate(progress, 1f, duration, listener);
    }

    private void animate(float from, float to, long duration, final OnWaveEndListener listener) {
        // Cancelling keeps the old run from writing progress alongside the new one.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(from, to).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                progress = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    listener.onWaveEnd();
                }
            });
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: in a view 1000 px high with initHeight 100, endHeight 600 and progress 0.5, top
        // is 600, so the band covers the lowest 400 px.
        float top = getHeight() - initHeight - endHeight * progress;
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }
}
