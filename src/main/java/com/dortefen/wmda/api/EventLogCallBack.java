package com.dortefen.wmda.api;

/**
 * Receives the SDK's own log lines (set through {@link WMDAConfig#setEventLogCallBack}).
 */
public interface EventLogCallBack {
    void onEventLog(String msg);

    void onEventLog(String msg, Throwable throwable);
}
