package com.dortefen.magicalinsurance.order.bean;

/**
 * The "params" extra of /order/detail (JSON), as a message or a scheme link passes it.
 */
public class OuterOrderDetailBean {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
