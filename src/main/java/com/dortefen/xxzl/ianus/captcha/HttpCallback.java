/*
 * Adapts ConnectionCallback for callers that want a JSON object. onResult checks the parsed
 * result, and onResponse then gets either that object or null together with an error.
 */
package com.dortefen.xxzl.ianus.captcha;

import org.json.JSONObject;

/**
 * 期望 JSON 对象响应的回调。响应不是 JSON 对象时 json 为 null，result 给出原因。
 */
public abstract class HttpCallback implements ConnectionCallback {

    @Override
    public void onResult(HttpConnection connection, NetResult error, Object result) {
        // A transport error passes through unchanged. Only a successful result that is not a
        // JSONObject, such as an array or plain text, is turned into error -3.
        if (error == null && !(result instanceof JSONObject)) {
            error = NetResult.create(-3, "服务器返回的数据格式不对");
        }
        onResponse(connection, error, result instanceof JSONObject ? (JSONObject) result : null);
    }

    public abstract void onResponse(HttpConnection conn, NetResult result, JSONObject json);
}
