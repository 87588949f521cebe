/*
 * Holds the result of an authorization request (a numeric code, message, auth code, ext and state)
 * and converts it to and from a JSONObject. decode copies each present key through the setters.
 * encode writes back only fields that carry a value, with -1 standing for "no code" in both
 * directions.
 */
package com.dortefen.loginsdk.auth.bean;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dortefen.loginsdk.model.IBaseCommonBeanAction;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ResponseAuthBean implements IBaseCommonBeanAction {
    /**
     * Starts at -1, which encode treats as unset, so a bean whose code was never decoded or set
     * produces JSON with no "code" key.
     */
    private int code = -1;
    private String msg;
    private String authCode;
    private String ext;
    private String state;

    /**
     * Keys absent from the JSON leave the current values, so code stays -1 when "code" is missing.
     * optInt yields 0 when the value under "code" can't be read as a number, so a malformed code
     * decodes as 0, not -1.
     */
    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.has("code")) {
               setCode(jsonObject.optInt("code"));
            }
            if (jsonObject.has("msg")) {
               setMsg(jsonObject.optString("msg"));
            }
            if (jsonObject.has("auth_code")) {
               setAuthCode(jsonObject.optString("auth_code"));
            }
            if (jsonObject.has("ext")) {
                setExt(jsonObject.optString("ext"));
            }
            if (jsonObject.has("state")) {
                setState(jsonObject.optString("state"));
            }
        }
    }

    /**
     * Each put sits in its own try/catch, so one failure is printed and the rest are still
     * written. Example: code 0 and msg "ok" with the others null gives {"code":0,"msg":"ok"},
     * while code -1 with the same msg gives only {"msg":"ok"}.
     */
    @Override
    public void encode(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (getCode() != -1) {
                try {
                    jsonObject.put("code", getCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(getMsg())) {
                try {
                    jsonObject.put("msg", getMsg());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(getAuthCode())) {
                try {
                    jsonObject.put("auth_code", getAuthCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(getExt())) {
                try {
                    jsonObject.put("ext", getExt());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(getState())) {
                try {
                    jsonObject.put("state", getState());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
