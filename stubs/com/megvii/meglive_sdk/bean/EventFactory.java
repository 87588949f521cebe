// Stand-in for the MegLive SDK's event records (no registry serves the SDK): one JSON object per
// step of the detection, kept in the SDK log.
package com.megvii.meglive_sdk.bean;

import org.json.JSONObject;

public class EventFactory {
    /** Names of the engine's face quality types 0..13, as logged. */
    public static final String[] qualityErrorNames = {"none", "face_not_found", "face_pose", "face_incomplete",
            "face_not_in_box", "too_dark", "too_bright", "face_too_far", "face_too_close", "backlight",
            "face_not_frontal", "eyes_occluded", "mouth_occluded", "stay_still"};

    /** The engine's failed types plus one: failedType == finish - 1 passed, == timeout - 1 timed out. */
    public static class FailedType {
        public static final int finish = 1;
        public static final int timeout = 2;
    }

    public static JSONObject createEvent(String name, String sessionId, int flowType) {
        return createEventWithCode(name, sessionId, flowType, 0);
    }

    public static JSONObject createEventWithCode(String name, String sessionId, int flowType, int code) {
        JSONObject event = new JSONObject();
        try {
            event.put("type", name).put("session_id", sessionId).put("flow", flowType).put("code", code)
                    .put("time", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        return event;
    }
}
