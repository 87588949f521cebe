/*
 * Sends fire-and-forget tracking reports for the captcha flow. Every public method builds the same
 * envelope with buildBaseJson, adds a dataType string from "1" to "6" and a nested data object of
 * two fields, then posts the serialized JSON as the single form field data. No response callback
 * is given. A JSONException is printed and that report is dropped, so callers never see failures.
 */
package com.dortefen.xxzl.ianus.captcha;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaReporter {

    /**
     * Fills the envelope keys from AuthFlow: appId from getToken, sessionId from getPhoneNumber
     * and level from getMode, all read afresh for each report.
     */
    private static JSONObject buildBaseJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("appId", AuthFlow.getInstance().getToken());
        json.put("sessionId", AuthFlow.getInstance().getPhoneNumber());
        json.put("level", AuthFlow.getInstance().getMode());
        return json;
    }

    private static void sendData(String data)
    {
        Map<String, String> params = new HashMap<>();
        params.put("data", data);

        // No callback is passed, so nothing here examines the server's reply.
        HttpHelper.post("https://verifycode.example/captcha/dc", params, null);
    }

    /**
     * 上报capcha各个状态
     * @param phase 阶段
     * @param state 状态
     */
    public static void reportState(String phase, String state)
    {
        try {
            JSONObject json = buildBaseJson();
            // Example: reportState("a", "b") sends
            // {"appId":…,"sessionId":…,"level":…,"dataType":"1","data":{"channel":"a","stateCode":"b"}}
            // as one string under the form key data.
            json.put("dataType", "1");

            JSONObject data = new JSONObject();
            data.put("channel", phase);
            data.put("stateCode", state);
            json.put("data", data);

            sendData(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报渠道时间戳 (dataType 2)
     */
    public static void reportChannelTimestamp(String phase, String time)
    {
        try {
            JSONObject json = buildBaseJson();
            json.put("dataType", "2");

            JSONObject data = new JSONObject();
            data.put("channel", phase);
            data.put("timestamp", time);
            json.put("data", data);

            sendData(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报渠道时间戳 (dataType 3)
     */
    public static void reportChannelEvent(String event, String time)
    {
        try {
            JSONObject json = buildBaseJson();
            json.put("dataType", "3");

            JSONObject data = new JSONObject();
            // The event argument goes out under the key channel, the same key dataType 2 uses for
            // its phase, so on the wire the two differ only by dataType.
            data.put("channel", event);
            data.put("timestamp", time);
            json.put("data", data);

            sendData(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报展示时间 (dataType 4)
     */
    public static void reportShowStart(String phase, String time)
    {
        try {
            JSONObject json = buildBaseJson();
            json.put("dataType", "4");

            JSONObject data = new JSONObject();
            // dataTypes 4, 5 and 6 share the showType and time layout; only the dataType value
            // tells start, end and close apart.
            data.put("showType", phase);
            data.put("time", time);
            json.put("data", data);

            sendData(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报展示时间 (dataType 5)
     */
    public static void reportShowEnd(String phase, String time)
    {
        try {
            JSONObject json = buildBaseJson();
            json.put("dataType", "5");

            JSONObject data = new JSONObject();
            data.put("showType", phase);
            data.put("time", time);
            json.put("data", data);

            sendData(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报展示时间 (dataType 6)
     */
    public static void reportShowClose(String phase, String time)
    {
        try {
            JSONObject json = buildBaseJson();
            json.put("dataType", "6");

            JSONObject data = new JSONObject();
            data.put("showType", phase);
            data.put("time", time);
            json.put("data", data);

            sendData(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
