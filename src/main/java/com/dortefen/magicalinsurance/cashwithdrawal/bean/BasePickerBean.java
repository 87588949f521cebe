package com.dortefen.magicalinsurance.cashwithdrawal.bean;

/**
 * An entry of a wheel picker: the wheel shows its value (toString), and the pages find the chosen
 * entry again by comparing getValue with the text they show.
 */
public class BasePickerBean {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value == null ? "" : value;
    }
}
