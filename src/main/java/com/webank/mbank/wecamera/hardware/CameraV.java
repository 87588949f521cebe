/*
 * Backend-neutral handle to an opened camera, with its id, facing, orientation and supported
 * features.
 */
package com.webank.mbank.wecamera.hardware;

import com.webank.mbank.wecamera.config.CameraSupportFeatures;
import com.webank.mbank.wecamera.config.feature.CameraFacing;

public interface CameraV {

    /**
     * Returns Object so each backend can expose its own camera type; CameraV1 narrows this to
     * android.hardware.Camera.
     */
    Object camera();

    int cameraId();

    CameraSupportFeatures cameraSupportFeatures();

    CameraFacing cameraFacing();

    int orientation();
}
