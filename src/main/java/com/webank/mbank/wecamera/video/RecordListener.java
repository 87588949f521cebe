package com.webank.mbank.wecamera.video;

/**
 * Hears when a recording ends, see RecordConfig.recordListener.
 */
public interface RecordListener {
    void onRecordFinished(RecordResult result);
}
