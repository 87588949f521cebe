/*
 * Runs configuration fetches as ConfigTask jobs on one background thread, so the requests execute
 * one at a time in the order they were submitted.
 */
package com.dortefen.xxzl.ianus.fastlogin.net;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行配置拉取。
 */
public class ConfigManager {
    private static ConfigManager instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ConfigManager() {
    }

    /**
     * The context parameter is not used; the singleton is created on the first call.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Returns at once. The listener is called on the executor thread, and only when the fetch
     * succeeds.
     */
    public void requestConfig(String storeId, ConfigTask.ConfigListener listener) {
        executor.execute(new ConfigTask(storeId, listener));
    }
}
