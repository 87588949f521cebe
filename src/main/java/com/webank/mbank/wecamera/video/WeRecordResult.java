/*
 * Wraps a RecordResult in the Result interface; the static factories build it from a success flag,
 * a record config and a video path, and fail() passes null for both.
 */
package com.webank.mbank.wecamera.video;

import com.webank.mbank.wecamera.video.config.RecordConfig;

public class WeRecordResult implements Result<RecordResult> {

    private RecordResult result;

    public WeRecordResult(RecordResult result) {

        this.result = result;
    }

    public static Result<RecordResult> of(boolean isSuccess, RecordConfig config, String videoPath) {

        return new WeRecordResult(RecordResult.create(isSuccess, config, videoPath));
    }

    public static Result<RecordResult> ok(RecordConfig config, String videoPath) {

        return of(true, config, videoPath);
    }

    /**
     * Produces a failed result that carries no config and no path.
     */
    public static Result<RecordResult> fail() {

        return of(false, null, null);
    }

    @Override
    public RecordResult get() {
        return result;
    }
}
