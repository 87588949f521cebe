/*
 * Builds and sends the face compare request. requestExec fills a RequestParam whose csrf token and
 * order number are read from Param when the object is created. It posts the object as JSON to the
 * faceCompare path, with the app id and order number in the query, and WeHttp parses the reply
 * into CompareResponse for the callback.
 */
package com.webank.facelight.Request;

import com.webank.mbank.wehttp.WeHttp;
import com.webank.mbank.wehttp.WeReq;

import java.io.Serializable;

/**
 * Uploads what the liveness engine made of the frames, with the best picture, for the server to
 * compare with the person of the order.
 */
public class FaceCompareRequest {

    public static class RequestParam implements Serializable {
        /**
         * Field initializers run at construction, so Param must already hold the csrf token and
         * order number when requestExec is called.
         */
        public String csrfToken = Param.getCsrfToken();
        public String orderNo = Param.getOrderNo();
        public String liveData;
        public String bestImage;
        public String srcPhotoType;
        public String srcPhotoString;
    }

    public static class CompareResponse implements Serializable {
        public String code;
        public String msg;
        public Result result;
    }

    public static class Result implements Serializable {
        public String liveRate;
        public String similarity;
        public String sign;
        public String retry;
    }

    public static void requestExec(String liveData, String bestImage, String srcPhotoType, String srcPhotoString,
                                   WeReq.WeCallback<CompareResponse> callback) {
        RequestParam param = new RequestParam();
        param.liveData = liveData;
        param.bestImage = bestImage;
        param.srcPhotoType = srcPhotoType;
        param.srcPhotoString = srcPhotoString;
        // The path is relative. The order number appears in both the query and the body, and both
        // values are read from Param.
        WeHttp.post("api/idap/v2/faceCompare?app_id=" + Param.getAppId() + "&order_no=" + Param.getOrderNo())
                .bodyJson(param).execute(CompareResponse.class, callback);
    }
}
