package com.dortefen.wbpush.parameter.bean;

/**
 * SDK version and app id (from VersionInfo) plus the device id the server gave.
 */
public class DeviceIDInfo extends VersionInfo {
    public String devid;

    public DeviceIDInfo(int version, String appid, String devid) {
        this.version = version;
        this.appid = appid;
        this.devid = devid;
    }
}
