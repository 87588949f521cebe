/*
 * Device and app description sent with token data. It has a log string and a loose sameness test
 * that TokenParameter relies on.
 */
package com.dortefen.wbpush.parameter.bean;

import android.text.TextUtils;

import com.dortefen.wbpush.util.PushUtils;

public class DeviceInfo {
    public String brand; // 手机品牌
    public String imei;  // 手机IMEI号
    public String mac; // 手机MAC地址
    public String bt_mac; // 手机蓝牙MAC地址
    public String android_id;// 手机android_id
    public String pseudo_unique_id;
    public String appid;
    public String appver;
    public String devtmodel;  // 手机型号
    public String osver; // 系统版本号
    public String pn; // 应用包名
    public String sdkversion;  // sdk版本
    public String ip;
    public Location location;

    public static class Location{
        public String lat;
        public String lon;
    }

    /**
     * bt_mac, android_id, pseudo_unique_id and sdkversion are left out. The location is appended
     * only when it is set.
     */
    public String toString(){
        String msg = "brand:" + brand + " IMEI:" + imei  + " MAC:" + mac + " appID:" + appid + " appVersion:" + appver +" devModel:" + devtmodel
                + " osVersion:" + osver + " pn:" + pn + " ip:" + ip;
        if(null != location){
            msg += (" lat:" + location.lat + " lon:" + location.lon);
        }
        return msg;
    }

    /**
     * This overloads equals rather than overriding Object.equals, so collections will not use it.
     * Only this object's fields are null-checked; a null field in info simply fails
     * equalsIgnoreCase. If this mac or imei is set and differs ignoring case, the result is false.
     * Otherwise it is true when any one of four pairings matches. For example, with the same brand
     * and no imei on this side, the result is true even if appver, model and OS differ.
     */
    public boolean equals(DeviceInfo info){
        if(null == this.brand || null == appver || null == appid || null == devtmodel || null == osver || null == pn){
           PushUtils.logDebug("DeviceInfo", "some is null ");
            return false;
        }
        if(null != mac && !mac.equalsIgnoreCase(info.mac)){
            return false;
        }
        if(null != imei && !imei.equalsIgnoreCase(info.imei)){
            return false;
        }
        //品牌相同，且IMEI为空或相同
        if(this.brand.equalsIgnoreCase(info.brand)
                && (TextUtils.isEmpty(imei) || imei.equalsIgnoreCase(info.imei))){
            return true;
        }
        //MAC为空或相同，且APPVER相同
        if((TextUtils.isEmpty(mac) || mac.equalsIgnoreCase(info.mac)) && appver.equalsIgnoreCase(info.appver)){
            return true;
        }
        //APPID与手机型号都相同
        if(appid.equalsIgnoreCase(info.appid) && devtmodel.equalsIgnoreCase(info.devtmodel)){
            return true;
        }
        //osver和pn都相同
        if(osver.equalsIgnoreCase(info.osver) && pn.equalsIgnoreCase(info.pn)){
           return  true;
        }

        return false;
    }
}
