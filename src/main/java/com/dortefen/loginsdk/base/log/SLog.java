/*
 * Forwards debug log calls to one SLogBridge held in a static field. Before inject, or after
 * inject(null), every call is dropped silently; each inject replaces the previous bridge.
 */
package com.dortefen.loginsdk.base.log;

import android.support.annotation.Keep;

/**
 * 日志控制器
 * 不要直接使用此类作为日志打印，这是供底层开发打印日志的工具
 * 业务需要请封装接口调用此类接口
 */
@Keep
public class SLog {

    private static SLogBridge sLOGGER;

    public static void inject(SLogBridge logger) {
        sLOGGER = logger;
    }


    public static void d(String tag, String msg) {
        if(null != sLOGGER){
            sLOGGER.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable err) {
        if(null != sLOGGER){
            sLOGGER.d(tag, msg, err);
        }
    }

    @Keep
    public interface SLogBridge {
        void d(String tag, String msg);

        void d(String tag, String msg, Throwable err);
    }
}
