/*
 * Adds three page-event fields to the inherited callback decoding, each kept as the raw string
 * from the JSON.
 */
package com.dortefen.loginsdk.hybrid.action;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class PageEventAction extends CallbackAction {

    private String eventType;
    private String closePage;
    private String clearData;

    @Override
    public void decode(JSONObject data) {
        // The parent runs first and checks for null itself, so this method returns early on null
        // only after the parent has run.
        super.decode(data);
        if (data == null) {
            return;
        }
        // Each key is copied only when present. An absent key leaves its field at the previous
        // value, which is null for a fresh object.
        if (data.has("eventType")) {
            setEventType(data.optString("eventType"));
        }
        if (data.has("closePage")) {
            setClosePage(data.optString("closePage"));
        }
        if (data.has("clearData")) {
            setClearData(data.optString("clearData"));
        }
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getClosePage() {
        return closePage;
    }

    public void setClosePage(String closePage) {
        this.closePage = closePage;
    }

    public String getClearData() {
        return clearData;
    }

    public void setClearData(String clearData) {
        this.clearData = clearData;
    }
}
