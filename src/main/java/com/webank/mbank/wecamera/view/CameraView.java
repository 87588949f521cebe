/*
 * Contract for a preview view: choose a scale type, then bind a camera device to it.
 */
package com.webank.mbank.wecamera.view;

import com.webank.mbank.wecamera.config.feature.ScaleType;
import com.webank.mbank.wecamera.hardware.CameraDevice;

public interface CameraView {

    void setScaleType(ScaleType scaleType);

    void attachCameraView(CameraDevice cameraDevice);
}
