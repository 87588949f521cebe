/*
 * Opens a camera for a requested facing and closes it afterwards.
 */
package com.webank.mbank.wecamera.hardware;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

public interface CameraConnector {

    CameraV open(CameraFacing cameraFacing);

    void close();

}
