// Stand-in for the MegLive SDK's event log (no registry serves the SDK): events of this detection,
// handed over with the detection data.
package com.megvii.meglive_sdk.util;

import org.json.JSONArray;

public class EventLog {
    private static JSONArray events = new JSONArray();

    public static synchronized void addEvent(Object event) {
        events.put(event);
    }

    public static synchronized String getSdkLog() {
        return events.toString();
    }
}
