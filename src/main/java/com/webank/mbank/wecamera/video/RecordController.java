package com.webank.mbank.wecamera.video;

/**
 * Controls a recording started by WeCamera.takeVideo.
 */
public interface RecordController {
    Result<RecordResult> startResult();

    Result<RecordResult> stop();

    Result<RecordResult> cancel();
}
