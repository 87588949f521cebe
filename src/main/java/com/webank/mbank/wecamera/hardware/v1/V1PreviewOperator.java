/*
 * Starts and stops preview on a version-1 camera. With a null camera both calls do nothing;
 * otherwise any throwable from the device is reported through CameraErrors as a device error.
 */
package com.webank.mbank.wecamera.hardware.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.error.CameraErrors;
import com.webank.mbank.wecamera.error.CameraException;
import com.webank.mbank.wecamera.hardware.PreviewOperator;
import com.webank.mbank.wecamera.log.WeCameraLogger;

public class V1PreviewOperator implements PreviewOperator {

    private static final String TAG = "V1PreviewOperator";

    private Camera mCamera;

    public V1PreviewOperator(Camera camera) {
        mCamera = camera;
    }

    @Override
    public void startPreview() {
        if (mCamera != null) {
            WeCameraLogger.d(TAG, "startPreview", new Object[0]);
            // Catching Throwable rather than Exception means that runtime failures raised by the
            // device also surface as a camera error with code 3.
            try {
                mCamera.startPreview();
            } catch (Throwable e) {
                CameraErrors.throwError(CameraException.ofDevice(
                        3, "start preview failed", e));
            }
        }
    }

    @Override
    public void stopPreview() {
        if (mCamera != null) {
            // A failure here is reported with code 8, which keeps it distinct from start failures.
            try {
                WeCameraLogger.d(TAG, "stopPreview", new Object[0]);
                mCamera.stopPreview();
            } catch (Throwable e) {
                CameraErrors.throwError(CameraException.ofDevice(
                        8, "stop preview failed", e));
            }
        }
    }
}
