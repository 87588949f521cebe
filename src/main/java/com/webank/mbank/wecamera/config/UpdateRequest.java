package com.webank.mbank.wecamera.config;

/**
 * A request to change the settings of a running camera, see WeCamera.updateConfig.
 */
public class UpdateRequest {
    private final CameraConfigSelectors selectors;

    public UpdateRequest(CameraConfigSelectors selectors) {
        this.selectors = selectors;
    }

    public CameraConfigSelectors selectors() {
        return selectors;
    }
}
