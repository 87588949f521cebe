/*
 * Extracts the "returnParas" string from a JSON response and flattens it into a JSONObject.
 * parseParas splits it as a query string, decrypts its "paras" value with the given key, re-splits
 * the decrypted text, and drops "mailp". parseReturnParas then adds the outer result and msg.
 * toAuthResultBean and toAuthResultModel copy the resulting fields into the bean and model types.
 */
package cn.com.chinatelecom.gateway.lib.util;

import android.net.Uri;
import android.text.TextUtils;

import cn.com.chinatelecom.gateway.lib.crypto.CryptoUtils2;
import cn.com.chinatelecom.gateway.lib.model.AuthResultBean;
import cn.com.chinatelecom.gateway.lib.model.AuthResultModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数解析器（query_string-style）
 */
public class ParamParser {

    /**
     * Returns null when str is not JSON, returnParas is empty, or the query string cannot be
     * parsed.
     */
    public static JSONObject parseReturnParas(String str, String returnParasKey) {
        JSONObject json = null;

        try {
            JSONObject j = new JSONObject(str);
            String returnParas = j.optString("returnParas");
            if (!TextUtils.isEmpty(returnParas)) {
                json = parseParas(returnParas, returnParasKey);
                if (json != null) {
                    // getInt throws when "result" is missing. The exception is caught and the
                    // already-built object is returned without result or msg.
                    json.put("result", j.getInt("result"));
                    json.put("msg", j.optString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    public static JSONObject parseParas(String paras, String returnParasKey) {
        JSONObject json = parseQueryString(paras);
        if (json != null) {
            // When decryption gives empty text, the outer key-value pairs themselves are returned.
            String returnParas = CryptoUtils2.decrypt(json.optString("paras"), returnParasKey);
            if (!TextUtils.isEmpty(returnParas)) {
                json = parseQueryString(returnParas);
            }
            if (json != null) {
                // Removed from whichever object is returned, outer or decrypted.
                json.remove("mailp");
            }
        }

        return json;
    }

    /**
     * Returns null for empty input. Input starting with "http" is reduced to its still
     * percent-encoded query. A URL without a query makes split throw on null, which is caught and
     * gives null.
     */
    public static JSONObject parseQueryString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        JSONObject json = null;

        try {
            json = new JSONObject();
            if (str.startsWith("http")) {
                try {
                    str = Uri.parse(str).getEncodedQuery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (String p : str.split("&")) {
                // String.split drops trailing empty parts, so "k=" gives one part and is skipped,
                // and "b=x=" gives ["b","x"] with value "x". Pairs without '=' are skipped too,
                // and a repeated key keeps its last value.
                String[] kv = p.split("=");
                if (2 == kv.length) {
                    json.put(kv[0], kv[1]);
                }
                if (2 < kv.length) {
                    // Takes everything after the first '=', so "b=x=y" stores "x=y".
                    json.put(kv[0], p.substring(kv[0].length() + 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    /**
     * Missing keys become 0 or "" through the opt getters. userRiskRating and ipRiskRating are not
     * read. A null input gives an empty bean.
     */
    public static AuthResultBean toAuthResultBean(JSONObject f) {
        AuthResultBean b = new AuthResultBean();

        if (f != null) {
            try {
                b.result = f.optInt("result");
                b.msg = f.optString("msg");
                b.accessToken = f.optString("accessToken");
                b.atExpiresIn = f.optLong("atExpiresIn");
                b.refreshToken = f.optString("refreshToken");
                b.rfExpiresIn = f.optLong("rfExpiresIn");
                b.timeStamp = f.optLong("timeStamp");
                b.desenPhone = f.optString("desenPhone");
                b.status = f.optString("status");
                b.openId = f.optString("openId");
                b.loginMode = f.optString("loginMode");
                b.confirmCode = f.optString("confirmCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return b;
    }

    /**
     * Copies every bean field except desenPhone and confirmCode. A null bean gives an empty model.
     */
    public static AuthResultModel toAuthResultModel(AuthResultBean b) {
        AuthResultModel m = new AuthResultModel();
        if (b != null) {
            m.result = b.result;
            m.msg = b.msg;
            m.accessToken = b.accessToken;
            m.atExpiresIn = b.atExpiresIn;
            m.refreshToken = b.refreshToken;
            m.rfExpiresIn = b.rfExpiresIn;
            m.status = b.status;
            m.openId = b.openId;
            m.loginMode = b.loginMode;
            m.timeStamp = b.timeStamp;
            m.userRiskRating = b.userRiskRating;
            m.ipRiskRating = b.ipRiskRating;
        }

        return m;
    }
}
