/*
 * Each getter falls back to DEFAULT_TIMEOUT when its stored value is zero or negative, so new
 * CtSetting(0, 5000, -1) reports 8000, 5000 and 8000 for connect, read and total.
 */
package cn.com.chinatelecom.account.api;

/**
 * Timeouts of one CtAuth request in milliseconds; 0 keeps the default.
 */
public class CtSetting {
    static final int DEFAULT_TIMEOUT = 8000;

    private final int connTimeout;
    private final int readTimeout;
    private final int totalTimeout;

    public CtSetting(int connTimeout, int readTimeout, int totalTimeout) {
        this.connTimeout = connTimeout;
        this.readTimeout = readTimeout;
        this.totalTimeout = totalTimeout;
    }

    public int getConnTimeout() {
        return connTimeout > 0 ? connTimeout : DEFAULT_TIMEOUT;
    }

    public int getReadTimeout() {
        return readTimeout > 0 ? readTimeout : DEFAULT_TIMEOUT;
    }

    public int getTotalTimeout() {
        return totalTimeout > 0 ? totalTimeout : DEFAULT_TIMEOUT;
    }
}
