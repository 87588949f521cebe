package com.webank.mbank.wecamera.config;

import com.webank.mbank.wecamera.hardware.CameraV;

import java.util.List;

/**
 * Picks one value out of what the opened camera supports; may return null when none fits.
 */
public interface FeatureSelector<T> {
    T select(List<T> sourceData, CameraV cameraV);
}
