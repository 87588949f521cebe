/*
 * Immutable outcome of one recording step, built only through create; a failed step may carry a
 * null config and path, as the async recorder's failed wait does.
 */
package com.webank.mbank.wecamera.video;

import com.webank.mbank.wecamera.video.config.RecordConfig;

/**
 * Whether a recording step succeeded, with its config and the video file's path.
 */
public class RecordResult {
    private final boolean success;
    private final RecordConfig config;
    private final String videoPath;

    private RecordResult(boolean success, RecordConfig config, String videoPath) {
        this.success = success;
        this.config = config;
        this.videoPath = videoPath;
    }

    /**
     * Static factory over the private constructor; it adds no checks, so any of the values may be
     * null.
     */
    public static RecordResult create(boolean success, RecordConfig config, String videoPath) {
        return new RecordResult(success, config, videoPath);
    }

    public boolean isSuccess() {
        return success;
    }

    public RecordConfig config() {
        return config;
    }

    public String videoPath() {
        return videoPath;
    }
}
