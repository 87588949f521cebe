/*
 * Carries the front and back ID card image URLs that are submitted together; each side has its own
 * getter and setter.
 */
package com.dortefen.magicalinsurance.checksign.bean;

/**
 * 身份证正反面图片地址（提交用）
 */
public class CheckIDcardSubmitBean {
    /**
     * 正面（Z）图片的cdn地址，空表示未上传
     */
    private String frontUrl;
    /**
     * 反面（F）图片的cdn地址，空表示未上传
     */
    private String backUrl;

    public String getFrontUrl() {
        return frontUrl;
    }

    public void setFrontUrl(String frontUrl) {
        this.frontUrl = frontUrl;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }
}
