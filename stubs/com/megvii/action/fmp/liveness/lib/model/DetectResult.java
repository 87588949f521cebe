// Stand-in for the MegLive silent-liveness engine's per-frame result (no registry serves the engine).
package com.megvii.action.fmp.liveness.lib.model;

public class DetectResult {
    /** 0 mirror (face quality), 1 recording, 2 finished. */
    public int currentStep;
    public int qualityErrorType;
    public float progress;
    /** 0 passed, 1 timed out, other values failed. */
    public int failedType;
}
