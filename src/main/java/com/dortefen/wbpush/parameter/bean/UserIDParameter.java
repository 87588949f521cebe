/*
 * Adds a UserInfo to the device id fields. One constructor copies version, appid and devid from an
 * existing DeviceIDInfo; the other takes them directly.
 */
package com.dortefen.wbpush.parameter.bean;

public class UserIDParameter extends DeviceIDInfo {
    public UserInfo userInfo;
    public UserIDParameter(DeviceIDInfo idInfo, UserInfo userInfo){
        super(idInfo.version,idInfo.appid, idInfo.devid);
        this.userInfo = userInfo;
    }
    public UserIDParameter(String appid, int version, String devId, UserInfo userInfo){
        super(version, appid, devId);
        this.userInfo = userInfo;
    }
}
