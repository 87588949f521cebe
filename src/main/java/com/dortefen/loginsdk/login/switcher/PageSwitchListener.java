package com.dortefen.loginsdk.login.switcher;

/**
 * Steps of the phone login/register page flip: the switch callbacks come at the half turn, the
 * "switched" ones when the flip is over.
 */
public interface PageSwitchListener {
    void onSwitchToRegister();

    void onSwitchToLogin();

    void onRegisterSwitched();

    void onLoginSwitched();
}
