package com.dortefen.loginsdk.login.pageswitch;

/**
 * Steps of the login/register page flip: the switch callbacks come at the half turn, when the
 * page content must be replaced.
 */
public interface PageSwitchListener {
    void onSwitchToRegister();

    void onSwitchToLogin();

    void onSwitchStarted();

    void onSwitchFinished();
}
