/*
 * Controls one recording: it keeps the start step's Result, forwards stop and cancel to the
 * recorder, and after a stop tells the start config's listener the stop outcome.
 */
package com.webank.mbank.wecamera.video;

import java.util.concurrent.ExecutorService;

/**
 * Controls one recording; the config's record listener hears the stop result.
 */
public class WeRecordController implements RecordController {
    private final Result<RecordResult> mStartResult;
    private final CameraRecorder mRecorder;
    private final ExecutorService mExecutor;

    public WeRecordController(Result<RecordResult> startResult, CameraRecorder recorder, ExecutorService executor) {
        mStartResult = startResult;
        mRecorder = recorder;
        mExecutor = executor;
    }

    @Override
    public Result<RecordResult> startResult() {
        return mStartResult;
    }

    @Override
    public Result<RecordResult> stop() {
        Result<RecordResult> result = mRecorder.stopRecord();
        // Stop always blocks on the start result to find the listener. It also waits for the stop
        // result, but only when a listener is set.
        RecordResult started = mStartResult.get();
        if (started != null && started.config() != null && started.config().recordListener() != null) {
            started.config().recordListener().onRecordFinished(result.get());
        }
        return result;
    }

    @Override
    public Result<RecordResult> cancel() {
        // Cancel notifies no listener.
        return mRecorder.cancelRecord();
    }
}
