package com.dortefen.wbpush.parameter.bean;

import java.util.ArrayList;

/**
 * Reply to the device id request: the device id, whether user binding is allowed and the push
 * channels (with their access id and key) this device is to register with.
 */
public class DeviceResponseInfo extends MessageReponseInfo {
    public String devid;
    public boolean binduser;
    public ArrayList<AccessInfo> push;

    public static class AccessInfo {
        public String type;
        public String accessid;
        public String accesskey;
    }

    public DeviceResponseInfo(int msgCode, String msgdesc, String devid, boolean binduser,
                              ArrayList<AccessInfo> push) {
        this.msgCode = msgCode;
        this.msgdesc = msgdesc;
        this.devid = devid;
        this.binduser = binduser;
        this.push = push;
    }
}
