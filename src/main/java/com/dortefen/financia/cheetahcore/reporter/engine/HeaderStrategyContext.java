/*
 * Hands a strategy to the pool from ThreadPoolProxyFactory so that its upload runs off the
 * caller's thread. A null strategy is ignored.
 */
package com.dortefen.financia.cheetahcore.reporter.engine;

import com.dortefen.financia.cheetahcore.reporter.threadpool.ThreadPoolProxyFactory;

public class HeaderStrategyContext {

    public void action(AbstractHeaderStrategy strategy) {
        if (strategy == null) return;

        ThreadPoolProxyFactory.getThreadPoolProxy().execute(strategy);
    }
}
