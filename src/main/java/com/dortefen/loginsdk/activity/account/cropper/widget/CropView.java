/*
 * A FrameLayout that stacks an image view under a FocusView overlay and draws the bitmap through
 * drawMatrix. One finger drags the image and two fingers pinch-zoom it, both clamped so the bitmap
 * keeps covering the focus area. getCropRect maps the focus rectangle back into bitmap pixels.
 * Each gesture snapshots drawMatrix into savedMatrix when it starts, and every move rebuilds
 * drawMatrix from that snapshot. setSaving(true) turns off all touch handling.
 */
package com.dortefen.loginsdk.activity.account.cropper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.views.base.RecycleImageView;

public class CropView extends FrameLayout {
    private static final String TAG = "CropView";
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_NONE = 3;

    private ImageView imageView = null;
    private FocusView focusView = null;

    /**
     * drawMatrix is the matrix the image is drawn with, savedMatrix is its snapshot at gesture
     * start, and tempMatrix holds a trial zoom used to test the edges.
     */
    private Matrix drawMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private Matrix tempMatrix = new Matrix();

    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float oldDistance = 0;
    /**
     * Shared scratch arrays that are overwritten on each use, so their contents are valid only
     * within the method that filled them.
     */
    private float[] matrixValues = new float[9];
    private float[] tempValues = new float[9];

    private Bitmap mBitmap = null;
    /**
     * The lowest scale that zooming may reach. initMatrix sets it through computeMinScale, and
     * startZoom recomputes it as the focus width divided by the shorter bitmap side.
     */
    private float minScale = 1F;

    private RectF focusRect = new RectF();

    private int bitmapWidth = 0;
    private int bitmapHeight = 0;

    private int touchMode = MODE_NONE;

    private boolean saving = false;

    public CropView(Context context) {
        super(context);
        initViews(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap, or while saving, events go to FrameLayout and the matrix is left
        // untouched.
        if (saving || mBitmap == null) {
            return super.onTouchEvent(event);
        }
        // ACTION_MASK strips the pointer index, so the POINTER_DOWN and POINTER_UP cases match for
        // any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                break;
            case MotionEvent.ACTION_UP:
            // Any finger lifting ends the gesture. Later moves of a remaining finger do nothing
            // until the next ACTION_DOWN or POINTER_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = MODE_NONE;
                drawMatrix.getValues(matrixValues);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startZoom(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
        }
        imageView.setImageMatrix(drawMatrix);
        return true;
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            // The bitmap is stored even when it is already recycled. In that case it is not shown
            // and the matrix is not rebuilt.
            throw new IllegalStateException("The bitmap sets to should not be null");
        }
        mBitmap = bitmap;
        if (mBitmap.isRecycled()) {
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        bitmapWidth = mBitmap.getWidth();
        bitmapHeight = mBitmap.getHeight();

        initMatrix();
    }

    private void initMatrix() {
        focusRect = focusView.getFocusRect();

        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        drawMatrix.set(imageView.getImageMatrix());
        savedMatrix.set(drawMatrix);

        // For a 1280x720 bitmap and a 600x600 focus area, the result is 600/720 ≈ 0.833, which
        // leaves the scaled width of about 1067 wider than the focus area.
        minScale = computeMinScale(bitmapWidth, bitmapHeight, focusView.getFocusWidth(), focusView.getFocusHeight(), true);

        // setScale replaces the whole matrix, with the pivot at the bitmap center in integer
        // pixels.
        drawMatrix.setScale(minScale, minScale, bitmapWidth / 2, bitmapHeight / 2);
        drawMatrix.getValues(matrixValues);

        // Move the bitmap center onto the focus center
        PointF midPoint = focusView.getFocusMidPoint();
        // MPERSP_2 is 1 in this affine matrix, so each delta is the focus midpoint minus half the
        // bitmap size. For 1280 wide, scale 0.833 and focus mid x 540: setScale gives translate
        // 640 - 533 = 107, the delta is 540 - 640 = -100, and the translate becomes 7. The
        // bitmap's center then maps to 533 + 7 = 540.
        float deltaX = midPoint.x - bitmapWidth / 2 * matrixValues[Matrix.MPERSP_2];
        float deltaY = midPoint.y - bitmapHeight / 2 * matrixValues[Matrix.MPERSP_2];
        matrixValues[Matrix.MTRANS_X] += deltaX;
        matrixValues[Matrix.MTRANS_Y] += deltaY;

        drawMatrix.setValues(matrixValues);

        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LOGGER.w(TAG, changed + "<>" + left + "<>" + top + "<>" + right + "<>" + bottom);
    }

    /**
     * Inverts the scale and translate of the current image matrix: bitmapX = (screenX - transX) /
     * scaleX, clamped to the bitmap bounds. With translate 7, scale 0.833 and a focus left of 240,
     * the left edge is (240 - 7) / 0.833 ≈ 279.
     */
    public Rect getCropRect() {
        //默认为整个bitmap
        Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        if (mBitmap == null || mBitmap.isRecycled() || imageView.getDrawable() == null) {
            return rect;
        }
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        drawMatrix.set(imageView.getImageMatrix());
        drawMatrix.getValues(matrixValues);

        focusRect.set(focusView.getFocusRect());

        int left = (int) ((focusRect.left - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X]);
        int top = (int) ((focusRect.top - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y]);
        int right = (int) ((focusRect.right - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X]);
        int bottom = (int) ((focusRect.bottom - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y]);

        left = left < 0 ? 0 : left;
        top = top < 0 ? 0 : top;
        right = right > bitmapWidth ? bitmapWidth : right;
        bottom = bottom > bitmapHeight ? bitmapHeight : bottom;
        rect.set(left, top, right, bottom);

        return rect;
    }

    public void setSaving(boolean saving) {
        this.saving = saving;
    }

    public boolean isSaving() {
        return saving;
    }

    public void setCircleCrop(boolean circleCrop) {
        focusView.setFocusStyle(circleCrop ? FocusView.Style.CIRCLE : FocusView.Style.RECTANGLE);
    }

    /**
     * Snapshots the matrix, the touch point and the focus rectangle. Every later move measures
     * from these values.
     */
    private void startDrag(MotionEvent event) {
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        drawMatrix.set(imageView.getImageMatrix());
        savedMatrix.set(drawMatrix);
        startPoint.set(event.getX(), event.getY());
        focusRect.set(focusView.getFocusRect());
        touchMode = MODE_DRAG;
    }

    private void startZoom(MotionEvent event) {
        oldDistance = spacing(event);
        if (oldDistance > 0) {
            savedMatrix.set(drawMatrix);
            calcMidPoint(midPoint, event);
            // For a 600-wide focus and a 1280x720 bitmap, this gives 600/720 ≈ 0.833.
            minScale = (float) focusView.getFocusWidth() / Math.min(bitmapWidth, bitmapHeight);
            touchMode = MODE_ZOOM;
        }
    }

    private void onMove(MotionEvent event) {
        switch (touchMode) {
            case MODE_DRAG: {
                // Starting each move from the snapshot makes the delta absolute from the first
                // touch instead of accumulating across events.
                drawMatrix.set(savedMatrix);
                drawMatrix.getValues(matrixValues);

                float deltaX = event.getX() - startPoint.x;
                float deltaY = event.getY() - startPoint.y;

                float focusLeft = focusRect.left;
                float focusTop = focusRect.top;
                float focusRight = focusRect.right;
                float focusBottom = focusRect.bottom;

                float left = matrixValues[Matrix.MTRANS_X];
                float top = matrixValues[Matrix.MTRANS_Y];
                float right = left + bitmapWidth * matrixValues[Matrix.MSCALE_X];
                // Scaling is always uniform (setScale and postScale use equal factors), so
                // MSCALE_X serves for the vertical extent too.
                float bottom = top + bitmapHeight * matrixValues[Matrix.MSCALE_X];

                // Keep the focus area covered by the bitmap
                float maxDeltaX = focusLeft - left;
                float maxDeltaY = focusTop - top;
                float minDeltaX = focusRight - right;
                float minDeltaY = focusBottom - bottom;

                if (deltaX > maxDeltaX) {
                    deltaX = maxDeltaX;
                }
                if (deltaY > maxDeltaY) {
                    deltaY = maxDeltaY;
                }
                if (deltaX < minDeltaX) {
                    deltaX = minDeltaX;
                }
                if (deltaY < minDeltaY) {
                    deltaY = minDeltaY;
                }

                drawMatrix.postTranslate(deltaX, deltaY);
                break;
            }

            case MODE_ZOOM: {
                drawMatrix.set(savedMatrix);
                drawMatrix.getValues(matrixValues);
                float newDistance = spacing(event);

                if (newDistance > 0) {
                    tempMatrix.setValues(matrixValues);

                    // The ratio is relative to the finger distance at gesture start. It is lowered
                    // so the resulting scale does not fall below minScale.
                    float scale = newDistance / oldDistance;
                    if (matrixValues[Matrix.MSCALE_X] * scale < minScale) {
                        scale = minScale / matrixValues[Matrix.MSCALE_X];
                    }
                    tempMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    tempMatrix.getValues(tempValues);


                    float focusLeft = focusRect.left;
                    float focusTop = focusRect.top;
                    float focusRight = focusRect.right;
                    float focusBottom = focusRect.bottom;

                    // Move the scale pivot so the scaled bitmap still covers the focus area
                    if (tempValues[Matrix.MTRANS_X] > focusLeft) {
                        LOGGER.w(TAG, "Out of left");
                        midPoint.x = (focusLeft - matrixValues[Matrix.MTRANS_X] * scale) / (1 - scale);
                    }
                    if (tempValues[Matrix.MTRANS_Y] > focusTop) {
                        LOGGER.w(TAG, "Out of top");
                        midPoint.y = (focusTop - matrixValues[Matrix.MTRANS_Y] * scale) / (1 - scale);
                    }
                    if (tempValues[Matrix.MTRANS_X] + bitmapWidth * tempValues[Matrix.MSCALE_X] < focusRight) {
                        LOGGER.w(TAG, "Out of right");
                        midPoint.x =
                                (focusRight - (matrixValues[Matrix.MTRANS_X] + bitmapWidth * matrixValues[Matrix.MSCALE_X]) * scale)
                                        / (1 - scale);
                    }
                    if (tempValues[Matrix.MTRANS_Y] + bitmapHeight * tempValues[Matrix.MSCALE_Y] < focusBottom) {
                        LOGGER.w(TAG, "Out of bottom");
                        midPoint.y =
                                (focusBottom - (matrixValues[Matrix.MTRANS_Y] + bitmapHeight * matrixValues[Matrix.MSCALE_Y]) * scale)
                                        / (1 - scale);
                    }

                    drawMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                }
                break;
            }
        }

    }

    private void initViews(Context context) {
        imageView = new RecycleImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        focusView = new FocusView(context);
        addView(focusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the distance between the first two pointers, or 0 with fewer than two pointers.
     * startZoom and onMove both treat 0 as no zoom.
     */
    private float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return (float) Math.sqrt(x * x + y * y);
        }
    }

    /**
     * With fewer than two pointers, the point keeps its previous value.
     */
    private void calcMidPoint(PointF point, MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return;
        }
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * A landscape bitmap is scaled so its height matches the focus height. A square or portrait
     * bitmap is scaled so its width matches the focus width. The fitOut argument does not affect
     * the result.
     */
    private float computeMinScale(final int bitmapWidth, final int bitmapHeight, final int focusAreaWidth, final int focusAreaHeight, boolean fitOut) {
        return bitmapWidth > bitmapHeight ? (float) focusAreaHeight / bitmapHeight : (float) focusAreaWidth / bitmapWidth;
    }
}
