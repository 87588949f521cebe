/*
 * Listener that receives each face-detection result as a FaceResult.
 */
package com.webank.mbank.wecamera.face;

public interface WhenDetectFace {

    void onGetFace(FaceResult result);
}
