// Stand-in for the MegLive SDK (com.megvii.meglive_sdk): the listener of the detection step.
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {
    /** errorCode 1000 means the detection data is ready to upload. */
    void onDetectFinish(String token, int errorCode, String errorMessage, String imageUrl);
}
