package com.webank.mbank.wecamera.config;

import com.webank.mbank.wecamera.hardware.CameraV;

/**
 * Decides the preview's display rotation from the camera and the screen rotation (in degrees).
 */
public interface DisplayOrientationOperator {
    int getDisplayOrientation(CameraV cameraV, int screenOrientation);
}
