/*
 * Holds the result of a gateway phone lookup. decode fills the phone, operator, session id and
 * data from JSON. Code, msg and the extra bundle come only through setters. sessionId and data
 * have no setters, so decode is the only way to fill them.
 */
package com.dortefen.loginsdk.model;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Result of a carrier gateway (one-tap) phone lookup: code and message, the masked phone, the
 * operator, and the session id and data the gateway login needs.
 */
public class GatewayInfoBean {
    private int code;
    private String msg;
    private String phone;
    private int operator;
    private String sessionId;
    private String data;
    private Bundle extBundle;

    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        // Each key falls back to the field's current value, so a missing key keeps what an earlier
        // decode or setter stored instead of clearing it.
        phone = json.optString("phone", phone);
        operator = json.optInt("operator", operator);
        sessionId = json.optString("sessionId", sessionId);
        data = json.optString("data", data);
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getData() {
        return data;
    }

    public Bundle getExtBundle() {
        return extBundle;
    }

    public void setExtBundle(Bundle extBundle) {
        this.extBundle = extBundle;
    }
}
