package com.dortefen.magicalinsurance.mine.bean;

/**
 * The agent as the mine page shows it. signSts: 0 not signed, 1 under review, 2 rejected,
 * 3 rejected for at least a day, 4 signed; signStsDscp is its text.
 */
public class AgentInfoBean {
    private String nickName;
    private String realName;
    private String mobileNo;
    private String headImgUrl;
    private String signSts;
    private String signStsDscp;
    private double balance;
    private double expectIncome;
    private double accIncome;
    private int bankCardCount;
    private boolean hasTradePassword;

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getSignSts() {
        return signSts;
    }

    public String getSignStsDscp() {
        return signStsDscp;
    }

    public double getBalance() {
        return balance;
    }

    public double getExpectIncome() {
        return expectIncome;
    }

    public double getAccIncome() {
        return accIncome;
    }

    public int getBankCardCount() {
        return bankCardCount;
    }

    public boolean isHasTradePassword() {
        return hasTradePassword;
    }
}
