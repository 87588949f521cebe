/*
 * Reads a flat bind reply, with its keys at the top level, into strings for user id, mobile,
 * token, messages, nickname, verify code, url, avatar and a change-password flag, plus a list of
 * type strings. decode copies each present key through its setter inside one try block, so a
 * failure on one key logs the error and skips every key after it while keeping those already read.
 * The cookie list and the bind hint are never filled by decode and change only through their
 * setters.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.log.LOGGER;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class BindBean implements BaseType, IBaseCommonBeanAction {
    private String userId;

    /**
     * http请求返回的cookie
     */
    private List<Cookie> cookies;


    /**
     * Filled from the errorMsg key, kept apart from message, which comes from the message key.
     */
    private String msg;
    private String nickname;
    private String token;
    private String mobile;


    /**
     * Filled from the vericode key.
     */
    private String verifyCode;
    private String message;

    private String bindHint;
    private String url;
    private ArrayList<String> types;
    private String head;// 头像

    /**
     * Kept as the raw string value; no boolean conversion is done.
     */
    private String isChangedPwd;


    @Override
    public void decode(JSONObject json) {
        // A null json makes the first has call throw, which the catch below logs, leaving all
        // fields unchanged.
        try {
            if (json.has("mobile")) {
                setMobile(json.getString("mobile"));
            }
            if (json.has("token")) {
                setToken(json.getString("token"));
            }
            if (json.has("errorMsg")) {
                setMsg(json.getString("errorMsg"));
            }
            if (json.has("userId")) {

                setUserId(json.getString("userId"));
            }

            if (json.has("isChangedPwd")) {

                setIsChangedPwd(json.getString("isChangedPwd"));
            }
            if (json.has("token")) {

                setToken(json.getString("token"));
            }

            if (json.has("message")) {

                setMessage(json.getString("message"));
            }
            if (json.has("url")) {

                setUrl(json.getString("url"));
            }
            if (json.has("nickname")) {

                setNickname(json.getString("nickname"));
            }
            if (json.has("vericode")) {

                setVerifyCode(json.getString("vericode"));
            }
            if (json.has("headImg")) {
                setHead(json.getString("headImg"));
            }
            if (json.has("type")) {
                JSONArray jsonArray = json.getJSONArray("type");
                // Each element is read as a string and trimmed, so ["a ", " b"] becomes ["a",
                // "b"].
                ArrayList<String> types = new ArrayList<String>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); ++i) {
                    types.add(jsonArray.getString(i).trim());
                }
                setTypes(types);
            }

        } catch (Exception e) {
            LOGGER.e("BindBean", "decode login json error", e);
        }
    }

    @Override
    public void encode(JSONObject json) {

    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public List<Cookie> getCookies() {
        return cookies;
    }

    public void setCookies(List<Cookie> cookies) {
        this.cookies = cookies;
    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String mNickName) {
        this.nickname = mNickName;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String mVerifyCode) {
        this.verifyCode = mVerifyCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 获得绑定提示消息
     */
    public String getBindHint() {
        return bindHint;
    }

    /**
     * 设置绑定提示消息
     */
    public void setBindHint(String bindHint) {
        this.bindHint = bindHint;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<String> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<String> mTypes) {
        this.types = mTypes;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String mHead) {
        this.head = mHead;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setIsChangedPwd(String isChangedPwd) {
        this.isChangedPwd = isChangedPwd;
    }

    public String getIsChangedPwd() {
        return isChangedPwd;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
