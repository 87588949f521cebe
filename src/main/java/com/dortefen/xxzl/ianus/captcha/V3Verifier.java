/*
 * Checks the user's SMS code. sessionId and responseId go in clear. Phone, user input, channel,
 * access token and appClient "1" are encrypted with a key taken from responseId and posted to the
 * checkV3 endpoint. The reply becomes one VerifyCallback.onResult call, mapped the same way as in
 * SessionVerifier.
 */
package com.dortefen.xxzl.ianus.captcha;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class V3Verifier implements Verifier{


    @Override
    public void verify(String sessionId, String responseId,String mobileNo, String userInput, String channel, String accessToken, final VerifyCallback callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("sessionId", sessionId);
        // Unlike SessionVerifier, no storeId is sent, and the encrypted block has no app label or
        // version fields.
        params.put("responseId", responseId);

        JSONObject data = new JSONObject();
        try
        {
            data.put("mobileNo", mobileNo);//phone
            AdLog.logError("captcha_log",mobileNo+"==============shoujiah====");
            data.put("userInput", userInput);//验证码
            // When called through CaptchaManager.verifyV3, channel is "sms" and accessToken is "".
            data.put("channel",channel);
            data.put("accessToken",accessToken);
            data.put("appClient","1");
        } catch (JSONException e) {
            // A failed put is only printed; the partly filled object is still encrypted and sent.
            e.printStackTrace();
        }
        params.put("data", AesCrypto.encrypt(
                AesCrypto.extractKey(responseId), data.toString()));
        AdLog.logError("captcha_log", "sessionId==" + sessionId + "responseId==" + responseId + "mobileNo==" + mobileNo + "data==" + params.get("data"));
        HttpHelper.post("https://verifycode.example/captcha/checkV3", params, new HttpCallback() {

            @Override
            public void onResponse(HttpConnection conn, NetResult result, JSONObject json) {

                try {
                    // Code 1 carries successToken; -2 covers rejection, server error and a missing
                    // body. A missing required key also reports -2.
                    if (json != null) {
                        String code = json.getString("code");
                        String message = json.getString("message");
                        // Code "0" plus a data key is required before status is read; status "0"
                        // is the only accepted check.
                        if ("0".equals(code) && json.has("data")) {
                            JSONObject data = json.optJSONObject("data");

                            String status = data.getString("status");
                            if ("0".equals(status)) {
                                // The server's top-level message is sent to the callback along
                                // with the successToken.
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
