package com.dortefen.loginsdk.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs LoginTaskManager's requests: submit runs a task on a worker thread, execute posts one to
 * the main thread (where the results are handed to the UI).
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

    public static void submit(final NamedTask task) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                Thread t = Thread.currentThread();
                String old = t.getName();
                t.setName(task.getName());
                try {
                    task.run();
                } finally {
                    t.setName(old);
                }
            }
        });
    }

    public static void execute(NamedTask task) {
        main().post(task);
    }
}
