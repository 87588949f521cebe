/*
 * Parses a password-reset response into a PassportCommonBean through parseRetrievePassword, which
 * both parse entry points call. It follows the registration parser's pattern and does not set the
 * raw response text that the login parser stores.
 */
package com.dortefen.loginsdk.parser;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.BaseType;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe ：找回密码解析类
 */

public class RetrievePasswordParser extends BaseParser {
    private static final String TAG = "RetrievePasswordParser";

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseRetrievePassword(jsonStr);
    }

    @Override
    public BaseType parseModel(String jsonStr) throws JSONException {
        return parseRetrievePassword(jsonStr);
    }

    /**
     * 重置密码
     */
    public PassportCommonBean parseRetrievePassword(String returnstr) throws JSONException {
        JSONObject rootJson;
        // Created up front, so empty input gives a blank bean. Invalid JSON or a failing decode
        // instead ends in a new JSONException that carries the original cause.
        PassportCommonBean userInfo = new PassportCommonBean();
        LOGGER.d(TAG, "  returnstr : " + returnstr);
        try {
            if (!StringUtils2.isEmpty(returnstr)) {
                rootJson = new JSONObject(returnstr);
                // decode
                userInfo.decode(rootJson);
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "parser login json error", e);
            JSONException je = new JSONException("parser retrieve password json error");
            je.initCause(e);
            throw je;
        }

        return userInfo;
    }
}
