/*
 * Connects Android camera face detection to the library's WhenDetectFace callback. Support is read
 * once at construction from getMaxNumDetectedFaces, and every hardware call is skipped when that
 * count is zero. whenDetect stores the callback and installs a listener that turns each batch of
 * Camera.Face into a FaceResult. startFaceDetect re-installs that listener before starting
 * detection, and stopFaceDetect removes it and reports FaceResult.NONE to the callback.
 */
package com.webank.mbank.wecamera.hardware.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.face.FaceDetector;
import com.webank.mbank.wecamera.face.FaceResult;
import com.webank.mbank.wecamera.face.WhenDetectFace;
import com.webank.mbank.wecamera.hardware.CameraDevice;
import com.webank.mbank.wecamera.log.WeCameraLogger;
import com.webank.mbank.wecamera.preview.PreviewParameter;

public class V1FaceDetector implements FaceDetector {

    private static final String TAG = "V1FaceDetector";

    private WhenDetectFace mWhenDetectFace;
    private CameraDevice mCameraDevice;
    private Camera mCamera;
    private PreviewParameter cameraFeature;
    private boolean supportFaceDetect = false;

    public V1FaceDetector(CameraDevice cameraDevice, Camera camera) {
        this.mCameraDevice = cameraDevice;
        this.mCamera = camera;
        // Cached here, so later calls check a field instead of reading camera parameters each
        // time.
        supportFaceDetect = supportFaceDetect();
        // This PreviewParameter supplies the orientation and preview size placed in every result.
        cameraFeature = cameraDevice.getDisplayFeature();
    }

    @Override
    public FaceDetector startFaceDetect() {
        WeCameraLogger.i(TAG,"start face detect:current thread:" + Thread.currentThread().getName(),new Object[0]);
        if(supportFaceDetect){
            if (mWhenDetectFace != null) {
                // stopFaceDetect clears the listener, so a restart has to register the stored
                // callback again before detection begins.
                whenDetect(mWhenDetectFace);
            }
            mCamera.startFaceDetection();
        }
        return this;
    }

    @Override
    public FaceDetector stopFaceDetect() {
        WeCameraLogger.i(TAG,"stop face detect.",new Object[0]);
        if(supportFaceDetect) {
            mCamera.setFaceDetectionListener(null);
            mCamera.stopFaceDetection();
            if (mWhenDetectFace != null) {
                mWhenDetectFace.onGetFace(FaceResult.NONE);
            }
        }
        return this;
    }

    @Override
    public boolean supportFaceDetect() {
        return mCamera.getParameters().getMaxNumDetectedFaces() > 0;
    }

    @Override
    public FaceDetector whenDetect(WhenDetectFace callback) {
        if (callback == null) {
            // A null callback is rejected even when face detection is unsupported; the callback is
            // stored either way so that startFaceDetect can reuse it.
            throw new IllegalArgumentException("callback cannot be null.");
        }

        this.mWhenDetectFace = callback;
        if(supportFaceDetect) {
            mCamera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
                @Override
                public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                    WeCameraLogger.d(TAG, "on face detection:current thread:" + Thread.currentThread().getName(),
                        new Object[0]);

                    FaceResult result = new FaceResult();
                    result.orientation(cameraFeature.cameraOrientation()).previewSize(cameraFeature.previewSize()).supportFaceSize(
                        mCamera.getParameters().getMaxNumDetectedFaces());
                    // A null or empty array still yields a result with no faces, so the callback
                    // fires on every detection event.
                    if (faces != null && faces.length > 0) {
                        for (int i = 0; i < faces.length; i++) {
                            Camera.Face face = faces[i];
                            // Camera.Face.score runs from 1 to 100, so dividing by 100f gives 0.01
                            // to 1.0, e.g. 85 becomes 0.85; rect stays in the driver's -1000 to
                            // 1000 coordinate space.
                            result.addFace(face.rect, face.score / 100f);
                        }
                    }
                    mWhenDetectFace.onGetFace(result);
                }
            });

        }

        return this;
    }
}
