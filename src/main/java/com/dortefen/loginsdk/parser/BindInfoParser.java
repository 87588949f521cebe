/*
 * Parses a bind response into a BindInfoBean through parseBindInfo, which both parse entry points
 * call. Unlike the login and user-info parsers, it never returns null and does not keep the raw
 * response text on the bean.
 */
package com.dortefen.loginsdk.parser;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.BaseType;
import com.dortefen.loginsdk.model.BindInfoBean;
import com.dortefen.loginsdk.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe ：绑定信息解析
 */

public class BindInfoParser extends BaseParser {
    private static final String TAG = "BindInfoParser";

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseBindInfo(jsonStr);
    }

    @Override
    public BaseType parseModel(String jsonStr) throws JSONException {
        return parseBindInfo(jsonStr);
    }

    /**
     * 绑定
     */
    public BindInfoBean parseBindInfo(String returnstr) throws JSONException {
        JSONObject rootJson;
        // Created before the empty check, so empty input yields a blank bean rather than null.
        BindInfoBean bindInfo = new BindInfoBean();
        LOGGER.d(TAG, "  returnstr : " + returnstr);
        try {
            if (!StringUtils2.isEmpty(returnstr)) {
                rootJson = new JSONObject(returnstr);
                bindInfo.decode(rootJson);
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "parser bind json error", e);
            // Every failure, including a JSONException from the constructor, is rewrapped in a new
            // JSONException that carries the original as its cause.
            JSONException jsonException = new JSONException("parser bind json error");
            jsonException.initCause(e);
            throw jsonException;
        }
        return bindInfo;
    }
}
