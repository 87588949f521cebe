package com.dortefen.xxzl.common.utils;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONObject;

public class JsonObjectHelper {

    /**
     * Copies a JSON object into a Bundle: strings, booleans, ints, longs and doubles keep their
     * type, nested objects become Bundles, anything else (arrays) goes in as its JSON text.
     * A null object gives null.
     */
    public static Bundle json2bundle(JSONObject json) {
        if (json == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof JSONObject) {
                bundle.putBundle(key, json2bundle((JSONObject) value));
            } else if (value != null && value != JSONObject.NULL) {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }
}
