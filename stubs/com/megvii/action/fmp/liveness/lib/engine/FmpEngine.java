// Stand-in for the MegLive silent-liveness engine (a native library no registry serves). It holds the
// licence the SDK was granted; without one the detector creates no handle.
package com.megvii.action.fmp.liveness.lib.engine;

import com.megvii.action.fmp.liveness.lib.detector.SilentDetector;

public class FmpEngine {
    private static final FmpEngine instance = new FmpEngine();
    public final SilentDetector detector = new SilentDetector(this);
    /** The licence text the licence server granted, null while none was granted. */
    public volatile String licence;

    public static FmpEngine getInstance() {
        return instance;
    }
}
