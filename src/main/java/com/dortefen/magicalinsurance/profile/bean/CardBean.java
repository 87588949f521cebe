/*
 * Holds one bank card's display data as strings, read only through getters. With no setter or
 * constructor, a reflection-based parser fills the fields, and missing keys stay null.
 */
package com.dortefen.magicalinsurance.profile.bean;

/**
 * One bound bank card of bindCardList.
 */
public class CardBean {
    private String bankName;
    private String bankCardTypeName;
    private String bankCardNo;
    private String bankLogo;
    private String backgroundUrl;

    public String getBankName() {
        return bankName;
    }

    public String getBankCardTypeName() {
        return bankCardTypeName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }
}
