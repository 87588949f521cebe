/*
 * Builds a flat JSON action string from six values under the keys action, pagetype, list_name,
 * title, url and backtype, and returns null if JSONObject rejects a put.
 */
package com.dortefen.loginsdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于json相关的操作
 */
public class JsonUtils {
    public static String buildActionJson(String actionType, String source, String list_name, String title, String url, String backType){
        try {
            JSONObject action = new JSONObject();
            // JSONObject removes a key when given a null value, so null arguments are left out of
            // the output.
            action.put("action", actionType);
            action.put("pagetype", source);
            action.put("list_name", list_name);
            action.put("title", title);
            action.put("url", url);
            action.put("backtype", backType);
            return action.toString();
        } catch (JSONException e) {
        }
        return null;
    }
}
