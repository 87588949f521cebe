/*
 * A TraceLogger whose three methods do nothing, so SDK log calls routed to it, as TelecomAuthImpl
 * does through CtAuth.init, produce no output.
 */
package com.dortefen.xxzl.ianus.fastlogin.auth.telecom;

import cn.com.chinatelecom.account.api.TraceLogger;

public class NoopTraceLogger implements TraceLogger {
    private static final String TAG = "c";

    @Override
    public void debug(String tag, String msg) {
    }

    @Override
    public void info(String tag, String msg) {
    }

    @Override
    public void warn(String tag, String msg, Throwable throwable) {
    }

}
