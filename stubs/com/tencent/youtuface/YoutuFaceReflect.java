// Stand-in for the Youtu face engine (com.tencent.youtuface): the best face frame of the running
// detection. The unlicensed stand-in engine keeps no frames (see YTPreviewHandlerThread).
package com.tencent.youtuface;

import android.graphics.Bitmap;

public class YoutuFaceReflect {
    private static final YoutuFaceReflect instance = new YoutuFaceReflect();

    public static YoutuFaceReflect getInstance() {
        return instance;
    }

    /** Null when no face frame was kept. */
    public Bitmap FRGetBestImg() {
        return null;
    }
}
