/*
 * Runs submitted tasks on one pool of three threads shared by every subclass, and gives each
 * instance a Handler bound to the main looper.
 */
package cn.com.chinatelecom.gateway.lib.login;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutor {
    /**
     * Static, so all instances share it: at most three tasks run at once and the rest wait in its
     * queue.
     */
    private static Executor executor = Executors.newFixedThreadPool(3);
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
