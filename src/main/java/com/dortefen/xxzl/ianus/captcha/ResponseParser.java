/*
 * Turns raw response bytes into a value: text that starts with a brace or bracket after trimming
 * is parsed as JSON, and any other text is returned as a trimmed string.
 */
package com.dortefen.xxzl.ianus.captcha;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONTokener;

public class ResponseParser {

    /**
     * 把收到的字符串转为对象，自动识别JSON、首尾空格
     * 如果识别不了则返回原字符
     */
    public static Object parseResponse(byte[] buffer, String charset) throws JSONException {
        // Null bytes give null. An unsupported charset also gives null, because decodeString
        // returns null.
        if (buffer == null) {
            return null;
        }
        String responseStr = decodeString(buffer, charset);

        if (responseStr != null) {
            AdLog.logDebug("result", responseStr);

            // 去除首尾空格
            responseStr = responseStr.trim();

            // 识别是否是JSON，并转为JSONObject或者JSONArray返回
            if (responseStr.startsWith("{") || responseStr.startsWith("[")) {
                // For example, "  [1,2] " becomes a JSONArray and "ok" stays the string "ok".
                // Malformed JSON throws a JSONException to the caller.
                JSONTokener token = new JSONTokener(responseStr);
                return token.nextValue();
            }
        }
        return responseStr;
    }

    /**
     * string解码
     * @param buffer
     * @param charset
     * @return
     */
    public static String decodeString(byte[] buffer, String charset) {
        // 解码
        String responseStr = null;
        try {
            if (buffer != null) {
                // An unknown charset name is swallowed, and the method returns null.
                responseStr = new String(buffer, charset);
            }

        } catch (UnsupportedEncodingException e) {
            // do nothing
        }
        return responseStr;
    }
}
