/*
 * Holds the parsed order detail, read only through getters. Absent keys leave the strings and
 * mapList null and both int codes 0.
 */
package com.dortefen.magicalinsurance.order.bean.response;

import java.util.List;

/**
 * getOrderDetail's answer: the status and its codes, the policy line and the detail rows.
 */
public class OrderDetailResponse {
    private String status;
    private int statusCode;
    /**
     * A second int code kept apart from statusCode. Callers that compare both should expect 0 when
     * a key is missing.
     */
    private int statusDetailCode;
    private String statusDetail;
    private String policyTitle;
    private String policyId;
    /**
     * Detail rows in display order; each row can hold its own sub-rows.
     */
    private List<OrderDetailListResponse> mapList;

    public String getStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getStatusDetailCode() {
        return statusDetailCode;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public String getPolicyTitle() {
        return policyTitle;
    }

    public String getPolicyId() {
        return policyId;
    }

    public List<OrderDetailListResponse> getMapList() {
        return mapList;
    }
}
