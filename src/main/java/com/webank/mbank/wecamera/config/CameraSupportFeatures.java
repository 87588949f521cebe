/*
 * Records what the opened camera can do. CameraV1Device.getCameraFeatures fills it from the camera
 * parameters right after opening and stores it on CameraV1, and updateConfig hands each list to
 * the matching FeatureSelector. Setters return this for chaining and store the lists by reference.
 */
package com.webank.mbank.wecamera.config;

import com.webank.mbank.wecamera.config.feature.Fps;
import com.webank.mbank.wecamera.config.feature.Size;

import java.util.List;

/**
 * What the opened camera supports, read once after it opens.
 */
public class CameraSupportFeatures {
    /**
     * When CameraV1Device fills it, the focus and flash lists come straight from Camera.Parameters
     * and may be null (flash is null on a camera without flash); the size and fps lists are built
     * there and are empty rather than null.
     */
    private List<String> focusModes;
    private List<String> flashModes;
    private List<Size> previewSizes;
    private List<Size> pictureSizes;
    private List<Size> videoSizes;
    private List<Fps> fpsRanges;
    /**
     * 0 when zoom is unsupported; otherwise the highest zoom step, which takeZoom maps a ratio of
     * 1 onto.
     */
    private int maxZoom;

    public List<String> supportFocusModes() {
        return focusModes;
    }

    public CameraSupportFeatures supportFocusModes(List<String> focusModes) {
        this.focusModes = focusModes;
        return this;
    }

    public List<String> supportFlashModes() {
        return flashModes;
    }

    public CameraSupportFeatures supportFlashModes(List<String> flashModes) {
        this.flashModes = flashModes;
        return this;
    }

    public List<Size> supportPreviewSizes() {
        return previewSizes;
    }

    public CameraSupportFeatures supportPreviewSizes(List<Size> previewSizes) {
        this.previewSizes = previewSizes;
        return this;
    }

    public List<Size> supportPictureSizes() {
        return pictureSizes;
    }

    public CameraSupportFeatures supportPictureSizes(List<Size> pictureSizes) {
        this.pictureSizes = pictureSizes;
        return this;
    }

    public List<Size> supportVideoSizes() {
        return videoSizes;
    }

    public CameraSupportFeatures supportVideoSizes(List<Size> videoSizes) {
        this.videoSizes = videoSizes;
        return this;
    }

    public List<Fps> supportFps() {
        return fpsRanges;
    }

    public CameraSupportFeatures supportFps(List<Fps> fpsRanges) {
        this.fpsRanges = fpsRanges;
        return this;
    }

    public int maxZoom() {
        return maxZoom;
    }

    public CameraSupportFeatures maxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
        return this;
    }
}
