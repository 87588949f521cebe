package com.webank.mbank.wecamera.hardware;

/**
 * CameraProviders.v1() supplies the implementation built on android.hardware.Camera.
 */
public interface CameraProvider {

    /**
     * get or create an implementation of CameraDevice
     */
    CameraDevice get();
}
