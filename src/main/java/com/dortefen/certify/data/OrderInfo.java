/*
 * Extends the certification info with payment order fields read from the same JSON: money, start
 * and end times, product, pay type, account ids, sign, merchant id and callback URLs. Each field
 * is returned as a string and is empty when absent. The getOrderId override reads the same
 * "orderId" key as the parent, so it returns the same value.
 */
package com.dortefen.certify.data;

import org.json.JSONObject;

public class OrderInfo extends CertifyInfo {
    public OrderInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getExtensionInfo() {
        return optString("extensionInfo");
    }

    /**
     * orderMoney, starttime, endtime and validPayTime are returned as raw strings, with no number
     * or date parsing.
     */
    public String getOrderMoney() {
        return optString("orderMoney");
    }

    @Override
    public String getOrderId() {
        return optString("orderId");
    }

    public String getAccountType() {
        return optString("accountType");
    }

    public String getSign() {
        return optString("sign");
    }

    public String getEndtime() {
        return optString("endtime");
    }

    public String getBuyAccountId() {
        return optString("buyAccountId");
    }

    public String getPayfrom() {
        return optString("payfrom");
    }

    public String getStarttime() {
        return optString("starttime");
    }

    public String getProductName() {
        return optString("productName");
    }

    public String getValidPayTime() {
        return optString("validPayTime");
    }

    public String getProductDesc() {
        return optString("productDesc");
    }

    public String getPayType() {
        return optString("payType");
    }

    public String getAction() {
        return optString("action");
    }

    public String getCallback() {
        return optString("callback");
    }

    public String getNotifyUrl() {
        return optString("notifyUrl");
    }

    public String getMerId() {
        return optString("merId");
    }

    public String getReturnUrl() {
        return optString("returnUrl");
    }
}
