package com.dortefen.magicalinsurance.checksign.bean;

/**
 * 城市：名称和代码
 */
public class CitysBean {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * The picker's wheel shows each item's text.
     */
    @Override
    public String toString() {
        return name;
    }
}
