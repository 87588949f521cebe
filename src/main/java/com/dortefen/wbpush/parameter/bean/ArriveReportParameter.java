/*
 * Report payload for one message event: it adds a message id, an operation and a push type to the
 * alive report fields. OperateType lists unknown, arrive and click, but op is a plain string, and
 * neither constructor converts between the two.
 */
package com.dortefen.wbpush.parameter.bean;

public class ArriveReportParameter extends AliveReportParameter {
    public enum OperateType{
        UNKNOWN,              //未知类型
        ARRIVE,               //到达
        CLICK}                //点击

    public String msgid; // 消息ID
    public String op; // 操作
    public String pushtype; // 推送方式
    public ArriveReportParameter(DeviceIDInfo idInfo, UserInfo userInfo,String t, String pn,
                                 String appver, String msgid, String op,
                                 String pushtype, String alias){
        super(idInfo, userInfo, t, pn, appver, alias);
        this.msgid = msgid;
        this.op = op;
        this.pushtype = pushtype;
    }

    /**
     * Uses device id version 0 and empty strings. Brand, OS version and model are still read from
     * PushUtils, while msgid, op and pushtype stay null.
     */
    public ArriveReportParameter(){
        super(new DeviceIDInfo(0, "",""), new UserInfo("", ""), "", "", "","");
    }
}
