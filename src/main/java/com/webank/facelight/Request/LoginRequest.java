/*
 * Sends the login. requestExec builds a RequestParam whose order number, compare mode, name, id
 * type, id number and device info are read from Param at construction. It adds the caller's
 * compare type and flags, posts the object as JSON to the given url, and WeHttp parses the reply
 * into LoginResponse for the callback.
 */
package com.webank.facelight.Request;

import com.webank.mbank.wehttp.WeHttp;
import com.webank.mbank.wehttp.WeReq;

import java.io.Serializable;

/**
 * The SSO login of a verification: the url carries app id, version, nonce, user id and sign; the
 * body the order, the person (encrypted when encrypt is set) and the device.
 */
public class LoginRequest {

    public static class RequestParam implements Serializable {
        public String orderNo = Param.getOrderNo();
        public String compareType;
        public String compareMode = Param.getCompareMode();
        public String name = Param.getName();
        public String idType = Param.getIdType();
        public String idNo = Param.getIdNo();
        public String deviceInfo = Param.getDeviceInfo();
        public String encryptedAESKey;
        public boolean encrypt;
        public boolean hasUserInfo;
    }

    public static class LoginResponse implements Serializable {
        public String code;
        public String msg;
        public Result result;
    }

    public static class Result implements Serializable {
        public String csrfToken;
        public String protocolMode;
        public String protocolName;
        public String protocolCorpName;
    }

    public static void requestExec(String url, String compareType, boolean encrypt, boolean hasUserInfo,
                                   WeReq.WeCallback<LoginResponse> callback) {
        RequestParam param = new RequestParam();
        param.compareType = compareType;
        param.encrypt = encrypt;
        param.hasUserInfo = hasUserInfo;
        // The AES key is read from Param only when encrypt is true; otherwise encryptedAESKey
        // stays null in the body.
        if (encrypt) {
            param.encryptedAESKey = Param.getEncryptedAESKey();
        }
        WeHttp.post(url).bodyJson(param).execute(LoginResponse.class, callback);
    }
}
