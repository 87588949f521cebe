/*
 * Builds an endlessly repeating ValueAnimator over the "scale" property whose keyframes come from
 * parallel arrays of fractions and scales. Its update listener writes each animated value into the
 * sprite, and Sprite.start adds the redraw listener and starts it. scale must be called before
 * build.
 */
package com.dortefen.financia.cheetahcore.dialog.carloadingdialog;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * Builds a looping animator that sets a sprite's scale through keyframes.
 */
public class SpriteAnimatorBuilder {
    private final Sprite sprite;
    private float[] fractions;
    private float[] scales;
    /**
     * Length of one cycle in milliseconds when duration is not called.
     */
    private long duration = 2000;
    private Interpolator interpolator;

    public SpriteAnimatorBuilder(Sprite sprite) {
        this.sprite = sprite;
    }

    /** One scale value for each fraction of the cycle. */
    public SpriteAnimatorBuilder scale(float[] fractions, float... scales) {
        this.fractions = fractions;
        this.scales = scales;
        return this;
    }

    public SpriteAnimatorBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Eases in and out between each pair of the given fractions. */
    public SpriteAnimatorBuilder easeInOut(float... fractions) {
        interpolator = Ease.inOut();
        return this;
    }

    public ValueAnimator build() {
        // fractions must be set via scale before build or this throws; scales needs at least as
        // many entries, or indexing it below throws.
        Keyframe[] keyframes = new Keyframe[fractions.length];
        for (int i = 0; i < fractions.length; i++) {
            // Fractions {0, 0.5, 1} with scales {1, 0, 1} shrink the sprite to nothing halfway
            // through each cycle and grow it back by the end.
            keyframes[i] = Keyframe.ofFloat(fractions[i], scales[i]);
            if (interpolator != null) {
                // A keyframe's interpolator shapes the interval from the previous keyframe up to
                // it.
                keyframes[i].setInterpolator(interpolator);
            }
        }
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofKeyframe("scale", keyframes));
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The name passed here must match the property name given to ofKeyframe, or
                // getAnimatedValue returns null and unboxing throws.
                sprite.setScale((Float) animation.getAnimatedValue("scale"));
            }
        });
        return animator;
    }
}
