/*
 * Hosts a SurfaceView inside a FrameLayout and sizes it around the camera preview. The surface
 * callback stores the holder and releases a one-shot latch; attachCameraView waits on that latch,
 * takes the device's display parameters, schedules a relayout and hands the SurfaceView to the
 * device. Once both the parameters and a scale type are set, onLayout computes a child rectangle
 * that may extend past this view's bounds and lays out each child to it, and that rectangle also
 * feeds the face matrix.
 */
package com.webank.mbank.wecamera.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.ScaleType;
import com.webank.mbank.wecamera.config.feature.Size;
import com.webank.mbank.wecamera.face.FaceResult;
import com.webank.mbank.wecamera.hardware.CameraDevice;
import com.webank.mbank.wecamera.log.WeCameraLogger;
import com.webank.mbank.wecamera.preview.PreviewParameter;
import com.webank.mbank.wecamera.utils.MathUtils;

import java.util.concurrent.CountDownLatch;

/**
 * container to hold up {@link SurfaceView}
 */

public class WeCameraView extends FrameLayout implements CameraView, CameraMatrix {

    private static final String TAG = "CameraSurfaceView";

    /**
     * Volatile because the surface callback writes it while attachCameraView may read it on
     * another thread.
     */
    private volatile SurfaceHolder mSurfaceHolder;
    private Rect mPreviewRect;
    private ScaleType mScaleType;
    private PreviewParameter mPreviewParameter;
    /**
     * Count of one: after the first surfaceCreated, every later await returns at once.
     */
    private CountDownLatch mCountDownLatch = new CountDownLatch(1);
    private SurfaceView mSurfaceView;

    public WeCameraView(Context context) {
        super(context);
        initView(context);

    }

    public WeCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public WeCameraView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor calls this to create the SurfaceView, register the surface callback and
     * add the view so it fills this layout.
     */
    private void initView(Context context) {
        mSurfaceView = new SurfaceView(context);

        if (mSurfaceHolder != null) {
            return;
        }

        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                mSurfaceHolder = surfaceHolder;
                mCountDownLatch.countDown();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }
        });

        addView(mSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Until a camera is attached and a scale type is set, the default FrameLayout layout is
        // used.
        if (mPreviewParameter == null || mScaleType == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        layoutSurfaceView();
    }

    private void layoutSurfaceView() {
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();

        Size displaySize = new Size(width, height);
        Size previewSize = mPreviewParameter.previewSize();
        // When screen and camera orientations differ by 90 degrees (mod 180), width and height are
        // swapped, e.g. screen 0 and camera 90 turn a 1920x1080 preview into 1080x1920.
        if ((mPreviewParameter.screenOrientation() - mPreviewParameter.cameraOrientation()) % 180 != 0) {
            previewSize = new Size(previewSize.height, previewSize.width);
        }

        // Scale types whose names start with FIT use MathUtils.fit and the rest use
        // MathUtils.crop; that is the only difference between the FIT and CROP cases below.
        Size sizeRect = mScaleType.name().startsWith("FIT") ? MathUtils.fit(previewSize, displaySize)
                : MathUtils.crop(previewSize, displaySize);

        WeCameraLogger.d(TAG, "container layout size:" + "width=" + width + ",height=" + height);
        WeCameraLogger.d(TAG, "preview size scale result:" + sizeRect);

        // Half the overflow on each axis, e.g. a 1080x1920 view with sizeRect 1080x2400 gives
        // halfDiffW 0 and halfDiffH 240.
        int halfDiffW = (sizeRect.width - width) / 2;
        int halfDiffH = (sizeRect.height - height) / 2;

        int left;
        int top;
        int right;
        int bottom;
        // CENTER splits the overflow evenly (0,-240,1080,2160 in the example), START pins the top
        // (0,0,1080,2400) and END pins the bottom (0,-480,1080,1920).
        switch (mScaleType) {
            case FIT_CENTER:
                left = -halfDiffW;
                top = -halfDiffH;
                right = width + halfDiffW;
                bottom = height + halfDiffH;
                break;
            case FIT_START:
                left = -halfDiffW;
                top = 0;
                right = width + halfDiffW;
                bottom = height + halfDiffH * 2;
                break;
            case FIT_END:
                left = -halfDiffW;
                top = halfDiffH * -2;
                right = width + halfDiffW;
                bottom = height;
                break;
            case CROP_CENTER:
                left = -halfDiffW;
                top = -halfDiffH;
                right = width + halfDiffW;
                bottom = height + halfDiffH;
                break;
            case CROP_START:
                left = -halfDiffW;
                top = 0;
                right = width + halfDiffW;
                bottom = height + halfDiffH * 2;
                break;
            case CROP_END:
                left = -halfDiffW;
                top = halfDiffH * -2;
                right = width + halfDiffW;
                bottom = height;
                break;
            // Any other scale type yields an empty rectangle.
            default:
                left = 0;
                top = 0;
                right = 0;
                bottom = 0;
                break;
        }

        mPreviewRect = new Rect(left, top, right, bottom);
        WeCameraLogger.d(TAG, "we camera view child rect size:" + mPreviewRect.toShortString());

        // Every child, not only the SurfaceView, gets the same rectangle.
        this.layoutChildren();
    }

    private void layoutChildren() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).layout(mPreviewRect.left, mPreviewRect.top, mPreviewRect.right,
                    mPreviewRect.bottom);
        }
    }

    /**
     * Null until layoutSurfaceView has run.
     */
    public Rect previewRect() {
        return mPreviewRect;
    }

    @Override
    public void setScaleType(ScaleType scale) {
        mScaleType = scale;
    }

    /**
     * Hands the preview surface to the camera device, waiting for the surface to be created first.
     */
    @Override
    public void attachCameraView(CameraDevice cameraDevice) {

        // Blocks the calling thread until surfaceCreated fires; if interrupted, the interrupt flag
        // is restored and nothing is attached.
        if (mSurfaceHolder == null) {
            try {
                WeCameraLogger.d(TAG, "attachCameraView:wait for surface create");
                mCountDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
        }

        // Stored before the posted relayout so that onLayout sees it and switches to the computed
        // rectangle.
        mPreviewParameter = cameraDevice.getDisplayFeature();
        // requestLayout is posted so it runs on the view's UI thread rather than being called
        // directly.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });

        cameraDevice.setDisplayView(mSurfaceView);

    }

    @Override
    public Matrix getFaceMatrix() {
        // Built from the laid-out preview rectangle, so it needs a completed layout after attach.
        return FaceResult.faceMatrix(previewRect().width(), previewRect().height(),
                mPreviewParameter.cameraFacing() == CameraFacing.FRONT, mPreviewParameter.displayOrientation());
    }

    @Override
    public Rect getPreviewRect() {
        return previewRect();
    }
}
