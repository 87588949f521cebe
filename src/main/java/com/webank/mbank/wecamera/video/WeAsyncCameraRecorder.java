/*
 * Decorator that queues the start, stop and cancel calls of a wrapped recorder on an executor and
 * returns at once. The Result it returns blocks in get until the queued call and the wrapped
 * recorder's own result have both finished. The order in which queued steps run is decided by the
 * executor given here.
 */
package com.webank.mbank.wecamera.video;

import com.webank.mbank.wecamera.video.config.RecordConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Runs each step of a recorder on the camera thread; the returned result waits for that step.
 */
public class WeAsyncCameraRecorder implements CameraRecorder {
    private final CameraRecorder mRecorder;
    private final ExecutorService mExecutor;

    public WeAsyncCameraRecorder(CameraRecorder recorder, ExecutorService executor) {
        mRecorder = recorder;
        mExecutor = executor;
    }

    @Override
    public boolean isRecordStarted() {
        // Not queued: this reads the wrapped recorder on the caller's thread, so it may answer
        // before earlier queued steps have run.
        return mRecorder.isRecordStarted();
    }

    @Override
    public Result<RecordResult> startRecord(final RecordConfig config, final String storePath) {
        return submit(new Callable<Result<RecordResult>>() {
            @Override
            public Result<RecordResult> call() {
                return mRecorder.startRecord(config, storePath);
            }
        });
    }

    @Override
    public Result<RecordResult> stopRecord() {
        return submit(new Callable<Result<RecordResult>>() {
            @Override
            public Result<RecordResult> call() {
                return mRecorder.stopRecord();
            }
        });
    }

    @Override
    public Result<RecordResult> cancelRecord() {
        return submit(new Callable<Result<RecordResult>>() {
            @Override
            public Result<RecordResult> call() {
                return mRecorder.cancelRecord();
            }
        });
    }

    private Result<RecordResult> submit(Callable<Result<RecordResult>> task) {
        final Future<Result<RecordResult>> future = mExecutor.submit(task);
        return new Result<RecordResult>() {
            @Override
            public RecordResult get() {
                try {
                    // Two waits: first the Future of the queued task, then the inner Result that
                    // the wrapped recorder returned.
                    return future.get().get();
                } catch (Exception e) {
                    // Any exception from either wait, including one thrown by the wrapped call,
                    // becomes a failed result with null config and path instead of propagating.
                    return RecordResult.create(false, null, null);
                }
            }
        };
    }
}
