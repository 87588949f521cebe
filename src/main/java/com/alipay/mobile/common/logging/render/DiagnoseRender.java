/*
 * Builds one diagnose record as a single string starting with "D-EM" and ending with GAP. It reads
 * app, user, build and network fields from the LogContext and android.os.Build, then adds the
 * caller's tag, message and extras, then device hardware figures from DeviceHWRenderHelper. A
 * throwable is not written as a field of its own; it is folded into the extras map under
 * "stackFrame".
 */
package com.alipay.mobile.common.logging.render;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.helper.DeviceHWRenderHelper;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

public class DiagnoseRender extends BaseRender {

    public DiagnoseRender(LogContext logContext) {
        super(logContext);
    }

    public String render(String tag, String diagMsg, Throwable diagThrowable, Map<String, String> diagExt) {

        StringBuilder originMsg = new StringBuilder();
        originMsg.append("D-EM");
        LoggingUtil.appendParam(originMsg, LoggingUtil.getNowTime());
        LoggingUtil.appendParam(originMsg, logContext.getProductId());
        LoggingUtil.appendParam(originMsg, logContext.getProductVersion());
        LoggingUtil.appendParam(originMsg, "2");
        LoggingUtil.appendParam(originMsg, logContext.getClientId());
        LoggingUtil.appendParam(originMsg, logContext.getUserId());
        LoggingUtil.appendParam(originMsg, NetUtil.getNetworkType(logContext.getApplicationContext()));
        LoggingUtil.appendParam(originMsg, android.os.Build.MODEL);
        LoggingUtil.appendParam(originMsg, android.os.Build.VERSION.RELEASE);
        LoggingUtil.appendParam(originMsg, logContext.getReleaseCode());
        LoggingUtil.appendParam(originMsg, logContext.getChannelId());
        LoggingUtil.appendParam(originMsg, logContext.getReleaseType());
        LoggingUtil.appendParam(originMsg, logContext.getStorageParam("appID"));
        LoggingUtil.appendParam(originMsg, tag);
        LoggingUtil.appendParam(originMsg, diagMsg);
        // When a throwable is given, its text from throwableToString is put into diagExt under
        // "stackFrame". A null map is replaced by a new HashMap, but a non-null map belongs to the
        // caller and is changed in place, overwriting any existing "stackFrame" entry.
        if (diagThrowable != null) {
            if (diagExt == null) {
                diagExt = new HashMap<String, String>();
            }
            diagExt.put("stackFrame", LoggingUtil.throwableToString(diagThrowable));
        }
        LoggingUtil.appendExtParam(originMsg, diagExt);
        LoggingUtil.appendParam(originMsg, logContext.getLanguage());
        LoggingUtil.appendParam(originMsg, logContext.getHotpatchVersion());
        // Core count, maximum CPU frequency and total memory are turned into decimal text with
        // String.valueOf, and each helper is called again for every record rendered.
        LoggingUtil.appendParam(originMsg, String.valueOf(DeviceHWRenderHelper.getNumCoresOfCPU()));
        LoggingUtil.appendParam(originMsg, String.valueOf(DeviceHWRenderHelper.getCPUMaxFreqMHz()));
        LoggingUtil.appendParam(originMsg, String.valueOf(DeviceHWRenderHelper.getTotalMem(logContext.getApplicationContext())));
        LoggingUtil.appendParam(originMsg, null);
        LoggingUtil.appendParam(originMsg, logContext.getApkUniqueId());
        return originMsg.append(GAP).toString();
    }

}
