// Stand-in for the MegLive SDK's detection state (no registry serves the SDK): the biz token of the
// detection running and its listener, which is given the one result of that detection.
package com.megvii.meglive_sdk.manager;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.media.encoder.MediaMuxerWrapper;
import com.megvii.meglive_sdk.util.ErrorType;

public class LivenessSdkManager {
    private static final LivenessSdkManager instance = new LivenessSdkManager();
    public volatile String bizToken;
    public MediaMuxerWrapper muxerWrapper;
    private DetectCallback callback;

    public static LivenessSdkManager getInstance() {
        return instance;
    }

    synchronized void begin(String token, DetectCallback detectCallback) {
        bizToken = token;
        callback = detectCallback;
    }

    public void notifyResult(ErrorType type, String deltaInfo) {
        deliver(type.code, type.message, deltaInfo);
    }

    public void notifyResultCode(int code, String deltaInfo) {
        String message = "";
        for (ErrorType type : ErrorType.values()) {
            if (type.code == code) {
                message = type.message;
                break;
            }
        }
        deliver(code, message, deltaInfo);
    }

    /** Only the first result of a detection reaches the listener. */
    private void deliver(int code, String message, String deltaInfo) {
        DetectCallback target;
        synchronized (this) {
            target = callback;
            callback = null;
        }
        if (target != null) {
            target.onDetectFinish(bizToken, code, message, deltaInfo == null ? "" : deltaInfo);
        }
    }
}
