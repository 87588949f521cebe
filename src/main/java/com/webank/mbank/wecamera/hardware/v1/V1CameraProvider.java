/*
 * Supplies the legacy camera backend: each get() builds a new CameraV1Device, so separate calls
 * never share a device.
 */
package com.webank.mbank.wecamera.hardware.v1;

import com.webank.mbank.wecamera.hardware.CameraDevice;
import com.webank.mbank.wecamera.hardware.CameraProvider;

public class V1CameraProvider implements CameraProvider {

    @Override
    public CameraDevice get() {
        return new CameraV1Device();
    }
}
