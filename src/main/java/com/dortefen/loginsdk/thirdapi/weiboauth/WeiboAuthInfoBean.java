/*
 * Mutable holder for the outcome of a Weibo authorization, filled through setters and read through
 * getters by whoever receives the callback.
 */
package com.dortefen.loginsdk.thirdapi.weiboauth;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public class WeiboAuthInfoBean {

    /**
     * Fields are package-private, so classes in this package can also read and write them
     * directly.
     */
    String token;
    long expiresTime;
    String uid;
    String refreshToken;
    /**
     * Its setter is setSessionValid, not setIsSessionValid.
     */
    boolean isSessionValid;
    /**
     * Has a setter but no getter, so outside this package it is only visible through toString.
     */
    Context context;

    String consumerKeySina;
    /**
     * A bean created with no setters called leaves every field at its default: null strings, zero
     * expiry time and a false session flag.
     */
    String errorMessage;

    public String getConsumerKeySina() {
        return consumerKeySina;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public boolean isSessionValid() {
        return isSessionValid;
    }

    public void setConsumerKeySina(String consumerKeySina) {
        this.consumerKeySina = consumerKeySina;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSessionValid(boolean sessionValid) {
        isSessionValid = sessionValid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "WeiboAuthInfoBean{" +
                "token='" + token + '\'' +
                ", expiresTime=" + expiresTime +
                ", uid='" + uid + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", isSessionValid=" + isSessionValid +
                ", context=" + context +
                ", consumerKeySina='" + consumerKeySina + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
