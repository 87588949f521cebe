/*
 * Response bean carrying the single bizToken string that the face upload request later sends.
 */
package com.dortefen.magicalinsurance.checksign.bean;

/**
 * token
 */

public class TokenBean {
    private String bizToken;

    public String getBizToken() {
        return bizToken;
    }

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }
}
