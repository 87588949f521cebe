package com.dortefen.loginsdk.external;

/**
 * Receives the SDK's action log (page and button events) from LoginActionLog.
 */
public interface ILoginAction {
    void writeActionLog(String actionCode, String pageType, String... params);
}
