/*
 * Shows a picture through two matrices: a base one that fits the drawable into the padded view as
 * the caller's scale type says, and a zoom one holding the user's pinch, double-tap and pan. The
 * drawn matrix is the base followed by the zoom, and applyMatrix clamps it after every change.
 * Once enable() has run the view itself uses MATRIX, the requested scale type is kept in
 * mScaleType, and a new drawable, size or scale type rebuilds the base and drops the zoom.
 */
package com.dortefen.financia.picenlarge;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that, once enable() is called, zooms with a pinch or a double tap (up to 3x), pans
 * while zoomed and reports a single tap as a click. Until then it behaves as a plain ImageView.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Fit of the drawable into the view; only resetMatrix recomputes it.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan applied after the base; its x scale is the zoom factor getScale reports,
     * and identity means not zoomed.
     */
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    /**
     * The scale type the caller asked for; after enable it only steers resetMatrix.
     */
    private ScaleType mScaleType;
    private boolean mZoomEnabled;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleType = super.getScaleType();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the double-tap window has passed, so a double tap does not also
                // click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: a zoomed picture goes back to its fit, an unzoomed one goes to 2x
                // around the tap point.
                if (getScale() > 1f) {
                    mZoomMatrix.reset();
                    applyMatrix();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance since the last event, positive when the finger moves
                // left or up, so the picture moves by their negatives. At 1x applyMatrix drops the
                // zoom again, so panning does nothing then.
                mZoomMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    public void enable() {
        mZoomEnabled = true;
        // Calls super so the caller's own type stays in mScaleType.
        super.setScaleType(ScaleType.MATRIX);
        resetMatrix();
    }

    public float getScale() {
        float[] values = new float[9];
        mZoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        if (mZoomEnabled) {
            resetMatrix();
        } else {
            super.setScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        return mZoomEnabled ? mScaleType : super.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mZoomEnabled) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mZoomEnabled) {
            resetMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomEnabled) {
            return super.onTouchEvent(event);
        }
        // While zoomed the pager must not take the drag away.
        if (getParent() != null) {
            // Blocks the parent only while zoomed, so at 1x a pager can still take a horizontal
            // swipe.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returns true so the view keeps getting the rest of each gesture after ACTION_DOWN.
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Limits the factor so the result stays between 1x and 3x: at scale 2.5 a pinch factor of
        // 1.5 becomes 3 / 2.5 = 1.2, giving 3.0, and at 1x a factor of 0.8 becomes 1.
        factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
        mZoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Fits the picture into the view as the scale type says and drops any zoom.
     */
    private void resetMatrix() {
        mBaseMatrix.reset();
        mZoomMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a drawable, an intrinsic size or a laid-out view the base stays identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            if (mScaleType == ScaleType.CENTER_CROP) {
                // Uses the larger ratio so the picture covers the view: 100x50 into 200x200 gives
                // s = 4, so 400x200 shifted 100 to the left.
                float s = Math.max(vw / src.width(), vh / src.height());
                mBaseMatrix.setScale(s, s);
                mBaseMatrix.postTranslate((vw - src.width() * s) / 2, (vh - src.height() * s) / 2);
            } else if (mScaleType == ScaleType.CENTER) {
                mBaseMatrix.setTranslate((vw - src.width()) / 2, (vh - src.height()) / 2);
            } else if (mScaleType == ScaleType.FIT_START) {
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
            } else if (mScaleType == ScaleType.FIT_END) {
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
            } else if (mScaleType == ScaleType.FIT_XY) {
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
            } else {
                // FIT_CENTER and any other type, MATRIX included, get the centered fit.
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            }
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed picture over the view: no gap at an edge, centred where it is smaller.
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        if (d != null) {
            mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(mRect);
            float vw = getWidth(), vh = getHeight();
            // Narrower than the view: centre it. Wider: pull it back to close a gap, for example
            // with view width 300 and the picture spanning 20..620, dx = -20.
            float dx = mRect.width() <= vw ? (vw - mRect.width()) / 2 - mRect.left
                    : mRect.left > 0 ? -mRect.left : mRect.right < vw ? vw - mRect.right : 0;
            float dy = mRect.height() <= vh ? (vh - mRect.height()) / 2 - mRect.top
                    : mRect.top > 0 ? -mRect.top : mRect.bottom < vh ? vh - mRect.bottom : 0;
            // Only while zoomed is the correction kept in the zoom matrix; at 1x the zoom is
            // dropped and the base alone decides placement.
            if (getScale() > 1f) {
                mZoomMatrix.postTranslate(dx, dy);
                mDrawMatrix.postTranslate(dx, dy);
            } else {
                mZoomMatrix.reset();
                mDrawMatrix.set(mBaseMatrix);
            }
        }
        setImageMatrix(mDrawMatrix);
    }
}
