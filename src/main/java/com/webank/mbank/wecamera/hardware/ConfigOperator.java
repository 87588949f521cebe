/*
 * Applies selectors to the camera and returns the resulting config.
 */
package com.webank.mbank.wecamera.hardware;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.CameraConfigSelectors;

public interface ConfigOperator {

    CameraConfig updateConfig(CameraConfigSelectors configSelectors);
}
