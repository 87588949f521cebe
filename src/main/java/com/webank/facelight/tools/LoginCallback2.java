/*
 * Handles the login answer on the shared WbCloudFaceVerifySdk. An accepted answer stores the token
 * in Param, copies the protocol settings, sets faceChecked and calls notifyLoginSuccess. A refused
 * answer or a transport failure becomes a WbFaceError for the login listener.
 */
package com.webank.facelight.tools;

import com.webank.facelight.Request.LoginRequest;
import com.webank.facelight.Request.Param;
import com.webank.facelight.contants.WbFaceError;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.tools.WLogger;

import java.io.IOException;

/**
 * Answer of the login: keeps the session token and the protocol settings, then reports success
 * once the light settings are in too; a refused or failed login goes to the login listener.
 */
class LoginCallback2 implements WeReq.WeCallback<LoginRequest.LoginResponse> {
    private final WbCloudFaceVerifySdk sdk;

    LoginCallback2(WbCloudFaceVerifySdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onStart(WeReq req) {
    }

    @Override
    public void onSuccess(WeReq req, LoginRequest.LoginResponse response) {
        // An answer counts as accepted only with code "0" and a result body; a missing answer is
        // reported with code 41000 and reason "no answer".
        if (response == null || !"0".equals(response.code) || response.result == null) {
            fail("WBFaceErrorDomainLoginServer", response == null ? "41000" : response.code, "登录失败",
                    response == null ? "no answer" : response.msg);
            return;
        }
        WLogger.d("LoginCallback2", "login success");
        Param.setCsrfToken(response.result.csrfToken);
        // The three protocol fields change together and only when protocolMode is present;
        // otherwise the earlier values stay.
        if (response.result.protocolMode != null) {
            sdk.protocolMode = response.result.protocolMode;
            sdk.protocolName = response.result.protocolName;
            sdk.protocolCorpName = response.result.protocolCorpName;
        }
        // LightScoreCallback sets its own flag the same way before calling notifyLoginSuccess.
        sdk.faceChecked = true;
        sdk.notifyLoginSuccess();
    }

    @Override
    public void onFailed(WeReq req, int errorType, int code, String msg, IOException e) {
        WLogger.e("LoginCallback2", "login failed " + errorType + "," + code + "," + msg);
        // All transport failures map to 41000, and the HTTP code and message go into the reason.
        fail("WBFaceErrorDomainLoginNetwork", "41000", "网络异常", "login failed: " + code + " " + msg);
    }

    @Override
    public void onFinish() {
    }

    private void fail(String domain, String code, String desc, String reason) {
        // With no login listener set, the error is not reported anywhere.
        if (sdk.loginListener != null) {
            WbFaceError error = new WbFaceError();
            error.setDomain(domain);
            error.setCode(code);
            error.setDesc(desc);
            error.setReason(reason);
            sdk.loginListener.onLoginFailed(error);
        }
    }
}
