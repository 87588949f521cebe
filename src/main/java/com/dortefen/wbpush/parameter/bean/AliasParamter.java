package com.dortefen.wbpush.parameter.bean;

/**
 * Alias binding request; an empty alias unbinds the device's alias.
 */
public class AliasParamter extends DeviceIDInfo {
    public String alias;

    public AliasParamter(DeviceIDInfo idInfo, String alias) {
        super(idInfo.version, idInfo.appid, idInfo.devid);
        this.alias = alias;
    }
}
