// Stand-in for the MegLive SDK's detection settings of a biz token (no registry serves the SDK).
package com.megvii.meglive_sdk.bean;

public class DetectConfig {
    /** Seconds the mirror step may last. */
    public int silentTimeout = 10;
    /** Seconds of video recorded. */
    public int recordTime = 3;
    /** Frames kept per second of video. */
    public int recordFps = 5;
}
