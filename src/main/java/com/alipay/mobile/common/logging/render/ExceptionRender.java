/*
 * Builds one exception record as a single string starting with "e" and ending with GAP. The short
 * render overload fills in the current process alias, the thread name and fixed flags, then passes
 * everything to the full overload. The full overload appends a timestamp, app and user identity,
 * client status, view and action values, device, network, the stack message and build details in a
 * fixed order.
 */
package com.alipay.mobile.common.logging.render;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.ExceptionID;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.NetUtil;

public class ExceptionRender extends BaseRender {

    public ExceptionRender(LogContext logContext) {
        super(logContext);
    }

    /**
     * The process alias and thread name are read at call time, so the record names whichever
     * thread calls this method. The exception is flattened by throwableToString into retMsg, and
     * both flags are passed as false, so isBackground is false and the type field becomes "java".
     */
    public String render(ExceptionID expId, Throwable e, String stackMsg) {
        String processName = LoggerFactory.getProcessInfo().getProcessAlias();
        String threadName = Thread.currentThread().getName();
        return render(expId, LoggingUtil.throwableToString(e), stackMsg, false, processName, threadName, false);
    }

    /**
     * expId must not be null, because its getDes() is called without a check; every other argument
     * is handed straight to appendParam.
     */
    public String render(ExceptionID expId, String retMsg, String stackMsg, boolean isBackground, String processAlias, String threadName, boolean nativeExp) {
        StringBuilder originMsg = new StringBuilder();
        originMsg.append("e");
        LoggingUtil.appendParam(originMsg, LoggingUtil.getNowTime());
        LoggingUtil.appendParam(originMsg, logContext.getProductId());
        LoggingUtil.appendParam(originMsg, logContext.getProductVersion());
        LoggingUtil.appendParam(originMsg, "4");
        LoggingUtil.appendParam(originMsg, logContext.getClientId());
        LoggingUtil.appendParam(originMsg, null);
        LoggingUtil.appendParam(originMsg, logContext.getUserId());
        LoggingUtil.appendParam(originMsg, "exception");
        // Client status is looked up in the LogContext for the given isBackground flag rather than
        // worked out here.
        LoggingUtil.appendParam(originMsg, logContext.getClientStatus(isBackground));
        LoggingUtil.appendParam(originMsg, null);
        LoggingUtil.appendParam(originMsg, logContext.getStorageParam("appID"));
        LoggingUtil.appendParam(originMsg, null);
        LoggingUtil.appendParam(originMsg, expId.getDes());
        LoggingUtil.appendParam(originMsg, retMsg);
        LoggingUtil.appendParam(originMsg, null);
        LoggingUtil.appendParam(originMsg, logContext.getChannelId());
        LoggingUtil.appendParam(originMsg, null);
        LoggingUtil.appendParam(originMsg, logContext.getContextParam("refViewID"));
        LoggingUtil.appendParam(originMsg, logContext.getContextParam("viewID"));
        LoggingUtil.appendParam(originMsg, null);
        LoggingUtil.appendParam(originMsg, logContext.getStorageParam("actionID"));
        LoggingUtil.appendParam(originMsg, logContext.getStorageParam("actionToken"));
        LoggingUtil.appendParam(originMsg, android.os.Build.MODEL);
        LoggingUtil.appendParam(originMsg, android.os.Build.VERSION.RELEASE);
        LoggingUtil.appendParam(originMsg, NetUtil.getNetworkType(logContext.getApplicationContext()));
        LoggingUtil.appendParam(originMsg, stackMsg);
        LoggingUtil.appendParam(originMsg, logContext.getReleaseCode());
        LoggingUtil.appendParam(originMsg, logContext.getDeviceId());
        LoggingUtil.appendParam(originMsg, logContext.getLanguage());
        LoggingUtil.appendParam(originMsg, logContext.getHotpatchVersion());
        LoggingUtil.appendParam(originMsg, processAlias);
        LoggingUtil.appendParam(originMsg, threadName);
        // nativeExp selects the type tag: true writes "native" and false writes "java".
        LoggingUtil.appendParam(originMsg, (nativeExp ? "native" : "java"));
        LoggingUtil.appendParam(originMsg, logContext.getApkUniqueId());
        return originMsg.append(GAP).toString();
    }
}
