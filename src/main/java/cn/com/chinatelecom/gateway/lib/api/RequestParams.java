/*
 * Builds the URL-encoded bodies of gateway calls from parameter maps. Most builders start from
 * base, a TreeMap with appId and a server-clock timeStamp, add their own fields, then either join
 * them directly or hand them to signed, which hashes the unencoded sorted text plus appKey and
 * appends sign. Only buildAutoLoginParams keeps insertion order and adds neither timestamp nor
 * sign. A null value becomes an empty one in both the hashed text and the body, so the two always
 * carry the same field names.
 */
package cn.com.chinatelecom.gateway.lib.api;

import android.content.Context;

import cn.com.chinatelecom.gateway.lib.common.CryptoUtils;
import cn.com.chinatelecom.gateway.lib.login.ServerTimeSync;
import cn.com.chinatelecom.gateway.lib.ui.BPro;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Form bodies of the gateway requests (application/x-www-form-urlencoded). Requests made with an
 * appKey carry a sign: the MD5 of the parameters sorted by name and joined as k=v&amp;..., followed by
 * the appKey. Times follow the server clock (ServerTimeSync).
 */
class RequestParams {

    /**
     * appId comes before accessToken because of the LinkedHashMap; extra values follow in the
     * caller map's own iteration order, with keys written as they are and a null value giving
     * key=.
     */
    static String buildAutoLoginParams(String appid, String accessToken, Map<String, String> param) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("appId", appid);
        p.put("accessToken", accessToken);
        if (param != null) {
            // page customisation values arrive URL-encoded already
            StringBuilder sb = new StringBuilder(join(p, true));
            for (Map.Entry<String, String> e : param.entrySet()) {
                sb.append('&').append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            }
            return sb.toString();
        }
        return join(p, true);
    }

    static String buildPreGetMobileParams(Context context, String appid, String appkey, String clientInfo, String systemInfo, String userCapaid,
                                          String responseKey, BPro bpro, String loginType, int authtype, boolean isLoginDelay) {
        // base returns a sorted map, so the fields added here are already in name order before
        // signed copies them.
        Map<String, String> p = base(context, appid);
        p.put("clientInfo", clientInfo);
        p.put("systemInfo", systemInfo);
        p.put("userCapaid", userCapaid);
        p.put("responseKey", responseKey);
        p.put("loginType", loginType);
        // authtype 2 becomes "2" and the delay flag "1" or "0", both as text.
        p.put("authType", Integer.toString(authtype));
        p.put("loginDelay", isLoginDelay ? "1" : "0");
        // A null bpro leaves the field out entirely, so it is absent from the sign as well.
        if (bpro != null) {
            p.put("bpro", bproJson(bpro));
        }
        return signed(p, appkey);
    }

    static String buildUploadLogParams(Context context, String appid, String appkey, String accessToken, String deviceId, String msisdn, String imsi,
                                       String imei, String brand, String os, String module, String logCode) {
        return signed(logParams(context, appid, accessToken, deviceId, msisdn, imsi, imei, brand, os, module, logCode), appkey);
    }

    static String buildUploadLogDetailParams(Context context, String appid, String appkey, String accessToken, String deviceId, String msisdn, String imsi,
                                             String imei, String brand, String os, String module, String logCode, String logDesc, String logMethod, String logMsg) {
        // The detail form adds three fields to the same set before signing, so its sign covers
        // fourteen fields: appId, timeStamp, the nine log fields and these three.
        Map<String, String> p = logParams(context, appid, accessToken, deviceId, msisdn, imsi, imei, brand, os, module, logCode);
        p.put("logDesc", logDesc);
        p.put("logMethod", logMethod);
        p.put("logMsg", logMsg);
        return signed(p, appkey);
    }

    private static Map<String, String> logParams(Context context, String appid, String accessToken, String deviceId, String msisdn, String imsi,
                                                 String imei, String brand, String os, String module, String logCode) {
        Map<String, String> p = base(context, appid);
        // Flat name/value array read two at a time; every name must be followed by its value or
        // all later pairs shift.
        String[] kv = {"accessToken", accessToken, "deviceId", deviceId, "msisdn", msisdn, "imsi", imsi, "imei", imei,
                "brand", brand, "os", os, "module", module, "logCode", logCode};
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }

    static String buildResponseLogParams(Context context, String appid, String appkey, String accessToken, String userCapaid, String deviceId, JSONObject json) {
        Map<String, String> p = base(context, appid);
        p.put("accessToken", accessToken);
        p.put("userCapaid", userCapaid);
        p.put("deviceId", deviceId);
        // A null log is sent as an empty value rather than dropped, so the field is always part of
        // the sign.
        p.put("log", json == null ? "" : json.toString());
        return signed(p, appkey);
    }

    static String buildNetworkAuthParams(Context context, String appid, String userCapaId, String phoneNumber, boolean qrdia, String responseKey,
                                         String clientInfo, String systemInfo, String deviceId) {
        Map<String, String> p = base(context, appid);
        p.put("userCapaId", userCapaId);
        p.put("phoneNumber", phoneNumber);
        p.put("qrdia", qrdia ? "1" : "0");
        p.put("responseKey", responseKey);
        p.put("clientInfo", clientInfo);
        p.put("systemInfo", systemInfo);
        p.put("deviceId", deviceId);
        // Unsigned: encoded in name order with no sign field, though base still adds the
        // timeStamp.
        return join(p, true);
    }

    static String buildBindDeviceParams(Context context, String appid, String account, String phone) {
        Map<String, String> p = base(context, appid);
        p.put("account", account);
        p.put("phone", phone);
        return join(p, true);
    }

    private static Map<String, String> base(Context context, String appid) {
        Map<String, String> p = new TreeMap<>();
        p.put("appId", appid);
        p.put("timeStamp", Long.toString(ServerTimeSync.getServerTime(context)));
        return p;
    }

    private static String signed(Map<String, String> p, String appkey) {
        // Copying into a TreeMap makes the hashed text and the body share one order whatever map
        // is passed in; String order is case-sensitive, so uppercase letters sort before
        // lowercase.
        Map<String, String> sorted = new TreeMap<>(p);
        // The raw k=v&... text gets appKey appended with no separator: {appId=a, timeStamp=1} with
        // key k hashes "appId=a&timeStamp=1k". A null appKey adds nothing.
        String sign = CryptoUtils.hash(join(sorted, false) + (appkey == null ? "" : appkey));
        // The sign is lower-case hex and needs no encoding; it always comes last, after the sorted
        // fields.
        return join(sorted, true) + "&sign=" + sign;
    }

    private static String join(Map<String, String> p, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            // The separator goes only between pairs, so one entry gives "k=v" and an empty map
            // gives an empty text.
            if (sb.length() > 0) {
                sb.append('&');
            }
            String v = e.getValue() == null ? "" : e.getValue();
            try {
                // URLEncoder applies form encoding, so a space becomes + and a colon %3A.
                sb.append(e.getKey()).append('=').append(encode ? URLEncoder.encode(v, "UTF-8") : v);
            } catch (Exception ex) {
                // On any encoding failure the name is still written with an empty value, so the
                // body keeps every field.
                sb.append(e.getKey()).append('=');
            }
        }
        return sb.toString();
    }

    private static String bproJson(BPro b) {
        JSONObject j = new JSONObject();
        try {
            // All twelve BPro fields go in under their own names; if any put throws, the fields
            // added before it are still sent.
            j.put("posX", b.posX).put("posY", b.posY).put("width", b.width).put("height", b.height)
                    .put("minBtnWidth", b.minBtnWidth).put("minBtnHeight", b.minBtnHeight).put("btnLength", b.btnLength)
                    .put("authTvTextSize", b.authTvTextSize).put("btnTitleSize", b.btnTitleSize).put("isVisible", b.isVisible)
                    .put("screenWidth", b.screenWidth).put("screenHeight", b.screenHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j.toString();
    }
}
