/*
 * Event carrying a login failure message, posted on RxBus by LoginSdkConfig's login callback.
 */
package com.dortefen.magicalinsurance.login.event;

public class LoginFailedEvent {
    public String msg;
    public LoginFailedEvent(String msg){
        this.msg = msg;
    }
}
