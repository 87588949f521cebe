/*
 * Parses a login response into a PassportCommonBean through parsePassport, which both parse entry
 * points call. The raw text is stored on the bean before the bean decodes itself.
 */
package com.dortefen.loginsdk.parser;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.BaseType;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe ：PassportParser
 */

public class PassportParser extends BaseParser {

    private static final String TAG = "PassportParser";

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parsePassport(jsonStr);
    }

    @Override
    public BaseType parseModel(String jsonStr) throws JSONException {
        return parsePassport(jsonStr);
    }

    /**
     * 登录
     */
    public PassportCommonBean parsePassport(String returnstr) throws JSONException {
        JSONObject rootJson;
        PassportCommonBean userInfo = null;
        LOGGER.d(TAG, "  returnstr : " + returnstr);
        // Despite the throws clause, errors are logged and swallowed. Empty input or invalid JSON
        // gives null, and a failure inside decode returns the bean created so far, only partly
        // filled.
        try {
            if (!StringUtils2.isEmpty(returnstr)) {
                rootJson = new JSONObject(returnstr);
                userInfo = new PassportCommonBean();
                userInfo.setJsonResult(returnstr);
                // decode
                userInfo.decode(rootJson);
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "parser login json error", e);
        }

        return userInfo;
    }
}
