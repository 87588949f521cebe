/*
 * Parses a basic user-info response into a UserInfoBean, with both parse entry points going
 * through parseBasicInfo.
 */
package com.dortefen.loginsdk.parser;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.BaseType;
import com.dortefen.loginsdk.model.UserInfoBean;
import com.dortefen.loginsdk.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe ：基本信息解析类
 */

public class BasicInfoParser extends BaseParser {
    private static final String TAG = "BasicInfoParser";

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseBasicInfo(jsonStr);
    }

    @Override
    public BaseType parseModel(String jsonStr) throws JSONException {
        return parseBasicInfo(jsonStr);
    }

    /**
     * 基础信息
     **/
    public UserInfoBean parseBasicInfo(String returnstr) throws JSONException {
        JSONObject rootJson;
        UserInfoBean userInfo = null;
        // No error leaves this method despite its throws clause. Empty input, or text that is not
        // a JSON object, gives null. A failure inside decode returns the bean already created,
        // with the raw text set and its fields only partly filled.
        try {
            if (!StringUtils2.isEmpty(returnstr)) {
                rootJson = new JSONObject(returnstr);
                userInfo = new UserInfoBean();
                userInfo.setJsonResult(returnstr);
                userInfo.decode(rootJson);
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "parser basic json error", e);
        }
        return userInfo;
    }
}
