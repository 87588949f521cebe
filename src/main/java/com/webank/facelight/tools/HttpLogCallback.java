package com.webank.facelight.tools;

import com.webank.mbank.wehttp.WeLog;
import com.webank.normal.tools.WLogger;

/**
 * Writes the HTTP library's log lines to the SDK's log.
 */
class HttpLogCallback implements WeLog.Logger {
    private final WbCloudFaceVerifySdk sdk;

    HttpLogCallback(WbCloudFaceVerifySdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void log(String message) {
        WLogger.d("WeHttp", message);
    }
}
