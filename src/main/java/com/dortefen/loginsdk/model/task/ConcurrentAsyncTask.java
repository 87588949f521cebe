/*
 * Each task runs once: onPreExecute runs on the caller's thread, doInBackground on a worker, and
 * exactly one of onPostExecute or onCancelled runs on the main thread. The status field moves from
 * PENDING to RUNNING to FINISHED. The cancelled flag, which any thread may set, decides which
 * ending runs.
 */
package com.dortefen.loginsdk.model.task;

import android.os.Handler;
import android.os.Looper;

import com.dortefen.loginsdk.log.LOGGER;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An AsyncTask of the SDK: onPreExecute on the caller's thread, doInBackground on a worker, then
 * onPostExecute (or onCancelled when cancelled) on the main thread. execute runs the tasks one
 * after another on one worker; executeParallel runs them side by side on a shared pool.
 */
public abstract class ConcurrentAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    /**
     * One thread for every task started with execute, so those tasks run one at a time, in the
     * order they were submitted, across all instances.
     */
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();
    private static final ExecutorService PARALLEL = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    private volatile Status status = Status.PENDING;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private Future<?> future;

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    @SafeVarargs
    public final ConcurrentAsyncTask<Params, Progress, Result> execute(final Params... params) {
        return executeOn(SERIAL, params);
    }

    @SafeVarargs
    public final ConcurrentAsyncTask<Params, Progress, Result> executeParallel(final Params... params) {
        return executeOn(PARALLEL, params);
    }

    private ConcurrentAsyncTask<Params, Progress, Result> executeOn(ExecutorService executor, final Params[] params) {
        // A second execute on the same instance throws, even once it has finished.
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = Status.RUNNING;
        onPreExecute();
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                // If cancel came before the worker started, doInBackground is skipped and finish
                // still gets posted with null.
                if (!isCancelled()) {
                    try {
                        result = doInBackground(params);
                    } catch (RuntimeException e) {
                        // A task that throws ends like one that returns null, so onPostExecute
                        // still runs and the caller hears of the failure.
                        LOGGER.d("ConcurrentAsyncTask", "doInBackground failed", e);
                    }
                }
                final Result r = result;
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        finish(r);
                    }
                });
            }
        });
        return this;
    }

    private void finish(Result result) {
        // Two finishes can be posted: one by cancel and one by the worker. The first one wins. For
        // example, cancel(true) during doInBackground posts finish(null), which runs onCancelled,
        // and the worker's later post returns here.
        if (status == Status.FINISHED) {
            return;
        }
        // The flag is checked on the main thread, so a result computed before a late cancel still
        // ends in onCancelled.
        if (isCancelled()) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        // Cancelling before execute returns true; a later execute then skips doInBackground and
        // ends in onCancelled.
        if (future == null) {
            return true;
        }
        // The result is false once the future is done. Then no extra finish is posted, and the
        // worker's pending finish sees the flag and calls onCancelled.
        boolean result = future.cancel(mayInterruptIfRunning);
        if (result) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    finish(null);
                }
            });
        }
        return result;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final Status getStatus() {
        return status;
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }
}
