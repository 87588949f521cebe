package com.webank.mbank.wecamera.error;

import com.webank.mbank.wecamera.log.WeCameraLogger;

/**
 * Reports a camera failure. Callers go on after reporting (for example by returning), so this
 * logs the error instead of throwing it.
 */
public class CameraErrors {
    private static final String TAG = "CameraErrors";

    public static void throwError(CameraException e) {
        WeCameraLogger.e(TAG, e, "camera error type=" + e.type() + ",code=" + e.code() + ":" + e.getMessage());
    }
}
