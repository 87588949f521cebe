/*
 * Parses a registration response into a PassportBean through parseReg, which both parse entry
 * points call. The bean does not receive the raw response text.
 */
package com.dortefen.loginsdk.parser;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.BaseType;
import com.dortefen.loginsdk.model.PassportBean;
import com.dortefen.loginsdk.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe ：注册解析
 */

public class RegParser extends BaseParser {
    private static final String TAG = "RegParser";

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseReg(jsonStr);
    }

    @Override
    public BaseType parseModel(String jsonStr) throws JSONException {
        return parseReg(jsonStr);
    }

    /**
     * 注册
     */
    public PassportBean parseReg(String returnstr) throws JSONException {
        JSONObject rootJson;
        LOGGER.d(TAG, "  returnstr : " + returnstr);
        // Allocated before the empty check, so null or empty input returns a blank bean instead of
        // null.
        PassportBean userInfo = new PassportBean();

        try {
            if (!StringUtils2.isEmpty(returnstr)) {
                rootJson = new JSONObject(returnstr);
                // decode
                userInfo.decode(rootJson);
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "parser login json error", e);
            // Any failure, a JSONException included, is rewrapped, so callers receive a
            // JSONException whose cause is the original error.
            JSONException je = new JSONException("parser login json error");
            je.initCause(e);
            throw je;
        }

        return userInfo;
    }
}
