/*
 * Holds one value per camera setting, with fluent setters that return this so a config is built in
 * one chained expression. CameraV1Device fills one from the values its selectors picked and
 * another from the parameters the camera reports afterwards.
 */
package com.webank.mbank.wecamera.config;

import com.webank.mbank.wecamera.config.feature.Fps;
import com.webank.mbank.wecamera.config.feature.Size;

/**
 * The settings chosen for the opened camera; a null value means the camera keeps its own.
 */
public class CameraConfig {
    private String focusMode;
    private String flashMode;
    /**
     * CameraV1Device reads this value from its current config to size the frames handed to preview
     * callbacks and to fill getDisplayFeature.
     */
    private Size previewSize;
    private Size pictureSize;
    private Fps fps;

    public String focusMode() {
        return focusMode;
    }

    public CameraConfig focusMode(String focusMode) {
        this.focusMode = focusMode;
        return this;
    }

    public String flashMode() {
        return flashMode;
    }

    public CameraConfig flashMode(String flashMode) {
        this.flashMode = flashMode;
        return this;
    }

    public Size previewSize() {
        return previewSize;
    }

    public CameraConfig previewSize(Size previewSize) {
        this.previewSize = previewSize;
        return this;
    }

    public Size pictureSize() {
        return pictureSize;
    }

    public CameraConfig pictureSize(Size pictureSize) {
        this.pictureSize = pictureSize;
        return this;
    }

    public Fps fps() {
        return fps;
    }

    public CameraConfig fps(Fps fps) {
        this.fps = fps;
        return this;
    }
}
