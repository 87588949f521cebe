/*
 * Contract for configuring a MediaRecorder before recording, given the version-1 camera and its
 * current parameters.
 */
package com.webank.mbank.wecamera.hardware.v1;

import android.hardware.Camera;
import android.media.MediaRecorder;

import com.webank.mbank.wecamera.config.ConfigOperate;

public interface V1RecordConfigOperator extends ConfigOperate {

    /**
     * operate recorder's property,for example ,audioSource,videoSource outputFormat outputPath...
     */
    void operate(MediaRecorder recorder, CameraV1 camera, Camera.Parameters parameters);
}
