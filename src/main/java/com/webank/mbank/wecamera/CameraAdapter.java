/*
 * Implements every CameraListener method with an empty body, so a subclass only overrides the
 * lifecycle events it needs. WeCamera's constructor subclasses it to record supported features
 * when the camera opens.
 */
package com.webank.mbank.wecamera;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.hardware.CameraDevice;
import com.webank.mbank.wecamera.hardware.CameraV;
import com.webank.mbank.wecamera.preview.PreviewParameter;
import com.webank.mbank.wecamera.view.CameraView;

/**
 * {@link CameraListener} 的空实现，使用者只需覆写关心的回调
 */
public abstract class CameraAdapter implements CameraListener {
    @Override
    public void cameraOpened(CameraDevice cameraDevice, CameraV cameraV, CameraConfig cameraConfig) {

    }

    @Override
    public void cameraConfigChanged(PreviewParameter previewParameter, CameraV cameraV, CameraConfig cameraConfig) {

    }

    @Override
    public void cameraClosed() {

    }

    /**
     * An override here runs in WeCamera.start after the view is attached and before startPreview,
     * the last point to change camera parameters before frames flow.
     */
    @Override
    public void previewBeforeStart(CameraView cameraView, CameraConfig cameraConfig, PreviewParameter previewParameter, CameraV cameraV) {

    }

    @Override
    public void previewAfterStart(CameraDevice cameraDevice) {

    }

    @Override
    public void previewBeforeStop(CameraDevice cameraDevice) {

    }
}
