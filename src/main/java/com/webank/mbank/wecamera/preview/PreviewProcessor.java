package com.webank.mbank.wecamera.preview;

/**
 * Delivers the camera's preview frames to the registered callbacks while started.
 */
public interface PreviewProcessor {
    void addPreviewFrameCallback(WePreviewCallback callback);

    void removePreviewFrameCallback(WePreviewCallback callback);

    void start();

    void stop();
}
