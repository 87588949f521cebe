// Stand-in for the MegLive SDK's video file check (no registry serves the SDK).
package com.megvii.meglive_sdk.util;

import java.io.File;

public class VideoFileUtil {
    /** True once the recorder has written the video file. */
    public static boolean isVideoReady(String path) {
        return path != null && new File(path).length() > 0;
    }
}
