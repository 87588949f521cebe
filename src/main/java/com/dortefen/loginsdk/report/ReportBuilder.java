/*
 * Collects string parameters for one event and hands them to LoginReport on send, with each setter
 * returning this so calls can be chained.
 */
package com.dortefen.loginsdk.report;

import java.util.HashMap;

public final class ReportBuilder {

    private long                eventId;
    /**
     * Passed to LoginReport by reference, so sending adds source to this map and replaces any
     * source value put here.
     */
    private HashMap<String, String> params = new HashMap<>();

    private ReportBuilder(long eventId) {
        this.eventId = eventId;
    }

    public static ReportBuilder create(long eventId) {
        return new ReportBuilder(eventId);
    }

    public ReportBuilder withPhoneNumber(String phoneNumber) {
        params.put(LoginReport.PHONE_NUMBER_KEY, phoneNumber);
        return this;
    }

    public ReportBuilder withAccount(String account) {
        params.put(LoginReport.ACCOUNT_KEY, account);
        return this;
    }

    public ReportBuilder withUserId(String userId) {
        params.put(LoginReport.USER_ID_KEY, userId);
        return this;
    }

    public ReportBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Can be called more than once; each call reports the same ID with the current parameters
     * again.
     */
    public void send() {
        LoginReport.reportEventWithParams(eventId, params);
    }
}
