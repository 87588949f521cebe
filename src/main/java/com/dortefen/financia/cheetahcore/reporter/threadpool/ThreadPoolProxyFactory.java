/*
 * Lazily creates the one ThreadPoolProxy all callers share, with double-checked locking on the
 * class.
 */
package com.dortefen.financia.cheetahcore.reporter.threadpool;

/**
 * Hands out the reporter's one shared thread pool.
 */
public class ThreadPoolProxyFactory {

    /**
     * volatile so a thread reading it outside the lock sees a fully built proxy.
     */
    private static volatile ThreadPoolProxy sThreadPoolProxy;

    public static ThreadPoolProxy getThreadPoolProxy() {
        if (sThreadPoolProxy == null) {
            synchronized (ThreadPoolProxyFactory.class) {
                // Checked again inside the lock, since another thread may have created it while
                // this one waited.
                if (sThreadPoolProxy == null) {
                    sThreadPoolProxy = new ThreadPoolProxy();
                }
            }
        }
        return sThreadPoolProxy;
    }
}
