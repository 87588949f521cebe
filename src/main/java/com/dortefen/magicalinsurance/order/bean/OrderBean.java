package com.dortefen.magicalinsurance.order.bean;

/**
 * One title and value row of an order (holder information in the list, a detail row's sub-items).
 */
public class OrderBean {
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
