/*
 * Base for receiving login and verification results from OperatorAuthManager; every method is an
 * empty default, so subclasses override only the events they handle.
 */
package com.dortefen.xxzl.ianus.captcha;

public abstract class AuthCallback {


    public void onCheckSim() {

    }


    public void onPhoneResult(boolean isHasNumer, String desenPhone, String channel) {

    }

    public void onFailed(int code, String msg, String channel) {

    }

    public void onSuccess(int code, String msg, String successChannel, String extra) {


    }


    public void onVerifyFailed(int code, String msg, String channel, String extra) {

    }

}
