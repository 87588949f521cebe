package com.dortefen.loginsdk.external;

/**
 * A log target the app may hand to the SDK through LoginConfig.setLogger.
 */
public interface ILogger {
    void setTag(String tag);

    void log(String message);

    void log(String message, Throwable throwable);
}
