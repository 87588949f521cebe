/*
 * Builds one dataflow record as a single string starting with "DF". It first adds a timestamp and
 * product, user, device and network fields from the LogContext. It then adds the caller's service,
 * operation, size, message, extras and in/out/ok counters, and ends the record with GAP.
 */
package com.alipay.mobile.common.logging.render;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.NetUtil;

import java.util.Map;

public class DataflowRender extends BaseRender {
    public DataflowRender(LogContext logContext) {
        super(logContext);
    }

    /**
     * bs and the three counters are written as decimal text through String.valueOf, so in = 1024
     * becomes "1024". ext goes through appendExtParam between msg and in, and the order of the
     * append calls sets the field order of the record.
     */
    public String render(String svr, String opt, long bs, String msg, Map<String, String> ext, long in, long out, long ok) {
        StringBuilder originMsg = new StringBuilder();
        originMsg.append("DF");
        LoggingUtil.appendParam(originMsg, LoggingUtil.getNowTime());
        LoggingUtil.appendParam(originMsg, logContext.getProductId());
        LoggingUtil.appendParam(originMsg, logContext.getProductVersion());
        LoggingUtil.appendParam(originMsg, logContext.getUserId());
        LoggingUtil.appendParam(originMsg, logContext.getDeviceId());
        LoggingUtil.appendParam(originMsg, NetUtil.getNetworkType(logContext.getApplicationContext()));
        LoggingUtil.appendParam(originMsg, svr);
        LoggingUtil.appendParam(originMsg, opt);
        LoggingUtil.appendParam(originMsg, String.valueOf(bs));
        LoggingUtil.appendParam(originMsg, msg);
        LoggingUtil.appendExtParam(originMsg, ext);
        LoggingUtil.appendParam(originMsg, String.valueOf(in));
        LoggingUtil.appendParam(originMsg, String.valueOf(out));
        LoggingUtil.appendParam(originMsg, String.valueOf(ok));
        return originMsg.append(GAP).toString();
    }
}
