/*
 * Parses a verification-code response into a VerifyMsgBean through parseVerifyNumber, which both
 * parse entry points call. It never returns null and never throws, despite its throws clause.
 */
package com.dortefen.loginsdk.parser;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.BaseType;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe ：验证码解析
 */

public class VerifyNumberParser extends BaseParser {
    private static final String TAG = "LoginVerifyNumberParser";

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseVerifyNumber(jsonStr);
    }

    @Override
    public BaseType parseModel(String jsonStr) throws JSONException {
        return parseVerifyNumber(jsonStr);
    }

    /**
     * 验证码
     */
    public VerifyMsgBean parseVerifyNumber(String returnstr) throws JSONException {
        JSONObject rootJson;
        // Created first, so empty input returns a blank bean. Invalid JSON or a failing decode is
        // only logged, and the bean comes back blank or partly filled.
        VerifyMsgBean verify = new VerifyMsgBean();
        LOGGER.d(TAG, "  returnstr : " + returnstr);
        try {
            if (!StringUtils2.isEmpty(returnstr)) {
                rootJson = new JSONObject(returnstr);
                // decode
                verify.decode(rootJson);
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "parser login json error", e);
        }
        return verify;
    }
}
