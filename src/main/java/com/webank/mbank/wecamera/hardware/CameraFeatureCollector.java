/*
 * Exposes what features the current camera supports.
 */
package com.webank.mbank.wecamera.hardware;

import com.webank.mbank.wecamera.config.CameraSupportFeatures;

public interface CameraFeatureCollector {

    CameraSupportFeatures getCameraFeatures();
}
