/*
 * A process-wide singleton that runs heartbeat strategies and paces reconnect attempts. Strategies
 * go through a single-threaded scheduled executor, and each one runs once after its own delay().
 * updateKeepLiveStrategy keeps the current heartbeat strategy and schedules a new one only when
 * the app's foreground or background state has flipped. Reconnect delays walk a fixed backoff
 * table with random jitter added, and resetReconnectStrategyIndex restarts the walk.
 */
package com.dortefen.jr.push.strategy;

import android.support.annotation.NonNull;

import com.adups.trace.Trace;
import com.dortefen.jr.push.mqtt.cmd.MqttManager;
import com.dortefen.jr.push.utils.Utils;

import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class StrategyManager {

    public static final String TAG = "StrategyManager";

    private static final StrategyManager INSTANCE = new StrategyManager();

    private StrategyManager() {
    }

    public static StrategyManager getInstance() {
        return INSTANCE;
    }

    private ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(1,
            new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "Strategy-Thread-%d");
                }
            });

    /**
     * Backoff table in milliseconds: pairs of 3 s, 5 s, 10 s, 30 s, 60 s and 120 s, with the last
     * entry used for every attempt beyond the table.
     */
    private long[] reconnectStrategy = {3 * 1000, 3 * 1000, 5 * 1000, 5 * 1000,
            10 * 1000, 10 * 1000, 30 * 1000, 30 * 1000, 60 * 1000, 60 * 1000, 120 * 1000, 120 * 1000};
    private int reconnectIndex = 0;

    public void execute(IStrategy strategy) {
        executorService.schedule(strategy,
                strategy.delay(), TimeUnit.MILLISECONDS);
    }

    /**
     * 心跳切换策略
     */
    private IStrategy keepLiveStrategy;

    public void updateKeepLiveStrategy() {
        // 初始前台心跳
        if (keepLiveStrategy == null) {
            Trace.d(TAG, "前台心跳策略");
            keepLiveStrategy = new KeepLiveForground();
            execute(keepLiveStrategy);
            return;
        }

        if (Utils.isBackground(MqttManager.sAppContext)) {
            // 切换后台策略
            if (keepLiveStrategy instanceof KeepLiveForground) {
                Trace.d(TAG, "后台心跳策略");
                keepLiveStrategy = new KeepLiveBackground();
                execute(keepLiveStrategy);
            }
        } else {
            // 切换前台策略
            if (keepLiveStrategy instanceof KeepLiveBackground) {
                Trace.d(TAG, "前台心跳策略");
                keepLiveStrategy = new KeepLiveForground();
                execute(keepLiveStrategy);
            }
        }

    }

    public long getNextReconnectDelay() {
        // The index is raised before it is read, so the first call after a reset uses index 1,
        // giving 3000 plus 0–1499 ms of jitter. Once the index reaches 12 it is clamped to 11,
        // giving 120000–121499 ms from then on.
        reconnectIndex++;
        Random random = new Random();

        if (reconnectIndex >= reconnectStrategy.length) {
            reconnectIndex = reconnectStrategy.length - 1;
        }

        long delay = reconnectStrategy[reconnectIndex] + random.nextInt(1500);

        Trace.d(TAG, "reconnect times : " + reconnectIndex + ",delay:" + delay);
        return delay;

    }

    public void resetReconnectStrategyIndex() {
        reconnectIndex = 0;
    }

}
