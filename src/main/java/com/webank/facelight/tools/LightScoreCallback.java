/*
 * Applies the server's light-check settings to the shared WbCloudFaceVerifySdk fields one by one,
 * then marks the light step done and calls notifyLoginSuccess. Success and failure both end in
 * done(), so either outcome reaches notifyLoginSuccess.
 */
package com.webank.facelight.tools;

import com.webank.facelight.Request.GetReflcetLightScore;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.tools.WLogger;

import java.io.IOException;

/**
 * Answer of the light settings: the server's values replace the defaults. Without an answer the
 * defaults stay; either way the login may then report success.
 */
class LightScoreCallback implements WeReq.WeCallback<GetReflcetLightScore.GetLightScoreResponse> {
    private final WbCloudFaceVerifySdk sdk;

    LightScoreCallback(WbCloudFaceVerifySdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onStart(WeReq req) {
    }

    @Override
    public void onSuccess(WeReq req, GetReflcetLightScore.GetLightScoreResponse r) {
        // A null answer keeps every current value.
        if (r != null) {
            // Example: lightDiffType "" keeps the current value, while "2" replaces it; the same
            // rule holds for each field below.
            sdk.lightDiffType = or(r.lightDiffType, sdk.lightDiffType);
            sdk.lightDiffScore = or(r.lightDiffScore, sdk.lightDiffScore);
            sdk.lightFaceAreaMin = or(r.lightFaceAreaMin, sdk.lightFaceAreaMin);
            sdk.lightFaceAreaMax = or(r.lightFaceAreaMax, sdk.lightFaceAreaMax);
            sdk.lightFaceYawMin = or(r.lightFaceYawMin, sdk.lightFaceYawMin);
            sdk.lightFaceYawMax = or(r.lightFaceYawMax, sdk.lightFaceYawMax);
            sdk.lightFacePitchMin = or(r.lightFacePitchMin, sdk.lightFacePitchMin);
            sdk.lightFacePitchMax = or(r.lightFacePitchMax, sdk.lightFacePitchMax);
            sdk.lightFaceRollMin = or(r.lightFaceRollMin, sdk.lightFaceRollMin);
            sdk.lightFaceRollMax = or(r.lightFaceRollMax, sdk.lightFaceRollMax);
        }
        done();
    }

    @Override
    public void onFailed(WeReq req, int errorType, int code, String msg, IOException e) {
        WLogger.w("LightScoreCallback", "light score not read, defaults stay: " + msg);
        done();
    }

    @Override
    public void onFinish() {
    }

    private void done() {
        // The flag is set before the call, so notifyLoginSuccess runs with this step already
        // marked done.
        sdk.lightChecked = true;
        sdk.notifyLoginSuccess();
    }

    private static String or(String value, String fallback) {
        // Null and empty both fall back to the current value.
        return value == null || value.isEmpty() ? fallback : value;
    }
}
