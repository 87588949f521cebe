/*
 * Plain holder for a session id, its signature and a timestamp, read and written only through
 * getters and setters; it does no parsing or checking, and the timestamp starts at 0.
 */
package com.dortefen.loginsdk.auth.bean;

public class AuthSessionBean {
    private String sessionId;
    private String signature;
    private long timestamp;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
