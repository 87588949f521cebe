/*
 * A checked exception carrying a message and an optional extra string, which stays null when the
 * one-argument constructor is used.
 */
package com.dortefen.loginsdk.model.exception;

public class CommException extends Exception {
    private static final long serialVersionUID = 1L;
    private String extra;

    public CommException(String message) {
        super(message);
    }

    public CommException(String message, String extra) {
        super(message);
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Returns this same instance, so the call can be chained.
     */
    public CommException sendLogToService(String aPage, String aAction) {
        return this;
    }
}
