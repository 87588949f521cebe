/*
 * Log target that first forwards each call to an optional delegate, then writes the same tag and
 * message to WLog under its passport category at the matching level. LOGGER holds one instance,
 * created without a delegate.
 */
package com.dortefen.loginsdk.log;

import com.dortefen.wblog.WLog;

public class WLogTarget implements LogTarget {

    /**
     * May be null; each level method checks it before forwarding, and setDelegate can replace it
     * at any time.
     */
    private LogTarget delegate;

    public WLogTarget(LogTarget delegate) {
        this.delegate = delegate;
    }


    @Override public void i(String tag, String message) {
        if (delegate != null) {
            delegate.i(tag, message);
        }
        WLog.i(tag, WLog.WLOG_CATE_PASSPORT,message);

    }

    @Override public void d(String tag, String message) {
        if (delegate != null) {
            delegate.d(tag, message);
        }
        WLog.d(tag, WLog.WLOG_CATE_PASSPORT,message);
    }

    @Override public void v(String tag, String message) {
        if (delegate != null) {
            delegate.v(tag, message);
        }
        WLog.v(tag, WLog.WLOG_CATE_PASSPORT, message);
    }

    @Override public void w(String tag, String message) {
        if (delegate != null) {
            delegate.w(tag, message);
        }
        WLog.w(tag, WLog.WLOG_CATE_PASSPORT, message);
    }

    @Override public void e(String tag, String message) {
        if (delegate != null) {
            delegate.e(tag, message);
        }
        WLog.e(tag, WLog.WLOG_CATE_PASSPORT, message);
    }

    @Override public void setDelegate(LogTarget delegate) {
        this.delegate = delegate;
    }
}
