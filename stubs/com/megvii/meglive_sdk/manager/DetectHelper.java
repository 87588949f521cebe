// Stand-in for the MegLive SDK's detection helper (no registry serves the SDK). The engine's handle
// is released by the detection screen itself; release() ends the attempt in the event log.
package com.megvii.meglive_sdk.manager;

import com.megvii.meglive_sdk.util.StepLogger;

public class DetectHelper {
    public static void release() {
        StepLogger.log("detect released");
    }
}
