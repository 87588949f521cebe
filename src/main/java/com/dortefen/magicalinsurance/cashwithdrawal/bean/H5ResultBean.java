package com.dortefen.magicalinsurance.cashwithdrawal.bean;

/**
 * The "params" of the /cashwithdrawal/result route (from a link or message): the result code, its
 * status line and the text below it.
 */
public class H5ResultBean {
    private String code;
    private String codeStatus;
    private String desc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeStatus() {
        return codeStatus;
    }

    public void setCodeStatus(String codeStatus) {
        this.codeStatus = codeStatus;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
