package com.dortefen.wbpush.common;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

/**
 * Turns the request beans into JSON bodies and server replies back into beans. Every failure
 * gives null, which the callers treat as "nothing to send" or "unparsable reply".
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static JSONObject toJson(Object bean) {
        if (bean == null) {
            return null;
        }
        try {
            return new JSONObject(GSON.toJson(bean));
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String listToJson(List<?> list) {
        return GSON.toJson(list);
    }
}
