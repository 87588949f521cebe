/*
 * Wraps another ILogger and prefixes each message with the thread name and the first caller
 * outside the logging package.
 */
package com.dortefen.loginsdk.log;

import com.dortefen.loginsdk.external.ILogger;

/**
 * Log level 2: prefixes each message with the calling thread and the caller's class and method.
 */
public class FormattedLogger implements ILogger {
    private final ILogger delegate;

    public FormattedLogger(ILogger delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setTag(String tag) {
        delegate.setTag(tag);
    }

    @Override
    public void log(String message) {
        delegate.log(format(message));
    }

    @Override
    public void log(String message, Throwable throwable) {
        delegate.log(format(message), throwable);
    }

    private String format(String message) {
        StackTraceElement caller = null;
        // Walks the stack of a fresh Throwable, skipping frames from this class and from the log
        // package, so the first remaining frame is the code that logged.
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String cls = e.getClassName();
            if (!cls.equals(FormattedLogger.class.getName()) && !cls.startsWith(LOGGER.class.getPackage().getName())) {
                caller = e;
                break;
            }
        }
        // Example: "[main] Foo.bar(42) hello" with Foo's full class name; when no such frame
        // exists, the prefix holds only the thread name.
        String where = caller == null ? "" : caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getLineNumber() + ")";
        return "[" + Thread.currentThread().getName() + "] " + where + " " + message;
    }
}
