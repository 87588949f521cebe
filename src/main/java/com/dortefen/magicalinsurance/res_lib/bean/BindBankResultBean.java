/*
 * Carries a bind-card result. @SerializedName fixes the JSON keys to these names, and Serializable
 * lets the object travel in Intent or Bundle extras. Both fields have setters, so it can also be
 * built locally.
 */
package com.dortefen.magicalinsurance.res_lib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 绑卡结果：code "0000" 为成功，否则 desc 为失败原因。也作为绑卡成功的 RxBus 事件。
 */
public class BindBankResultBean implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("desc")
    private String desc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
