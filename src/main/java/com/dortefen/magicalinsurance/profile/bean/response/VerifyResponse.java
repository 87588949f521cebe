package com.dortefen.magicalinsurance.profile.bean.response;

/**
 * getModifyKey's answer: the secCode that the trade password is sent with.
 */
public class VerifyResponse {
    private String secCode;

    public String getSecCode() {
        return secCode;
    }
}
