/*
 * Reads the passport server's common answer. The superclass decodes the shared part first. The
 * "data" object is then copied field by field into this bean and also kept whole as JSON text.
 * encode writes back only four of those fields. jsonResult and cookies are never filled by decode,
 * so the caller that ran the request must set them.
 */
package com.dortefen.loginsdk.model;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The passport server's common answer: code and msg, and in "data" the action (tickets, token,
 * uid) plus the login fields read here. The raw text is kept in jsonResult.
 */
public class PassportCommonBean extends ActionResultBean {
    private String jsonResult;
    private String data;
    private String userId;
    private String ppu;
    private String mobile;
    private int isreg;
    private String vcodekey;
    private String warnkey;
    private String deviceId;
    private String directUrl;
    private boolean mobileSupport;
    private boolean thirdChangeBind;
    private String faceUrl;
    private String nickName;
    private String userName;
    private String secretMobile;
    private ArrayList<AuthAppBean> schemeBeans;
    private List<Cookie> cookies;

    @Override
    public void decode(JSONObject json) {
        // The superclass runs before the null check, so it also gets a null json.
        super.decode(json);
        if (json == null) {
            return;
        }
        JSONObject d = json.optJSONObject("data");
        // Without a "data" object, every field below keeps its earlier value instead of being
        // cleared.
        if (d == null) {
            return;
        }
        // Keeps the whole data object as compact JSON text, so keys not read into fields below can
        // still be reached through getData.
        data = d.toString();
        // "userid" wins. When it is missing, "uid" is used, then null. For example, {"uid":"42"}
        // gives userId "42".
        userId = d.optString("userid", d.optString("uid", null));
        ppu = d.optString("ppu", null);
        mobile = d.optString("mobile", null);
        isreg = d.optInt("isreg", 0);
        vcodekey = d.optString("vcodekey", null);
        warnkey = d.optString("warnkey", null);
        deviceId = d.optString("deviceid", null);
        directUrl = d.optString("directurl", null);
        mobileSupport = d.optBoolean("mobilesupport", false);
        thirdChangeBind = d.optBoolean("thirdchangebind", false);
        faceUrl = d.optString("faceurl", null);
        nickName = d.optString("nickname", null);
        userName = d.optString("username", null);
        secretMobile = d.optString("secretmobile", null);
        // schemeBeans changes only when the key is there. If "authapps" is not an array,
        // optJSONArray gives null and so does the parser.
        if (d.has("authapps")) {
            schemeBeans = AccountJsonParser.parseAuthAppBeans(d.optJSONArray("authapps"));
        }
    }

    @Override
    public void encode(JSONObject json) {
        super.encode(json);
        if (json == null) {
            return;
        }
        // Only userid, ppu, mobile and isreg are written. A null string value removes its key
        // rather than storing null, so decode reads it back as null.
        try {
            JSONObject d = new JSONObject();
            d.put("userid", userId);
            d.put("ppu", ppu);
            d.put("mobile", mobile);
            d.put("isreg", isreg);
            json.put("data", d);
        } catch (JSONException e) {
            // leave data out
        }
    }

    public String getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(String jsonResult) {
        this.jsonResult = jsonResult;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPpu() {
        return ppu;
    }

    public void setPpu(String ppu) {
        this.ppu = ppu;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIsreg() {
        return isreg;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The phone number with its middle digits hidden, for showing.
     */
    public String getSecretMobile() {
        return secretMobile;
    }

    public String getVcodekey() {
        return vcodekey;
    }

    public String getWarnkey() {
        return warnkey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    /**
     * The server sends the user to a web page (directurl) to go on.
     */
    public boolean isJumpToWebByCode() {
        // An empty string counts as no URL, so only a non-empty directurl sends the user to a web
        // page.
        return directUrl != null && directUrl.length() > 0;
    }

    public boolean isMobileSupport() {
        return mobileSupport;
    }

    public boolean isThirdChangeBind() {
        return thirdChangeBind;
    }

    /**
     * The server asks for a picture or slider code before it goes on.
     */
    public boolean isVerifyCode() {
        // Depends on the two checks inherited from the superclass. This bean adds nothing to them.
        return isImageVerifyCode() || isSliderVerifyCode();
    }

    public ArrayList<AuthAppBean> getSchemeBeans() {
        return schemeBeans;
    }

    public List<Cookie> getCookies() {
        return cookies;
    }

    public void setCookies(List<Cookie> cookies) {
        this.cookies = cookies;
    }
}
