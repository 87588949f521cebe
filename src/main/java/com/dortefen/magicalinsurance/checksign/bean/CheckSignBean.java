/*
 * Gson fills this read-only sign state: a numeric status, a review remark, the name, ID number and
 * licence number.
 */
package com.dortefen.magicalinsurance.checksign.bean;

/**
 * 签约状态
 */
public class CheckSignBean {
    /**
     * 0 未签约，1 审核中，2 审核未通过，3 已撤销，4 已签约
     */
    private int signSts;
    /**
     * 审核意见
     */
    private String assessContent;
    private String realName;
    private String idNo;
    /**
     * 执业证号
     */
    private String licenseNo;

    /**
     * A reply without signSts leaves 0, the unsigned state.
     */
    public int getSignSts() {
        return signSts;
    }

    public String getAssessContent() {
        return assessContent;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getLicenseNo() {
        return licenseNo;
    }
}
