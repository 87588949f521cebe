/*
 * Starts and stops the camera preview.
 */
package com.webank.mbank.wecamera.hardware;

public interface PreviewOperator {

    void startPreview();

    void stopPreview();

}
