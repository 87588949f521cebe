package com.webank.mbank.wecamera.view;

import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Geometry of the laid-out preview, used to map face coordinates onto it.
 */
public interface CameraMatrix {

    /**
     * get face matrix. This matrix can be used to transpose face coordinate.
     */
    Matrix getFaceMatrix();

    /**
     * Already scaled preview actual size.
     */
    Rect getPreviewRect();
}
