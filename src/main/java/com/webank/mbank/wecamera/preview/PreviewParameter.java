/*
 * Mutable holder for the preview layout: the preview size, the camera's and the screen's
 * orientations, the display rotation and the camera facing. Each one-argument overload sets a
 * value and returns this, so values are filled in by chaining. The matching no-argument method
 * reads the value back; an unset int reads 0 and an unset object reads null.
 */
package com.webank.mbank.wecamera.preview;

import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.Size;

/**
 * How the preview is shown: its size, the camera's and the screen's orientation and the display
 * rotation applied.
 */
public class PreviewParameter {
    private Size previewSize;
    private int cameraOrientation;
    private int screenOrientation;
    private int displayOrientation;
    private CameraFacing cameraFacing;

    public Size previewSize() {
        return previewSize;
    }

    public PreviewParameter previewSize(Size previewSize) {
        this.previewSize = previewSize;
        return this;
    }

    public int cameraOrientation() {
        return cameraOrientation;
    }

    public PreviewParameter cameraOrientation(int cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
        return this;
    }

    public int screenOrientation() {
        return screenOrientation;
    }

    public PreviewParameter screenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        return this;
    }

    public int displayOrientation() {
        return displayOrientation;
    }

    /**
     * Stored as given: nothing here derives it from the camera and screen orientations or keeps it
     * in step with them.
     */
    public PreviewParameter displayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
        return this;
    }

    public CameraFacing cameraFacing() {
        return cameraFacing;
    }

    public PreviewParameter cameraFacing(CameraFacing cameraFacing) {
        this.cameraFacing = cameraFacing;
        return this;
    }
}
