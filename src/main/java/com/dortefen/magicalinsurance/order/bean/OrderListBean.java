/*
 * Carries one order of the list as parsed data that is read only through getters. No setter or
 * constructor fills the fields, so they keep Java defaults (null for objects, 0 for numbers)
 * unless a reflection-based parser sets them. Strings, the two lists and the numeric codes are all
 * independent fields, and nothing here checks them against each other.
 */
package com.dortefen.magicalinsurance.order.bean;

import java.util.List;

/**
 * One order of the order list. statusCode picks the row's button (1 pay or forward, 2 renew, 4 customer service,
 * 5 and 7 send the policy); closeTime is in epoch milliseconds.
 */
public class OrderListBean {
    private String orderId;
    private String productName;
    /**
     * productId is a long, while orderId is a String, so the two identifiers are not
     * interchangeable.
     */
    private long productId;
    private String productDescription;
    private String imageUrl;
    private String status;
    /**
     * statusCode is the int compared against the codes in the class comment, separate from the
     * status string. A missing key leaves it 0, which matches none of those codes.
     */
    private int statusCode;
    private String client;
    private String payUrl;
    /**
     * closeTime has to be a long because epoch milliseconds are far past the int range: a value
     * near 1.7e12 is well over Integer.MAX_VALUE, about 2.1e9.
     */
    private long closeTime;
    private String h5DetailUrl;
    private String forwardTitle;
    private String forwardDes;
    private String reInsuredUrl;
    private String policyUrl;
    private String holderEmail;
    /**
     * Title/value rows as OrderBean items. The list is null, not empty, when the parsed data has
     * no such key.
     */
    private List<OrderBean> list;
    /**
     * Amount rows as OrderAmoutBean items; the same null rule as list applies.
     */
    private List<OrderAmoutBean> mapList;

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public long getProductId() {
        return productId;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getClient() {
        return client;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public String getH5DetailUrl() {
        return h5DetailUrl;
    }

    public String getForwardTitle() {
        return forwardTitle;
    }

    public String getForwardDes() {
        return forwardDes;
    }

    public String getReInsuredUrl() {
        return reInsuredUrl;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public String getHolderEmail() {
        return holderEmail;
    }

    public List<OrderBean> getList() {
        return list;
    }

    public List<OrderAmoutBean> getMapList() {
        return mapList;
    }
}
