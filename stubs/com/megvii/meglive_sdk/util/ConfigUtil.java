// Stand-in for the MegLive SDK's settings store (no registry serves the SDK): per biz token a
// session id and the detection settings, and how the "powered by" badge is shown (0 default,
// 1 hidden, 2 the caller's logo).
package com.megvii.meglive_sdk.util;

import android.content.Context;

import com.megvii.meglive_sdk.bean.DetectConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ConfigUtil {
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, DetectConfig> configs = new HashMap<>();
    static int powerByType;

    public static synchronized String getSessionId(String bizToken) {
        String id = sessions.get(bizToken);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sessions.put(bizToken, id);
        }
        return id;
    }

    public static synchronized DetectConfig getDetectConfig(String bizToken) {
        DetectConfig config = configs.get(bizToken);
        if (config == null) {
            config = new DetectConfig();
            configs.put(bizToken, config);
        }
        return config;
    }

    public static int getPowerByType(Context context) {
        return powerByType;
    }
}
