package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * Answer to an avatar and nickname upload: code, msg and in "data" the saved profile.
 */
public class AvatarUploadBean implements BaseType, IBaseCommonBeanAction {
    private int code = -1;
    private String msg;
    private Profile profile;

    /**
     * The saved nickname and avatar url.
     */
    public static class Profile {
        public String nickname;
        public String faceUrl;
    }

    @Override
    public void decode(JSONObject json) {
        code = json.optInt("code", -1);
        msg = json.optString("msg", null);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            profile = new Profile();
            profile.nickname = data.optString("nickname", null);
            profile.faceUrl = data.optString("faceurl", null);
        }
    }

    @Override
    public void encode(JSONObject json) {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Profile getProfile() {
        return profile;
    }
}
