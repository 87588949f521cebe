/*
 * Report payload that adds a time plus device and app details to UserIDParameter's user and device
 * id fields. The first constructor fills brand, OS version and device model from PushUtils. The
 * second sets only time and leaves brand, osver, pn, appver, devtmodel and alias null.
 */
package com.dortefen.wbpush.parameter.bean;

import com.dortefen.wbpush.util.PushUtils;

public class AliveReportParameter extends UserIDParameter {
    public String time;
    public String brand;
    public String osver;
    public String pn;
    public String appver;
    public String devtmodel;
    public String alias;


    /**
     * The parameter t is stored as time, and alias as given.
     */
    public AliveReportParameter(DeviceIDInfo idInfo, UserInfo userInfo, String t, String pn,
                                String appver, String alias){
        super(idInfo,userInfo);
        this.time = t;
        this.brand = PushUtils.getBrand();
        this.osver = PushUtils.getOsVersion();
        this.pn = pn;
        this.appver = appver;
        this.devtmodel = PushUtils.getDeviceModel();
        this.alias = alias;
    }

    public AliveReportParameter(String appid, int version, String devId, UserInfo userInfo, String time){
        super(appid, version, devId, userInfo);
        this.time = time;
    }
}
