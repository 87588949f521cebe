package com.dortefen.xxzl.ianus.fastlogin.auth.telecom;

import cn.com.chinatelecom.account.api.TraceLogger;

public class NoopTraceLogger implements TraceLogger {
    private static final String TAG = "c";

    @Override
    public void debug(String s, String s1) {
    }

    @Override
    public void info(String s, String s1) {
    }

    @Override
    public void warn(String s, String s1, Throwable throwable) {
    }

}
