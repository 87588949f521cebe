// Stand-in for the vivo push SDK (not served by any registry): only the members the app calls,
// a notification message handed to the app on click.
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {
    String title;
    String content;
    int skipType;
    String skipContent;
    Map<String, String> params = new HashMap<>();

    public UPSNotificationMessage(String title, String content, int skipType, String skipContent, Map<String, String> params) {
        this.title = title;
        this.content = content;
        this.skipType = skipType;
        this.skipContent = skipContent;
        this.params = params;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getSkipType() {
        return skipType;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
