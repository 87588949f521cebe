/*
 * Event posted on RxBus after a successful login, where action is "1" or "0".
 */
package com.dortefen.magicalinsurance.login.event;

public class LoginSucceedEvent {
    public String action;
    public LoginSucceedEvent(String action){
        this.action = action;
    }
}
