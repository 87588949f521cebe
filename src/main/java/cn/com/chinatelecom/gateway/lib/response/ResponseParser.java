/*
 * Converts gateway HTTP responses into result models, and each parser always returns a fresh model
 * rather than null. A null response yields the empty model. A non-200 status yields code -8000
 * with its message. Otherwise result and msg are copied from the JSON body. The parsers given an
 * aesKey then decrypt the data part through CryptoUtils2 and fill extra fields. Any exception is
 * printed and the model is returned as filled so far.
 */
package cn.com.chinatelecom.gateway.lib.response;

import android.text.TextUtils;

import cn.com.chinatelecom.gateway.lib.api.http.HttpResponse2;
import cn.com.chinatelecom.gateway.lib.crypto.CryptoUtils2;
import cn.com.chinatelecom.gateway.lib.util.ErrorMessages;
import cn.com.chinatelecom.gateway.lib.model.AuthResultBean;
import cn.com.chinatelecom.gateway.lib.model.BaseResModel;
import cn.com.chinatelecom.gateway.lib.model.PreGetMobileResModel;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 响应解析器
 */
public class ResponseParser {

    private static final String TAG = "a";

    /**
     * Decrypts "data" only when result is 0 or 30002 and data is non-empty. Result 0 fills
     * accessCode, operatorType, expiredTime and desenPhone (from "number"). Result 30002 fills
     * urls. For example, 30002 with data decrypting to {"urls":["u1","u2"]} gives urls [u1, u2].
     * Result 0 with empty data leaves the payload fields untouched.
     */
    public static PreGetMobileResModel parsePreGetMobile(HttpResponse2 response, String aesKey) {
        PreGetMobileResModel res = new PreGetMobileResModel();

        if (null != response) {
            try {
                // Any status other than 200, including other 2xx and redirects, returns before the
                // body is parsed.
                if (HttpURLConnection.HTTP_OK != response.statusCode) {
                    // http status异常
                    res.result = -8000;
                    res.msg = ErrorMessages.describeError(-8000);
                    return res;
                }

                JSONObject j = new JSONObject(response.body);

                // optInt gives 0 when "result" is missing or not numeric, so such a body is
                // treated like success and its data is decrypted.
                res.result = j.optInt("result");
                res.msg = j.optString("msg");
                String data = j.optString("data");

                String jStr = "";
                if ((0 == res.result || 30002 == res.result) && !TextUtils.isEmpty(data)) {
                    jStr = CryptoUtils2.decryptData(data, aesKey);
                }

                // 预号码解析
                JSONObject dataJson = null;
                if (!TextUtils.isEmpty(jStr)) {
                    // Decrypted text that is not valid JSON throws here and is caught below,
                    // keeping result and msg but no payload fields.
                    dataJson = new JSONObject(jStr);
                }
                if (dataJson != null) {
                    if (0 == res.result) {
                        res.accessCode = dataJson.optString("accessCode");
                        res.operatorType = dataJson.optString("operatorType");
                        res.expiredTime = dataJson.optLong("expiredTime");
                        res.desenPhone = dataJson.optString("number");

                    } else if (30002 == res.result) {
                        List<String> urls = new ArrayList<>();
                        // A missing or non-array "urls" still leaves res.urls set to an empty
                        // list, not null.
                        JSONArray urlArray = dataJson.optJSONArray("urls");
                        if (urlArray != null) {
                            for (int i = 0; i < urlArray.length(); i++) {
                                urls.add(urlArray.getString(i));
                            }
                        }
                        res.urls = urls;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Reads only result and msg. A body that is not JSON leaves both untouched after printing the
     * exception.
     */
    public static BaseResModel parseBaseResponse(HttpResponse2 response) {
        BaseResModel res = new BaseResModel();

        if (null != response) {
            try {
                if (HttpURLConnection.HTTP_OK != response.statusCode) {
                    // http status异常
                    res.result = -8000;
                    res.msg = ErrorMessages.describeError(-8000);
                    return res;
                }

                JSONObject j = new JSONObject(response.body);
                res.result = j.optInt("result");
                res.msg = j.optString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Delegates unchanged, so its results are identical to parseBaseResponse.
     */
    public static BaseResModel parseBaseResponseAlt(HttpResponse2 response) {
        return parseBaseResponse(response);
    }

    /**
     * Unlike parsePreGetMobile, decryption is attempted whatever the result code. The whole body
     * object goes to CryptoUtils2.decryptJson, and a null return leaves only result and msg set.
     */
    public static AuthResultBean parseAuthResult(HttpResponse2 response, String aesKey) {
        AuthResultBean res = new AuthResultBean();

        if (null != response) {
            try {
                if (HttpURLConnection.HTTP_OK != response.statusCode) {
                    // http status异常
                    res.result = -8000;
                    res.msg = ErrorMessages.describeError(-8000);
                    return res;
                }

                JSONObject j = new JSONObject(response.body);

                res.result = j.optInt("result");
                res.msg = j.optString("msg");

                JSONObject dataJson = CryptoUtils2.decryptJson(j, aesKey);
                if (null != dataJson) {
                    res.confirmCode = dataJson.optString("confirmCode");
                    res.accessToken = dataJson.optString("accessToken");
                    res.atExpiresIn = dataJson.optLong("atExpiresIn");
                    res.refreshToken = dataJson.optString("refreshToken");
                    res.rfExpiresIn = dataJson.optLong("rfExpiresIn");
                    res.desenPhone = dataJson.optString("desenPhone");
                    res.status = dataJson.optString("status");
                    res.openId = dataJson.optString("openId");
                    res.loginMode = dataJson.optString("loginMode");
                    res.timeStamp = dataJson.optLong("timeStamp");
                    res.userRiskRating = dataJson.optString("userRiskRating");
                    res.ipRiskRating = dataJson.optString("ipRiskRating");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Also a plain delegate to parseBaseResponse, with the same null and -8000 handling.
     */
    public static BaseResModel parseBaseResponseRetry(HttpResponse2 response) {
        return parseBaseResponse(response);
    }
}
