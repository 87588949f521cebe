/*
 * Parses a nickname and avatar profile response into a NameAvatarResponse. It implements
 * ResponseParser directly rather than extending BaseParser, and malformed JSON propagates as the
 * constructor's JSONException.
 */
package com.dortefen.loginsdk.parser;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.toolbox.ResponseParser;
import com.dortefen.loginsdk.model.NameAvatarResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class NameAvatarParser implements ResponseParser {

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseNameAvatar(jsonStr);
    }

    public NameAvatarResponse parseNameAvatar(String response) throws JSONException {
        LOGGER.log("volley response: " + response);
        JSONObject object = new JSONObject(response);
        // A missing or non-numeric code becomes -12. A missing sex becomes 0, and missing strings
        // become empty.
        int code = object.optInt("code", -12);
        String message = object.optString("message");
        String key = object.optString("faceUrl");
        String name = object.optString("nickName");
        int sex = object.optInt("sex");
        String birth = object.optString("birthday");
        return new NameAvatarResponse(code, message, key, name, sex, birth);
    }

}
