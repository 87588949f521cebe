/*
 * Downloads the store's captcha configuration by posting storeId, clientType "2" and a sign. A
 * successful reply passes that sign and the raw data string to SdkConfig.saveConfig; any other
 * reply is dropped without notice.
 */
package com.dortefen.xxzl.ianus.captcha;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StoreFetcher implements Fetcher {

    @Override
    public void fetch(String storeId, FetchCallback callback) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("storeId", storeId);
        params.put("clientType", "2");
        // The server keys the config it returns to this sign, and saveConfig checks it with the same.
        params.put("sign", String.valueOf(System.currentTimeMillis()));
        // 2. request
        HttpHelper.post("https://verifycode.example/captcha/gc", params, new HttpCallback() {
            @Override
            public void onResponse(HttpConnection conn, NetResult result, JSONObject json) {

                if (json != null) {
                    AdLog.logError("captcha_dev", json.toString());
                    // optInt yields 0 for a missing code as well as for 0 or "0", so a reply with
                    // data but no code is saved too.
                    if (json.optInt("code") == 0 && json.has("data")) {
                        String data = json.optString("data");
                        // 本地保存响应数据
                        SdkConfig.getInstance().saveConfig(params.get("sign"), data);
                    }
                }
            }
        });
    }
}
