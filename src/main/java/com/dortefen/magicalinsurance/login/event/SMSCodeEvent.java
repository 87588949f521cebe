/*
 * Event reporting an SMS code request's result, with its success flag, message and VerifyMsgBean;
 * LoginSdkConfig posts it on success and on failure.
 */
package com.dortefen.magicalinsurance.login.event;

import com.dortefen.loginsdk.model.VerifyMsgBean;

public class SMSCodeEvent {
    public boolean isSuccess;
    public String msg;
    public VerifyMsgBean verifyMsgBean;
    public SMSCodeEvent(boolean isSuccess, String msg, VerifyMsgBean verifyMsgBean){
        this.isSuccess = isSuccess;
        this.msg = msg;
        this.verifyMsgBean = verifyMsgBean;
    }
}
