/*
 * Builds a two-field JSON string holding an integer result and a message.
 */
package cn.com.chinatelecom.account.api.provider;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResult {
    public static String buildResultJson(int result, String msg) {
        JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", result);
                // org.json drops the key when the value is null, so a null msg yields only
                // {"result":...}.
                jsonObject.put("msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return jsonObject.toString();
    }
}
