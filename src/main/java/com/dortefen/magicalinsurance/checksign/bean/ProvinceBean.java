/*
 * Gson fills a province's name, code and city list. citys is null when the reply omits it.
 */
package com.dortefen.magicalinsurance.checksign.bean;

import java.util.List;

/**
 * 省份：名称、代码和它的城市
 */
public class ProvinceBean {
    private String name;
    private String code;
    private List<CitysBean> citys;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<CitysBean> getCitys() {
        return citys;
    }

    /**
     * The picker's wheel shows each item's text.
     */
    @Override
    public String toString() {
        // Returns null for a province whose reply has no name.
        return name;
    }
}
