package com.dortefen.magicalinsurance.checksign.bean;

/**
 * 学历、民族、政治面貌的一项：显示的名称和提交的值
 */
public class TypeBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * The picker's wheel shows each item's text.
     */
    @Override
    public String toString() {
        return name;
    }
}
