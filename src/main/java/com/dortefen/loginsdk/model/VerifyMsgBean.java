package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * Answer to a verification code request: the token that must come back with the code, the
 * countdown, and for codes the server wants handled on a web page, its title and url.
 */
public class VerifyMsgBean extends PassportCommonBean {
    private String tokenCode;
    private int countdownTime = 60;
    private String label;
    private int smsCodeLength = 6;
    private int smsCodeType;
    private boolean voice;
    private String title;
    private String url;
    private boolean newUser;
    private int name;

    @Override
    public void decode(JSONObject json) {
        super.decode(json);
        JSONObject d = json == null ? null : json.optJSONObject("data");
        if (d == null) {
            return;
        }
        tokenCode = d.optString("tokencode", null);
        countdownTime = d.optInt("countdown", countdownTime);
        label = d.optString("label", null);
        smsCodeLength = d.optInt("codelength", smsCodeLength);
        smsCodeType = d.optInt("codetype", 0);
        voice = d.optBoolean("voice", false);
        title = d.optString("title", null);
        url = d.optString("url", null);
        newUser = d.optBoolean("newuser", false);
        name = d.optInt("name", 0);
    }

    public String getTokenCode() {
        return tokenCode;
    }

    public int getCountdownTime() {
        return countdownTime;
    }

    public String getLabel() {
        return label;
    }

    public int getSmsCodeLength() {
        return smsCodeLength;
    }

    public int getSmsCodeType() {
        return smsCodeType;
    }

    public boolean isVoice() {
        return voice;
    }

    /**
     * The phone has no account yet: logging in with the code registers it.
     */
    public boolean isNewUser() {
        return newUser;
    }

    /**
     * 1 when registering this phone also asks for a user name.
     */
    public int getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A code the SDK does not handle itself, with a page to show instead.
     */
    @Override
    public boolean isJumpToWebByCode() {
        return url != null && url.length() > 0;
    }
}
