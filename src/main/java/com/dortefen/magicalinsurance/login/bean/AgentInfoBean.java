package com.dortefen.magicalinsurance.login.bean;

/**
 * The agent fetched right after login (same reply as the mine page's agent detail).
 */
public class AgentInfoBean {
    private String nickName;
    private String mobileNo;
    private String signSts;

    public String getNickName() {
        return nickName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getSignSts() {
        return signSts;
    }
}
