/*
 * Holds the fee and tax amount returned by getCost as strings, the same two values that withdrawal
 * takes as its fee and taxAmt fields.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.bean;

public class CostBean {
    private String fee;

    private String taxAmt;

    public String getTaxAmt() {
        return taxAmt;
    }

    public void setTaxAmt(String taxAmt) {
        this.taxAmt = taxAmt;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

}
