/*
 * Request body filled through setters. The name and ID number can only be set, while the code
 * fields can also be read back before submitting.
 */
package com.dortefen.magicalinsurance.checksign.bean;

/**
 * 签约信息（提交用）：学历、民族、政治面貌和常驻工作城市存的是代码，不是显示的名称
 */
public class CheckInfoSubmitBean {
    private String realName;
    private String idNo;
    private String educationalLevel;
    private String nation;
    private String politicsSts;
    /**
     * Province and city hold code values, which ProvinceBean and CitysBean keep next to their
     * display names.
     */
    private String province;
    private String city;

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getEducationalLevel() {
        return educationalLevel;
    }

    public void setEducationalLevel(String educationalLevel) {
        this.educationalLevel = educationalLevel;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getPoliticsSts() {
        return politicsSts;
    }

    public void setPoliticsSts(String politicsSts) {
        this.politicsSts = politicsSts;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
