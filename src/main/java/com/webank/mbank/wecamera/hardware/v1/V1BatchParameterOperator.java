/*
 * Writes a resolved CameraConfig into legacy Camera.Parameters in one pass, then lets any
 * v1-capable config operates from the selectors adjust the same Parameters. Each config value is
 * applied only when it is non-null, and the extra operates run afterwards, so they can override
 * focus, flash, sizes or fps set just before. It only fills the Parameters object it is given and
 * never calls setParameters on the camera.
 */
package com.webank.mbank.wecamera.hardware.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.CameraConfigSelectors;
import com.webank.mbank.wecamera.config.ConfigOperate;
import com.webank.mbank.wecamera.config.feature.Fps;
import com.webank.mbank.wecamera.config.feature.Size;
import com.webank.mbank.wecamera.log.WeCameraLogger;

import java.util.List;

public class V1BatchParameterOperator implements V1ParameterOperator {

    private static final String TAG = "V1BatchParaOperator";

    private CameraConfig config;
    private CameraConfigSelectors mCameraConfigSelectors;

    public V1BatchParameterOperator(CameraConfig config, CameraConfigSelectors cameraConfigSelectors) {
        this.config = config;
        mCameraConfigSelectors = cameraConfigSelectors;
    }

    @Override
    public void operate(Camera.Parameters parameters, CameraV1 camera) {
        WeCameraLogger.d(TAG, "start batch camera config.");
        // A null value means no choice was made, so the existing setting in parameters stays as it
        // was.
        String focusMode = config.focusMode();
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }

        String flash = config.flashMode();
        if (flash != null) {
            parameters.setFlashMode(flash);
        }

        Size previewSize = config.previewSize();
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
        }

        Size pictureSize = config.pictureSize();
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
        }

        Fps fps = config.fps();
        if (fps != null) {
            // Min and max go in exactly as Fps holds them.
            parameters.setPreviewFpsRange(fps.min(), fps.max());
        }

        // applied in reverse order, so earlier operates take priority over later ones.
        List<ConfigOperate> operates = mCameraConfigSelectors.configOperates();
        // A null or empty list skips the loop, leaving only the config values above.
        if (operates != null && operates.size() > 0) {
            for (int i = operates.size() - 1;i >=0; i--) {
                ConfigOperate operate = operates.get(i);
                // Operates that do not implement V1ParameterOperator are skipped without notice,
                // so a non-v1 operate in the list has no effect on this camera.
                if (operate instanceof V1ParameterOperator) {
                    ((V1ParameterOperator) operate).operate(parameters, camera);
                }
            }
        }

    }
}
