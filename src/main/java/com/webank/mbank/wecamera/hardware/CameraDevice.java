/*
 * Single camera facade combining connect, preview, feature query, zoom and config operations with
 * picture, recording, focus and face access.
 */
package com.webank.mbank.wecamera.hardware;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.CameraConfigSelectors;
import com.webank.mbank.wecamera.config.CameraSupportFeatures;
import com.webank.mbank.wecamera.config.DisplayOrientationOperator;
import com.webank.mbank.wecamera.face.FaceDetector;
import com.webank.mbank.wecamera.picture.PictureResult;
import com.webank.mbank.wecamera.preview.PreviewParameter;
import com.webank.mbank.wecamera.preview.PreviewProcessor;
import com.webank.mbank.wecamera.video.CameraRecorder;

/**
 * updateConfig and getCameraFeatures are redeclared below with the same signatures as in
 * ConfigOperator and CameraFeatureCollector, so one implementation satisfies both.
 */
public interface CameraDevice
        extends CameraConnector, PreviewOperator, CameraFeatureCollector, ZoomOperator, ConfigOperator {

    CameraConfig updateConfig(CameraConfigSelectors configSelectors);

    PreviewParameter getDisplayFeature();

    CameraSupportFeatures getCameraFeatures();

    CameraRecorder getCameraRecorder();

    PictureResult takePicture();

    void setDisplayView(Object displayView);

    /**
     * The sensor orientation is passed in alongside the operator, so the caller has to read it
     * from the opened camera before calling this.
     */
    void setDisplayOrientation(DisplayOrientationOperator operator, int sensorOrientation);

    boolean autoFocus();

    PreviewProcessor getPreviewProcessor();

    FaceDetector getFaceDetector();
}
