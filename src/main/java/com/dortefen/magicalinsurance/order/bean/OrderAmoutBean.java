package com.dortefen.magicalinsurance.order.bean;

/**
 * One amount row of an order in the list: title, value (empty shows the default income text) and unit.
 */
public class OrderAmoutBean {
    private String title;
    private String value;
    private String unit;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
