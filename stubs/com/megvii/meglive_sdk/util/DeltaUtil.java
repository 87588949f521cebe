// Stand-in for the MegLive SDK's liveness data builder (no registry serves the SDK).
package com.megvii.meglive_sdk.util;

import org.json.JSONObject;

public class DeltaUtil {
    /** The result of this detection as JSON: failed type, failure reason, the action list and its count. */
    public static String buildLivenessData(int failedType, int failureReason, String actions, int actionCount) {
        try {
            return new JSONObject().put("liveness_type", "still").put("failed_type", failedType)
                    .put("liveness_failure_reason", failureReason).put("actions", actions == null ? "" : actions)
                    .put("action_count", actionCount).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
