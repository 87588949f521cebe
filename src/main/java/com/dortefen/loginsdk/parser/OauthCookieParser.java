/*
 * Parses an OAuth cookie response into a BindBean through parseOauthCookie, which both parse entry
 * points call. No exception escapes, since failures are only logged.
 */
package com.dortefen.loginsdk.parser;

import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.BaseType;
import com.dortefen.loginsdk.model.BindBean;
import com.dortefen.loginsdk.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe ：OauthCookie解析
 */

public class OauthCookieParser extends BaseParser {
    private static final String TAG = "OuthCookieParser";

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseOauthCookie(jsonStr);
    }

    @Override
    public BaseType parseModel(String jsonStr) throws JSONException {
        return parseOauthCookie(jsonStr);
    }

    public BindBean parseOauthCookie(String returnstr) {
        JSONObject rootJson;
        BindBean bindInfo = null;
        LOGGER.d(TAG, "  returnstr : " + returnstr);
        // The bean exists only for non-empty input, so null or empty input returns null. Once it
        // exists, text that is not valid JSON or a failing decode still returns it, blank or
        // partly filled.
        if (!TextUtils.isEmpty(returnstr)) {
            bindInfo = new BindBean();
        }
        try {
            if (!StringUtils2.isEmpty(returnstr)) {
                rootJson = new JSONObject(returnstr);
                if (bindInfo != null) {
                    bindInfo.decode(rootJson);
                }
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "parser login json error", e);
        }
        return bindInfo;
    }
}
