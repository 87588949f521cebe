package com.webank.mbank.wecamera.config.feature;

/**
 * How the preview is laid out in its container: FIT_* keeps all of it visible, CROP_* fills the
 * container and cuts what overflows; START/CENTER/END say which part stays in place.
 */
public enum ScaleType {
    FIT_CENTER,
    FIT_START,
    FIT_END,
    CROP_CENTER,
    CROP_START,
    CROP_END
}
