/*
 * Draws a round record button and animates a countdown ring on it. When idle, it draws a filled
 * circle with a white "开始录制" label. While running, it draws a track ring, an arc that grows
 * clockwise from the top, and the seconds left. start() resets the sweep to 0 and the seconds to
 * 6, then starts three ObjectAnimators: sweep to 360 and seconds to 0, both over six seconds, and
 * the animated stroke to strokeWidth over half a second. The animators drive the setters through
 * the Property objects. stop() cancels all three, and the countdown's end notifies
 * OnFinishListener.
 */
package com.dortefen.certify.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.util.Property;
import android.view.animation.LinearInterpolator;

public class CountdownDrawable extends Drawable implements Animatable {
    private final RectF arcBounds = new RectF();
    private final RectF tempBounds = new RectF();
    private OnFinishListener listener;

    /**
     * Seconds left in the countdown; both the initial value and the reset in start() use 6,
     * matching the six-second animators.
     */
    private int seconds = 6;

    private TextPaint textPaint;
    private Paint ringPaint;

    private float strokeWidth;

    private int ringColor;
    private int trackColor;
    /**
     * Degrees of the progress arc, from 0 up to 360.
     */
    private float sweepAngle;
    private float animatedStroke;

    private boolean running;
    private static final LinearInterpolator interpolator = new LinearInterpolator();

    private ObjectAnimator rotateAnimator;
    private ObjectAnimator countdownAnimator;
    private ObjectAnimator strokeAnimator;

    private Property<CountdownDrawable, Float> angleProperty
            = new Property<CountdownDrawable, Float>(Float.class, "angle") {
        @Override
        public Float get(CountdownDrawable object) {
            return object.getSweepAngle();
        }

        @Override
        public void set(CountdownDrawable object, Float value) {
            object.setSweepAngle(value);
        }
    };

    private Property<CountdownDrawable, Float> strokeProperty
            = new Property<CountdownDrawable, Float>(Float.class, "rect") {
        @Override
        public Float get(CountdownDrawable object) {
            return object.getAnimatedStroke();
        }

        @Override
        public void set(CountdownDrawable object, Float value) {
            object.setAnimatedStroke(value);
        }
    };

    /**
     * Animated with ofInt, so seconds steps down linearly: with a six-second duration, about one
     * whole second per step from 6 to 0.
     */
    private Property<CountdownDrawable, Integer> secondsProperty
            = new Property<CountdownDrawable, Integer>(Integer.class, "rect") {
        @Override
        public Integer get(CountdownDrawable object) {
            return object.getSeconds();
        }

        @Override
        public void set(CountdownDrawable object, Integer value) {
            object.setSeconds(value);
        }
    };

    public CountdownDrawable(int ringColor, int trackColor, float strokeWidth, float textSize) {
        this.strokeWidth = strokeWidth;
        this.ringColor = ringColor;
        this.trackColor = trackColor;

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(ringColor);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        initAnimators();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        ringPaint.setStyle(Paint.Style.FILL);
        // 居中对齐
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centres the text vertically on the circle. With arc top 0, bottom 100, font top -30 and
        // bottom 8, the baseline is (100 + 0 - 8 + 30) / 2 = 61.
        float baseline = (arcBounds.bottom + arcBounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        if (!isRunning()) {
            ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setColor(0xFFFFFFFF);
            canvas.drawArc(arcBounds, 0, 360, false, ringPaint);
            ringPaint.setColor(ringColor);
            canvas.drawText("开始录制",arcBounds.centerX(), baseline, textPaint);
        } else {
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setColor(trackColor);
            ringPaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawArc(arcBounds, 0, 360, false, ringPaint);
            ringPaint.setColor(ringColor);
            // Starting at -90 degrees puts the arc's start at the top. The arc grows clockwise and
            // closes the ring when sweepAngle reaches 360.
            canvas.drawArc(arcBounds, -90, sweepAngle, false, ringPaint);
            textPaint.setColor(ringColor);
            canvas.drawText(String.valueOf(seconds) + "s", arcBounds.centerX(), baseline, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter go only to ringPaint, so the text keeps its own colors.
        ringPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ringPaint.setColorFilter(colorFilter);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Insets each edge by half the stroke width so the stroke stays inside the bounds: bounds
        // 0..100 with a stroke of 10 give an arc from 5 to 95.
        arcBounds.left = bounds.left + strokeWidth / 2;
        arcBounds.right = bounds.right - strokeWidth / 2;
        arcBounds.top = bounds.top + strokeWidth / 2;
        arcBounds.bottom = bounds.bottom - strokeWidth / 2;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private void initAnimators() {
        // With one value, the start is read from the getter. Each start runs from the current
        // sweepAngle to 360; start() resets it first.
        rotateAnimator = ObjectAnimator.ofFloat(this, angleProperty, 360);
        rotateAnimator.setInterpolator(interpolator);
        rotateAnimator.setDuration(6 * 1000);

        // A single target value, so each run starts from the current getSeconds() and counts down
        // to 0.
        countdownAnimator = ObjectAnimator.ofInt(this, secondsProperty, 0);
        countdownAnimator.setInterpolator(interpolator);
        countdownAnimator.setDuration(6 * 1000);
        countdownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android calls onAnimationEnd after cancel as well, so stop() during a countdown
                // also reaches this listener.
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Animates the animated stroke from its current value to strokeWidth; the first run starts
        // from 0.
        strokeAnimator = ObjectAnimator.ofFloat(this, strokeProperty, strokeWidth);
        strokeAnimator.setInterpolator(interpolator);
        strokeAnimator.setDuration(500);
    }

    @Override
    public void start() {
        // A second start while running is ignored, so a countdown in progress is not restarted.
        if (isRunning()) {
            return;
        }
        running = true;
        sweepAngle = 0;
        // The countdown needs the same reset as the sweep; without it, a second start would
        // animate seconds from 0 to 0.
        seconds = 6;
        countdownAnimator.start();
        rotateAnimator.start();
        strokeAnimator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }
        // The flag is cleared before the invalidate, so the next draw shows the idle button.
        running = false;
        countdownAnimator.cancel();
        rotateAnimator.cancel();
        strokeAnimator.cancel();
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidateSelf();
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public float getAnimatedStroke() {
        return animatedStroke;
    }

    public void setAnimatedStroke(float animatedStroke) {
        this.animatedStroke = animatedStroke;
        invalidateSelf();
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        // No invalidateSelf here; redraws during the countdown come from setSweepAngle, which
        // animates alongside it.
        this.seconds = seconds;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        public void onFinished();
    }
}
