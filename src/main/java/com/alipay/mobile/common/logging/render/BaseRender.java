/*
 * Shared base for the log-record renderers: it holds the LogContext each subclass reads and the
 * GAP string each record ends with.
 */
package com.alipay.mobile.common.logging.render;

import com.alipay.mobile.common.logging.api.LogContext;

public abstract class BaseRender {

    protected LogContext logContext;

    protected static final String GAP = "$$";

    public BaseRender(LogContext logContext) {
        super();
        this.logContext = logContext;
    }


}
