// Stand-in for the OPPO (ColorOS) push SDK "mcssdk" (not served by any registry): only the members
// the app calls, a AppMessage handed to the app's PushService.
package com.coloros.mcssdk.e;

public class a_2 {
    private final String content;

    public a_2(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "AppMessage{content=" + content + "}";
    }
}
