package com.webank.mbank.wecamera.preview;

/**
 * Receives each preview frame of the camera.
 */
public interface WePreviewCallback {
    void arrive(Frame frame);
}
