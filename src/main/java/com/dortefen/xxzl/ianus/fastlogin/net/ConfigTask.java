/*
 * Fetches the configuration. run posts storeId and clientType "2" through HttpPoster on the
 * calling thread, parses the reply as JSON, and hands the key and data fields of its "data" object
 * to the listener. Each failure path only logs.
 */
package com.dortefen.xxzl.ianus.fastlogin.net;

import com.dortefen.xxzl.ianus.fastlogin.util.Logger2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务端拉取 storeId 对应的运营商配置。成功时回调配置 key 与加密的配置；失败时不回调，由等待方超时处理。
 */
public class ConfigTask implements Runnable {
    private static final String TAG = "ConfigTask";
    public static final String CONFIG_URL = "https://verifycode.example/fastlogin/config";

    private final String storeId;
    private final ConfigListener listener;

    public ConfigTask(String storeId, ConfigListener listener) {
        this.storeId = storeId;
        this.listener = listener;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("clientType", "2");
        try {
            JSONObject json = new JSONObject(HttpPoster.post(CONFIG_URL, params));
            JSONObject data = json.optJSONObject("data");
            // Success needs code 0 (a missing code counts as -1) and a data object. optString
            // gives "" for a missing key or data field, so the listener can receive empty strings.
            if (json.optInt("code", -1) == 0 && data != null && listener != null) {
                listener.onFinish(data.optString("key"), data.optString("data"));
            } else {
                Logger2.logDebug(TAG, "run: config refused " + json.optString("message"));
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * onFinish runs on whichever thread executes run; that is the ConfigManager thread when the
     * task is submitted there.
     */
    public interface ConfigListener {
        void onFinish(String cfgKey, String data);
    }
}
