/*
 * Bundles the choices applied to a camera: one FeatureSelector per setting, an optional display
 * orientation operator and a list of extra ConfigOperate steps. CameraV1Device.updateConfig passes
 * each selector the camera's supported list for that setting, and a null selector gives a null
 * choice without being called. Setters return this for chaining.
 */
package com.webank.mbank.wecamera.config;

import com.webank.mbank.wecamera.config.feature.Fps;
import com.webank.mbank.wecamera.config.feature.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * The selectors that choose each camera setting from the supported values, plus extra operates run
 * after them. A selector left null keeps the camera's current value.
 */
public class CameraConfigSelectors {
    private FeatureSelector<String> focusMode;
    private FeatureSelector<String> flashMode;
    private FeatureSelector<Size> previewSize;
    private FeatureSelector<Size> pictureSize;
    private FeatureSelector<Fps> fps;
    /**
     * CameraV1Device.setDisplayOrientation takes an operator of this type and, given null, falls
     * back to CameraUtils.getCorrectRotation.
     */
    private DisplayOrientationOperator displayOrientationOperator;
    /**
     * Kept in insertion order; never null, since it starts empty and has no setter.
     */
    private List<ConfigOperate> configOperates = new ArrayList<>();

    public FeatureSelector<String> focusMode() {
        return focusMode;
    }

    public CameraConfigSelectors focusMode(FeatureSelector<String> focusMode) {
        this.focusMode = focusMode;
        return this;
    }

    public FeatureSelector<String> flashMode() {
        return flashMode;
    }

    public CameraConfigSelectors flashMode(FeatureSelector<String> flashMode) {
        this.flashMode = flashMode;
        return this;
    }

    public FeatureSelector<Size> previewSize() {
        return previewSize;
    }

    public CameraConfigSelectors previewSize(FeatureSelector<Size> previewSize) {
        this.previewSize = previewSize;
        return this;
    }

    public FeatureSelector<Size> pictureSize() {
        return pictureSize;
    }

    public CameraConfigSelectors pictureSize(FeatureSelector<Size> pictureSize) {
        this.pictureSize = pictureSize;
        return this;
    }

    public FeatureSelector<Fps> fps() {
        return fps;
    }

    public CameraConfigSelectors fps(FeatureSelector<Fps> fps) {
        this.fps = fps;
        return this;
    }

    public DisplayOrientationOperator displayOrientationOperator() {
        return displayOrientationOperator;
    }

    public CameraConfigSelectors displayOrientationOperator(DisplayOrientationOperator operator) {
        this.displayOrientationOperator = operator;
        return this;
    }

    public List<ConfigOperate> configOperates() {
        // Returns the live list, not a copy, so changes made through it skip addConfigOperate's
        // null and duplicate checks.
        return configOperates;
    }

    public CameraConfigSelectors addConfigOperate(ConfigOperate operate) {
        // Null and equal duplicates are ignored, so adding the same operate twice keeps a single
        // entry.
        if (operate != null && !configOperates.contains(operate)) {
            configOperates.add(operate);
        }
        return this;
    }
}
