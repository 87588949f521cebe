package com.webank.mbank.wecamera.hardware.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.ConfigOperate;

/**
 * Edits the Parameters passed in; V1ParametersOperator then applies them to the camera.
 */
public interface V1ParameterOperator extends ConfigOperate {

    /**
     * operate v1's parameters.The change will reflect to the cameraV1's preview or photograph.
     */
    void operate(Camera.Parameters parameters, CameraV1 camera);
}
