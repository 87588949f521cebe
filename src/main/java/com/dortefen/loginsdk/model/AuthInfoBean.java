/*
 * Parses authorization details from the data object of a passport reply: a status code, a
 * description, an auth code, a state string, and the names and logos of the main authorizer and
 * the accepting party. decode runs the inherited parsing first and then copies each key present in
 * data through its setter. Fields whose keys are absent keep their earlier values, and authStatus
 * starts at -1.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.log.LOGGER;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取授权信息
 */
public class AuthInfoBean extends PassportCommonBean {

    /**
     * Stays -1 until data carries authstatus; optInt gives 0 when that value is not numeric.
     */
    private int authStatus = -1;
    private String authDesc;
    private String authCode;
    private String state;
    private String mainAuthName;
    private String mainAuthLogo;
    /**
     * Filled from the acceptauthname key.
     */
    private String receiverName; // 接入方名称
    private String acceptAuthLogo;

    @Override
    public void decode(JSONObject json) {
        super.decode(json);

        if (json.has("data")) {
            try {
                // getJSONObject throws a JSONException when data is not an object, which is logged
                // and leaves every field unchanged; otherwise it returns a non-null object.
                JSONObject jsonObject = json.getJSONObject("data");
                if (jsonObject != null) {
                    if (jsonObject.has("authstatus")) {
                        setAuthStatus(jsonObject.optInt("authstatus"));
                    }
                    if (jsonObject.has("mainauthname")) {
                        setMainAuthName((jsonObject.optString("mainauthname")));
                    }
                    if (jsonObject.has("mainauthlogo")) {
                        setMainAuthLogo(jsonObject.optString("mainauthlogo"));
                    }
                    if (jsonObject.has("acceptauthname")) {
                        setReceiverName(jsonObject.optString("acceptauthname"));
                    }
                    if (jsonObject.has("acceptauthlogo")) {
                        setAcceptAuthLogo(jsonObject.optString("acceptauthlogo"));
                    }
                    if (jsonObject.has("authdesc")) {
                        setAuthDesc(jsonObject.optString("authdesc"));
                    }
                    if (jsonObject.has("authcode")) {
                        setAuthCode(jsonObject.optString("authcode"));
                    }
                    if (jsonObject.has("state")) {
                        setState(jsonObject.optString("state"));
                    }
                }

            } catch (JSONException e) {
                LOGGER.e("AuthInfoBean", "decode AuthInfoBean json error", e);
            }
        }
    }

    @Override
    public void encode(JSONObject json) {

    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public String getAuthDesc() {
        return authDesc;
    }

    public void setAuthDesc(String authDesc) {
        this.authDesc = authDesc;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMainAuthLogo() {
        return mainAuthLogo;
    }

    public void setMainAuthLogo(String mainAuthLogo) {
        this.mainAuthLogo = mainAuthLogo;
    }

    public String getMainAuthName() {
        return mainAuthName;
    }

    public void setMainAuthName(String mainAuthName) {
        this.mainAuthName = mainAuthName;
    }

    public String getAcceptAuthLogo() {
        return acceptAuthLogo;
    }

    public void setAcceptAuthLogo(String acceptLogo) {
        this.acceptAuthLogo = acceptLogo;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
}
