/*
 * Checks a captcha session with the server. sessionId, responseId and the store id go in clear.
 * The app identity, phone, user input, channel and access token are serialized as JSON, encrypted
 * with AesCrypto and posted to the checkSession endpoint. The reply becomes one
 * VerifyCallback.onResult call: code 1 with the successToken, or -2 with a message and an empty
 * token.
 */
package com.dortefen.xxzl.ianus.captcha;

import com.dortefen.xxzl.ianus.Ianus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionVerifier implements Verifier{

    @Override
    public void verify(String sessionId, String responseId,String mobileNo, String userInput, String channel, String accessToken, final VerifyCallback callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("responseId", responseId);
        // The store id is read from the Ianus singleton at call time and is not passed in by the
        // caller.
        params.put("storeId", Ianus.getInstance().getStoreId());

        JSONObject data = new JSONObject();
        try
        {
            // n, c and v carry the host app's label, version code and version name from SdkConfig;
            // V3Verifier sends none of them.
            data.put("n", SdkConfig.getInstance().getAppLabel());   // app name
            data.put("c", SdkConfig.getInstance().getVersionCode());    // versionCode
            data.put("v", SdkConfig.getInstance().getVersionName());   // versionName
            data.put("mobileNo", mobileNo);//phone
            AdLog.logError("captcha_log",mobileNo+"==============shoujiah====");
            data.put("userInput", userInput);//验证码
            data.put("channel",channel);
            data.put("accessToken",accessToken);
            data.put("appClient","1");
        } catch (JSONException e) {
            // If a put fails, the exception is printed and the partly filled object is still
            // encrypted and sent.
            e.printStackTrace();
        }
        // The encryption input is derived from sessionId through encode and extractIv, whereas
        // V3Verifier derives it from responseId. Both ends must derive it the same way.
        params.put("data", AesCrypto.encrypt(
                // iv
                AesCrypto.extractIv(SdkConfig.getInstance().encode(sessionId)),
                data.toString()));
        AdLog.logError("captcha_log", "sessionId==" + sessionId + "responseId==" + responseId + "mobileNo==" + mobileNo + "data==" + params.get("data"));
        HttpHelper.post("https://verifycode.example/captcha/checkSession", params, new HttpCallback() {

            @Override
            public void onResponse(HttpConnection conn, NetResult result, JSONObject json) {

                try {
                    // Code 1 carries successToken. Code -2 covers a rejected check, a server error
                    // and a missing body. A missing required key throws JSONException, which is
                    // also reported to the callback as -2.
                    if (json != null) {
                        String code = json.getString("code");
                        String message = json.getString("message");
                        // Success needs code "0" and a data key; status inside data then separates
                        // an accepted check ("0") from a rejected one.
                        if ("0".equals(code) && json.has("data")) {
                            JSONObject data = json.optJSONObject("data");

                            String status = data.getString("status");
                            if ("0".equals(status)) {
                                // On success the callback receives the server's top-level message,
                                // not a field from inside data.
                                String successToken = data.getString("successToken");
                                // 准确校验成功
                                callback.onResult(1, message, successToken);
                            } else {
                                // 校验错误
                                callback.onResult(-2, message, "");
                            }
                        } else {
                            // 服务器异常
                            callback.onResult(-2, message, "");
                        }
                    } else {
                        // When there is no parsed body, the transport result's message is passed
                        // on.
                        callback.onResult(-2, result.message, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResult(-2, e.getMessage(), "");
                }
            }

        });
    }
}
