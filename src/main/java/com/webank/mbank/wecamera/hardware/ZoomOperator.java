/*
 * Applies a zoom ratio to the camera.
 */
package com.webank.mbank.wecamera.hardware;

public interface ZoomOperator {
    void takeZoom(final float ratio);
}
