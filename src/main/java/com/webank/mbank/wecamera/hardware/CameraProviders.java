/*
 * Static factory that returns a new V1CameraProvider on every v1() call.
 */
package com.webank.mbank.wecamera.hardware;

import com.webank.mbank.wecamera.hardware.v1.V1CameraProvider;

public class CameraProviders {

    public static CameraProvider v1() {
        return new V1CameraProvider();
    }
}
