/*
 * Gson fills this generic envelope from a reply's code, msg and data keys. T is the type of the
 * payload, and isGeneralSuccess compares code with CODE_SUCCESS.
 */
package com.dortefen.magicalinsurance.biz_common.net.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every business reply: {"code": 0, "msg": "...", "data": {...}}. Code 0 is success.
 */
public class BaseOutput<T> implements Serializable {

    public static final int CODE_SUCCESS = 0;

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private T data;

    /**
     * If the reply omits code, the int stays at 0, which also reads as success.
     */
    public boolean isGeneralSuccess() {
        return code == CODE_SUCCESS;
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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
