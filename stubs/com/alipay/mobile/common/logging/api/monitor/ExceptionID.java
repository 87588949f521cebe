// Stand-in for the mPaaS logging API (com.alipay.mobile.common.logging.api.monitor): the kinds of
// exception records, each with its short name.
package com.alipay.mobile.common.logging.api.monitor;

public enum ExceptionID {
    MONITORPOINT_CLIENTSERR("clientErr"), MONITORPOINT_CRASH("crash"), MONITORPOINT_IGNORE_CRASH("ignoreCrash");

    private final String des;

    ExceptionID(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }
}
