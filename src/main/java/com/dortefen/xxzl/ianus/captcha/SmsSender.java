/*
 * Asks the server to send an SMS code. sessionId goes in clear, while the phone number and fixed
 * flags are encrypted into the data field and posted to the getV3 endpoint. The reply becomes one
 * SmsCallback.onResult call: 1 with the server's tip and responseId, or -2 with a message and an
 * empty id.
 */
package com.dortefen.xxzl.ianus.captcha;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsSender implements SmsRequester{

    @Override
    public void requestSms(String sessionId, final String mobileNo, final SmsCallback callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("sessionId", sessionId);
        JSONObject data = new JSONObject();
        try {
            data.put("mobileNo", mobileNo);
            // autoSms is sent as a JSON boolean; clientType here is "1", while GatewaySession and
            // StoreFetcher send "2".
            data.put("autoSms", true);
            data.put("clientType", "1");
        } catch (JSONException e) {
            // A failed put is only printed; whatever was added is still encrypted and posted.
            e.printStackTrace();
        }
        // The key comes from sessionId, the same value that is sent in clear.
        params.put("data", AesCrypto.encrypt(AesCrypto.extractKey(sessionId), data.toString()));

        // 2. request
        HttpHelper.post("https://verifycode.example/captcha/getV3", params, new HttpCallback() {

            @Override
            public void onResponse(HttpConnection conn, NetResult result, JSONObject json) {

                try {
                    // A missing required key throws JSONException, which is printed and reported
                    // to the callback as a failure.
                    if (json != null) {
                        AdLog.logError("captcha_log",json.toString());
                        String code = json.getString("code");
                        String message = json.getString("message");
                        if ("0".equals(code) && json.has("data")) {
                            JSONObject data = json.optJSONObject("data");
                            String status = data.getString("status");
                            if("0".equals(status)){
                                // On success the callback message is data.tip, not the top-level
                                // message used on every failure path.
                                String tip = data.getString("tip");
                                String responseId = data.getString("responseId");
                                // 短信请求成功
                                callback.onResult(1, tip, responseId);
                            }else {
                                // 短信请求失败
                                callback.onResult(-2, message, "");
                            }
                        } else {
                            // 短信请求失败
                            callback.onResult(-2, message, "");
                        }
                    } else {
                        // 短信请求失败
                        callback.onResult(-2, result.message, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 短信请求失败
                    callback.onResult(-2, e.getMessage(), "");
                }
            }

        });
    }
}
