/*
 * Holds brokerage rates as a string array; the getter returns the stored array itself, so a
 * caller's changes are seen here.
 */
package com.dortefen.magicalinsurance.product.bean;

public class PromotionRateBean {

    private String[] brokerageRate;

    public void setBrokerageRate(String[] brokerageRate) {
        this.brokerageRate = brokerageRate;
    }

    public String[] getBrokerageRate() {
        return brokerageRate;
    }
}
