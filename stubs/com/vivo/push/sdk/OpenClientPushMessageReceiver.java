// Stand-in for the vivo push SDK (not served by any registry): only the members the app calls,
// the base receiver the vivo service broadcasts to (action com.vivo.pushclient.action.RECEIVE).
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("regid".equals(intent.getStringExtra("type"))) {
            onReceiveRegId(context, intent.getStringExtra("regid"));
        } else if ("clicked".equals(intent.getStringExtra("type"))) {
            Map<String, String> params = new HashMap<>();
            params.put("custom_title", intent.getStringExtra("title"));
            params.put("custom_description", intent.getStringExtra("content"));
            params.put("custom_content", intent.getStringExtra("custom_content"));
            // Skip type is fixed at 0 and skip content at null here; the vivo SDK passes the
            // pushed message's own skip settings.
            onNotificationMessageClicked(context, new UPSNotificationMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), 0, null, params));
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);

    public abstract void onReceiveRegId(Context context, String regId);
}
