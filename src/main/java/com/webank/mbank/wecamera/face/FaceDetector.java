/*
 * Contract for a face-detection source: check support, register a listener, then start or stop
 * detection.
 */
package com.webank.mbank.wecamera.face;

public interface FaceDetector {
    boolean supportFaceDetect();

    FaceDetector whenDetect(WhenDetectFace whenDetectFace);

    FaceDetector startFaceDetect();

    FaceDetector stopFaceDetect();
}
