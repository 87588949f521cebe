package com.dortefen.magicalinsurance.product.bean;

/**
 * The product page reads only the agent's sign status ("0" not signed … "4" signed).
 */
public class AgentInfoBean {
    private String signSts;

    public String getSignSts() {
        return signSts;
    }

    public void setSignSts(String signSts) {
        this.signSts = signSts;
    }
}
