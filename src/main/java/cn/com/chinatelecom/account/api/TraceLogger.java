package cn.com.chinatelecom.account.api;

/**
 * Where CtAuth writes its trace.
 */
public interface TraceLogger {
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg, Throwable throwable);
}
