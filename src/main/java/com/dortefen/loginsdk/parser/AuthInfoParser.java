/*
 * Turns a login-authentication JSON response into an AuthInfoBean. Both parse entry points go
 * through parseAuthInfo, which returns null for empty input. Otherwise it builds the bean, keeps
 * the raw text on it and lets the bean decode itself. Every failure is logged and reaches the
 * caller as a JSONException.
 */
package com.dortefen.loginsdk.parser;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.AuthInfoBean;
import com.dortefen.loginsdk.model.BaseType;
import com.dortefen.loginsdk.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe ：鉴权信息解析类
 */

public class AuthInfoParser extends BaseParser {
    /**
     * Uses the fully qualified class name as the log tag, where the sibling parsers use fixed
     * short tags.
     */
    private final String TAG = AuthInfoParser.class.getName();

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseAuthInfo(jsonStr);
    }

    @Override
    public BaseType parseModel(String jsonStr) throws JSONException {
        return parseAuthInfo(jsonStr);
    }

    /**
     * 鉴权信息
     */
    public AuthInfoBean parseAuthInfo(String returnstr) throws JSONException {
        AuthInfoBean authInfo = null;
        JSONObject rootJson;
        LOGGER.d(TAG, "  returnstr : " + returnstr);
        try {
            if (!StringUtils2.isEmpty(returnstr)) {
                rootJson = new JSONObject(returnstr);
                authInfo = new AuthInfoBean();
                // The raw response is stored before decode runs.
                authInfo.setJsonResult(returnstr);
                authInfo.decode(rootJson);
            }
        } catch (Exception e) {
            LOGGER.e("AuthInfoBean", "parser login json error", e);
            // An existing JSONException, such as malformed JSON from the constructor, is rethrown
            // unchanged. Any other exception is wrapped below with the original as its cause, so
            // callers only ever see a JSONException.
            if (e instanceof JSONException) {
                throw (JSONException) e;
            }
            JSONException jsonException = new JSONException("parser login json error");
            jsonException.initCause(e);
            throw jsonException;
        }
        return authInfo;
    }
}
