/*
 * Runs a picture FutureTask on a private single-thread executor and hands its result to a callback
 * on the main thread.
 */
package com.webank.mbank.wecamera.picture;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class FutureResult<T> {
    private FutureTask<T> mFutureTask;
    private ExecutorService mPictureProcessExecutor;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public FutureResult(FutureTask<T> futureTask) {
        mFutureTask = futureTask;
        mPictureProcessExecutor = Executors.newSingleThreadExecutor();
    }

    public void whenAvailable(final WhenAvailable<T> whenAvailable){

        if (mPictureProcessExecutor.isShutdown()) {
            mPictureProcessExecutor = Executors.newSingleThreadExecutor();
        }
        // The task and the waiter go to the same single thread in this order, so by the time the
        // waiter calls get() the task has finished and get() returns at once.
        mPictureProcessExecutor.submit(mFutureTask);

        mPictureProcessExecutor.submit(new Runnable(){

            @Override
            public void run() {
                // If get() fails, t stays null and the callback still runs, with null.
                T t = null;
                try {
                    t = mFutureTask.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                //work at thread backend.
                final T finalT = t;
                mHandler.post(new Runnable(){

                    @Override
                    public void run() {
                        whenAvailable.onPictureAvailable(finalT);
                    }
                });
            }
        });
        // shutdown() still lets both queued runnables finish but rejects new ones, which is why a
        // later call first replaces a shut-down executor.
        mPictureProcessExecutor.shutdown();
    }


    public interface WhenAvailable<T>{
        void onPictureAvailable(T result);
    }
}
