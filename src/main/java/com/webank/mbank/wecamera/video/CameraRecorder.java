/*
 * Video recording contract: start with a config and a store path, then stop or cancel; each step
 * answers with a Result.
 */
package com.webank.mbank.wecamera.video;

import com.webank.mbank.wecamera.video.config.RecordConfig;

/**
 * Records video from the opened camera.
 */
public interface CameraRecorder {
    boolean isRecordStarted();

    Result<RecordResult> startRecord(RecordConfig config, String storePath);

    Result<RecordResult> stopRecord();

    Result<RecordResult> cancelRecord();
}
