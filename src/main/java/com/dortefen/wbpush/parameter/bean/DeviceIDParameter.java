package com.dortefen.wbpush.parameter.bean;

/**
 * Device id request: SDK version, app id and the device details the server keys the device on.
 */
public class DeviceIDParameter extends VersionInfo {
    public DeviceInfo info;

    public DeviceIDParameter(int version, String appid, DeviceInfo info) {
        this.version = version;
        this.appid = appid;
        this.info = info;
    }
}
