/*
 * Drives one legacy android.hardware.Camera. open() picks the first camera id with the wanted
 * facing and stores its supported features on a CameraV1 that the other methods read. updateConfig
 * applies selectors, then reads the camera's actual parameters back into mCameraConfig, which
 * getDisplayFeature and the preview processor use. setDisplayOrientation records the screen
 * rotation that takePicture and the recorder use. open() must come first, since most methods
 * dereference mCamera or mCameraV1.
 */
package com.webank.mbank.wecamera.hardware.v1;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.CameraConfigSelectors;
import com.webank.mbank.wecamera.config.CameraSupportFeatures;
import com.webank.mbank.wecamera.config.DisplayOrientationOperator;
import com.webank.mbank.wecamera.config.FeatureSelector;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.Fps;
import com.webank.mbank.wecamera.config.feature.Size;
import com.webank.mbank.wecamera.error.CameraErrors;
import com.webank.mbank.wecamera.error.CameraException;
import com.webank.mbank.wecamera.face.FaceDetector;
import com.webank.mbank.wecamera.hardware.CameraDevice;
import com.webank.mbank.wecamera.hardware.CameraV;
import com.webank.mbank.wecamera.log.WeCameraLogger;
import com.webank.mbank.wecamera.picture.PictureResult;
import com.webank.mbank.wecamera.preview.Frame;
import com.webank.mbank.wecamera.preview.PreviewParameter;
import com.webank.mbank.wecamera.preview.PreviewProcessor;
import com.webank.mbank.wecamera.preview.WePreviewCallback;
import com.webank.mbank.wecamera.utils.CameraUtils;
import com.webank.mbank.wecamera.video.CameraRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * CameraDevice on the legacy android.hardware.Camera. Every call is made on WeCamera's camera
 * thread.
 */
public class CameraV1Device implements CameraDevice {
    private static final String TAG = "CameraV1Device";
    /**
     * Upper bound on how long takePicture and autoFocus block waiting for the camera's callback.
     */
    private static final long WAIT_SECONDS = 3;

    private CameraV1 mCameraV1;
    private Camera mCamera;
    /**
     * Starts empty, so before the first updateConfig the preview size seen by getDisplayFeature
     * and the preview processor is null.
     */
    private CameraConfig mCameraConfig = new CameraConfig();
    /**
     * Screen rotation from the last setDisplayOrientation, 0 until then.
     */
    private int mScreenOrientation;
    private int mDisplayOrientation;
    private V1PreviewProcessor mPreviewProcessor;

    @Override
    public CameraV open(CameraFacing cameraFacing) {
        int want = cameraFacing == CameraFacing.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
        // Only the first id whose facing matches is tried; if opening it fails, other ids with the
        // same facing are not attempted.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            if (info.facing != want) {
                continue;
            }
            try {
                mCamera = Camera.open(id);
            } catch (RuntimeException e) {
                // Reported as fatal code 1 and answered with null, the same result as when no
                // camera has the wanted facing.
                CameraErrors.throwError(CameraException.ofFatal(1, "open camera " + id + " failed", e));
                return null;
            }
            mCameraV1 = new CameraV1().camera(mCamera).cameraId(id).cameraInfo(info)
                    .cameraFacing(cameraFacing).orientation(info.orientation);
            // Must follow the assignment of mCamera, since getCameraFeatures reads parameters from
            // it; these features are read once and reused by every updateConfig.
            mCameraV1.cameraSupportFeatures(getCameraFeatures());
            WeCameraLogger.d(TAG, "camera " + id + " opened, facing " + cameraFacing);
            return mCameraV1;
        }
        WeCameraLogger.w(TAG, "no camera facing " + cameraFacing);
        return null;
    }

    @Override
    public void close() {
        if (mCamera != null) {
            // Frame delivery is cut while mCamera is still set, because the processor's stop()
            // skips the camera when it is null.
            if (mPreviewProcessor != null) {
                mPreviewProcessor.stop();
            }
            mCamera.release();
            // Clearing the fields makes a second close() a no-op and lets a later open() get a
            // fresh preview processor.
            mCamera = null;
            mCameraV1 = null;
            mPreviewProcessor = null;
        }
    }

    @Override
    public void startPreview() {
        new V1PreviewOperator(mCamera).startPreview();
    }

    @Override
    public void stopPreview() {
        new V1PreviewOperator(mCamera).stopPreview();
    }

    @Override
    public CameraSupportFeatures getCameraFeatures() {
        Camera.Parameters p = mCamera.getParameters();
        List<Fps> fps = new ArrayList<>();
        // The camera may return null here; each range is read through the min and max index
        // constants into an Fps.
        if (p.getSupportedPreviewFpsRange() != null) {
            for (int[] r : p.getSupportedPreviewFpsRange()) {
                fps.add(new Fps(r[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]));
            }
        }
        return new CameraSupportFeatures()
                .supportFocusModes(p.getSupportedFocusModes())
                .supportFlashModes(p.getSupportedFlashModes())
                .supportPreviewSizes(sizes(p.getSupportedPreviewSizes()))
                .supportPictureSizes(sizes(p.getSupportedPictureSizes()))
                .supportVideoSizes(sizes(p.getSupportedVideoSizes()))
                .supportFps(fps)
                .maxZoom(p.isZoomSupported() ? p.getMaxZoom() : 0);
    }

    /**
     * Turns a null list into an empty one, so every size list handed to selectors is non-null.
     */
    private static List<Size> sizes(List<Camera.Size> list) {
        List<Size> out = new ArrayList<>();
        if (list != null) {
            for (Camera.Size s : list) {
                out.add(new Size(s.width, s.height));
            }
        }
        return out;
    }

    private <T> T select(FeatureSelector<T> selector, List<T> supported) {
        // A missing selector gives null without being called, leaving that setting out of the
        // chosen config.
        return selector == null ? null : selector.select(supported, mCameraV1);
    }

    /**
     * Applies the selectors (null: none) and returns the settings in force afterwards.
     */
    @Override
    public CameraConfig updateConfig(CameraConfigSelectors selectors) {
        if (selectors != null) {
            CameraSupportFeatures f = mCameraV1.cameraSupportFeatures();
            CameraConfig chosen = new CameraConfig()
                    .focusMode(select(selectors.focusMode(), f.supportFocusModes()))
                    .flashMode(select(selectors.flashMode(), f.supportFlashModes()))
                    .previewSize(select(selectors.previewSize(), f.supportPreviewSizes()))
                    .pictureSize(select(selectors.pictureSize(), f.supportPictureSizes()))
                    .fps(select(selectors.fps(), f.supportFps()));
            V1ParametersOperator operator = new V1ParametersOperator();
            // The chosen config and the selectors themselves go to one batch operator, which
            // V1ParametersOperator runs against the camera.
            operator.addParameterOperator(new V1BatchParameterOperator(chosen, selectors));
            operator.operate(mCameraV1);
        }
        // Read back in every case, including null selectors, so mCameraConfig reflects what the
        // camera now reports rather than what was requested.
        Camera.Parameters p = mCamera.getParameters();
        int[] range = new int[2];
        // Fills min at index 0 and max at index 1, for example {15000, 30000}.
        p.getPreviewFpsRange(range);
        Camera.Size preview = p.getPreviewSize();
        Camera.Size picture = p.getPictureSize();
        mCameraConfig = new CameraConfig()
                .focusMode(p.getFocusMode())
                .flashMode(p.getFlashMode())
                .previewSize(preview == null ? null : new Size(preview.width, preview.height))
                .pictureSize(picture == null ? null : new Size(picture.width, picture.height))
                .fps(new Fps(range[0], range[1]));
        return mCameraConfig;
    }

    @Override
    public PreviewParameter getDisplayFeature() {
        // Preview size comes from the last updateConfig and the rotations from the last
        // setDisplayOrientation.
        return new PreviewParameter()
                .previewSize(mCameraConfig.previewSize())
                .cameraOrientation(mCameraV1.orientation())
                .screenOrientation(mScreenOrientation)
                .displayOrientation(mDisplayOrientation)
                .cameraFacing(mCameraV1.cameraFacing());
    }

    @Override
    public CameraRecorder getCameraRecorder() {
        // A new recorder per call gets the screen rotation as it stands now; a later rotation
        // change does not reach it.
        return new V1CameraRecorder(this, mCameraV1, mScreenOrientation);
    }

    @Override
    public PictureResult takePicture() {
        // One-element holders let the anonymous callback hand back the bytes, since it can capture
        // only effectively final locals.
        final byte[][] data = new byte[1][];
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] bytes, Camera camera) {
                    data[0] = bytes;
                    latch.countDown();
                }
            });
            // If no JPEG arrives within WAIT_SECONDS, device code 4 is reported and null returned;
            // exceptions from takePicture or the wait get the same code.
            if (!latch.await(WAIT_SECONDS, TimeUnit.SECONDS)) {
                CameraErrors.throwError(CameraException.ofDevice(4, "take picture failed",
                        new TimeoutException("no picture within " + WAIT_SECONDS + "s")));
                return null;
            }
        } catch (Exception e) {
            CameraErrors.throwError(CameraException.ofDevice(4, "take picture failed", e));
            return null;
        }
        // The picture's rotation is derived from the facing, the screen rotation recorded by
        // setDisplayOrientation and the sensor orientation read at open.
        return new PictureResult().cameraFacing(mCameraV1.cameraFacing())
                .rotation(CameraUtils.getCorrectRotation(mCameraV1.cameraFacing(), mScreenOrientation, mCameraV1.orientation()))
                .data(data[0]);
    }

    @Override
    public void setDisplayView(Object displayView) {
        try {
            // A SurfaceView is used through its holder; any other type, null included, matches no
            // branch and is ignored.
            if (displayView instanceof SurfaceView) {
                mCamera.setPreviewDisplay(((SurfaceView) displayView).getHolder());
            } else if (displayView instanceof SurfaceHolder) {
                mCamera.setPreviewDisplay((SurfaceHolder) displayView);
            } else if (displayView instanceof SurfaceTexture) {
                mCamera.setPreviewTexture((SurfaceTexture) displayView);
            }
        } catch (Exception e) {
            // Failures are reported as device code 5 and the method returns normally.
            CameraErrors.throwError(CameraException.ofDevice(5, "set display view failed", e));
        }
    }

    @Override
    public void setDisplayOrientation(DisplayOrientationOperator operator, int screenOrientation) {
        mScreenOrientation = screenOrientation;
        // A supplied operator overrides the default rotation from CameraUtils.getCorrectRotation.
        mDisplayOrientation = operator != null ? operator.getDisplayOrientation(mCameraV1, screenOrientation)
                : CameraUtils.getCorrectRotation(mCameraV1.cameraFacing(), screenOrientation, mCameraV1.orientation());
        mCamera.setDisplayOrientation(mDisplayOrientation);
    }

    @Override
    public boolean autoFocus() {
        final boolean[] ok = new boolean[1];
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    ok[0] = success;
                    latch.countDown();
                }
            });
            // The wait's result is not checked: on timeout or exception ok[0] keeps its false
            // default, so false means failed or no answer within WAIT_SECONDS.
            latch.await(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            WeCameraLogger.e(TAG, e, "auto focus failed");
        }
        return ok[0];
    }

    @Override
    public PreviewProcessor getPreviewProcessor() {
        // Created on first use and reused until close() clears it, so callbacks added earlier stay
        // registered across start and stop.
        if (mPreviewProcessor == null) {
            mPreviewProcessor = new V1PreviewProcessor();
        }
        return mPreviewProcessor;
    }

    @Override
    public FaceDetector getFaceDetector() {
        return new V1FaceDetector(this, mCamera);
    }

    /**
     * Maps ratio 0..1 onto the camera's zoom steps.
     */
    @Override
    public void takeZoom(float ratio) {
        Camera.Parameters p = mCamera.getParameters();
        if (!p.isZoomSupported()) {
            return;
        }
        // The ratio is clamped to 0..1 and rounded to a step: with max zoom 30, 0.5 gives 15, 1.7
        // gives 30 and -1 gives 0.
        float r = Math.max(0f, Math.min(1f, ratio));
        p.setZoom(Math.round(p.getMaxZoom() * r));
        mCamera.setParameters(p);
    }

    private class V1PreviewProcessor implements PreviewProcessor {
        private final List<WePreviewCallback> mCallbacks = new CopyOnWriteArrayList<>();

        @Override
        public void addPreviewFrameCallback(WePreviewCallback callback) {
            // Null and duplicate callbacks are skipped, so each gets a frame at most once.
            if (callback != null && !mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }

        @Override
        public void removePreviewFrameCallback(WePreviewCallback callback) {
            mCallbacks.remove(callback);
        }

        @Override
        public void start() {
            // Size, format and orientation are captured now, so after a later updateConfig the
            // frames report the new size only once start() runs again.
            final Size size = mCameraConfig.previewSize();
            final int format = mCamera.getParameters().getPreviewFormat();
            final int orientation = mCameraV1.orientation();
            // Replaces any earlier preview callback on the camera, so calling start() twice does
            // not deliver frames twice.
            mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Format 0 (ImageFormat.UNKNOWN) is reported as NV21; one Frame is built per
                    // camera frame and shared by all callbacks.
                    Frame frame = new Frame(size, data, format == 0 ? ImageFormat.NV21 : format, orientation);
                    for (WePreviewCallback c : mCallbacks) {
                        c.arrive(frame);
                    }
                }
            });
        }

        @Override
        public void stop() {
            // The null check lets stop() run after the camera was released without touching it.
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
            }
        }
    }
}
