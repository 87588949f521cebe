/*
 * Requests a captcha session for a store and app by posting storeId, appId, clientType "2" and
 * level. The JSON reply becomes one GatewayCallback.onResult call: code 1 with the session fields,
 * or -2 with a message.
 */
package com.dortefen.xxzl.ianus.captcha;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GatewaySession implements GatewaySessionApi{

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestSession(String storeId, String appId, String level, final GatewayCallback callback) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("storeId", storeId);
        params.put("appId", appId);
        params.put("clientType", "2");
        params.put("level", level);

        // 2. request
        HttpHelper.post("https://verifycode.example/captcha/gwsession", params, new HttpCallback() {
            @Override
            public void onResponse(HttpConnection conn, NetResult result, JSONObject json) {

                if (json != null) {
                    AdLog.logError("captcha_log", json.toString());
                    // optString turns a numeric code into text, so a reply of {"code":0,...} still
                    // matches "0" below.
                    String code = json.optString("code");
                    String message = json.optString("message");
                    if ("0".equals(code) && json.has("data")) {
                        JSONObject data = json.optJSONObject("data");
                        // Missing fields fall back to optString's "" and optBoolean's false
                        // instead of failing.
                        String sessionId = data.optString("sessionId");
                        boolean smsValid = data.optBoolean("smsValid");
                        String gatewayChannel = data.optString("gatewayChannel");
                        // 请求成功
                        callback.onResult(1, "", sessionId, smsValid, gatewayChannel);
                    } else {
                        // 服务器异常
                        callback.onResult(-2, message, "", false, null);
                    }
                } else {
                    // When there is no parsed body, the transport's message is passed on, with an
                    // empty session id and a null channel.
                    callback.onResult(-2, result.message, "", false, null);
                }
            }
        });
    }
}
