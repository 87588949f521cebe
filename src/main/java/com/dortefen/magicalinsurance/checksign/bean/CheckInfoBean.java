/*
 * Gson fills the name, the ID number and the province list. There are no setters.
 */
package com.dortefen.magicalinsurance.checksign.bean;

import java.util.List;

/**
 * 已提交的签约信息：姓名、身份证号，以及可选的省份（各带其城市）
 */
public class CheckInfoBean {
    private String realName;
    private String idNo;
    /**
     * Null when the reply omits it; each province carries its own city list.
     */
    private List<ProvinceBean> province;

    public String getRealName() {
        return realName;
    }

    public String getIdNo() {
        return idNo;
    }

    public List<ProvinceBean> getProvince() {
        return province;
    }
}
