/*
 * Parses the response to saving an avatar and nickname into an AvatarUploadBean, with both parse
 * entry points calling parseSaveFaceAndNickname.
 */
package com.dortefen.loginsdk.parser;

import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.AvatarUploadBean;
import com.dortefen.loginsdk.model.BaseType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe ：保存头像和昵称解析类
 */

public class SaveFaceAndNicknameParser extends BaseParser {
    private static final String TAG = "SaveFaceAndNicknameRespParser";

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseSaveFaceAndNickname(jsonStr);
    }

    @Override
    public BaseType parseModel(String jsonStr) throws JSONException {
        return parseSaveFaceAndNickname(jsonStr);
    }

    /**
     * 保存
     */
    public AvatarUploadBean parseSaveFaceAndNickname(String returnstr) throws JSONException {
        JSONObject rootJson;
        AvatarUploadBean uploadInfo = new AvatarUploadBean();
        LOGGER.d(TAG, "  returnstr : " + returnstr);
        // Null or empty input returns null and discards the bean allocated above. Otherwise
        // nothing is caught, so a JSONException from the constructor, and anything decode throws,
        // reach the caller unwrapped.
        if (TextUtils.isEmpty(returnstr)) {
            return null;
        } else {
            rootJson = new JSONObject(returnstr);
            // decode
            uploadInfo.decode(rootJson);
        }
        return uploadInfo;
    }
}
