/*
 * Helpers that cancel either a ConcurrentAsyncTask or a platform AsyncTask; the one-argument
 * overloads pass true, allowing the running thread to be interrupted.
 */
package com.dortefen.loginsdk.model.task;

import android.os.AsyncTask;

public class TaskCancelUtils {

    public static void cancelTask(ConcurrentAsyncTask<?,?,?> task) {
        cancelTask(task, true);
    }

    /**
     * 取消任务
     * */
    public static void cancelTask(ConcurrentAsyncTask<?,?,?> task, boolean interrupt) {
        // Null tasks and tasks already FINISHED are skipped, so only pending or running tasks
        // receive cancel.
        if (task != null && task.getStatus() != ConcurrentAsyncTask.Status.FINISHED) {
            task.cancel(interrupt);
        }
    }

    public static void cancelAsyncTask(AsyncTask<?,?,?> task) {
        cancelAsyncTask(task, true);
    }

    /**
     * 取消任务
     * */
    public static void cancelAsyncTask(AsyncTask<?,?,?> task, boolean interrupt) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(interrupt);
        }
    }
}
