// Stand-in for the MegLive SDK (com.megvii.meglive_sdk), which no registry serves: the listener of
// the pre-detect step (licence and token check before the camera opens).
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    /** errorCode 1000 means ready to detect. */
    void onPreFinish(String token, int errorCode, String errorMessage);
}
