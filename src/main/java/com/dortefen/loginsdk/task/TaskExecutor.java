package com.dortefen.loginsdk.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the SDK's managers: execute runs a task on a worker thread, post runs a
 * Runnable on the main thread.
 */
public class TaskExecutor {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void execute(final Runnable task) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                if (task instanceof NamedTask && ((NamedTask) task).isCancelled()) {
                    return;
                }
                task.run();
            }
        });
    }

    public static void post(Runnable runnable) {
        main().post(runnable);
    }
}
