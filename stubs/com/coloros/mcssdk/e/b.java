// Stand-in for the OPPO (ColorOS) push SDK "mcssdk" (not served by any registry): only the members
// the app calls, a CommandMessage handed to the app's PushService.
package com.coloros.mcssdk.e;

public class b {
    public int command;
    public int responseCode;
    public String content;

    @Override
    public String toString() {
        return "CommandMessage{command=" + command + ", code=" + responseCode + ", content=" + content + "}";
    }
}
