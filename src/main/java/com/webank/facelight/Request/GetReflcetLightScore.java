package com.webank.facelight.Request;

import com.webank.mbank.wehttp.WeHttp;
import com.webank.mbank.wehttp.WeReq;

import java.io.Serializable;

/**
 * Reads the light settings (the light-diff type and score, the face pose limits) the server sets
 * for this SDK.
 */
public class GetReflcetLightScore {

    public static class GetLightScoreResponse implements Serializable {
        public String lightDiffType;
        public String lightDiffScore;
        public String lightFaceAreaMin, lightFaceAreaMax;
        public String lightFaceYawMin, lightFaceYawMax;
        public String lightFacePitchMin, lightFacePitchMax;
        public String lightFaceRollMin, lightFaceRollMax;
    }

    public static void requestExec(String url, WeReq.WeCallback<GetLightScoreResponse> callback) {
        WeHttp.get(url).execute(GetLightScoreResponse.class, callback);
    }
}
