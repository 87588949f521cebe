// Stand-in for the Xiaomi MiPush SDK (not served by any registry): only the members the app calls,
// the base receiver the MiPush service broadcasts to; it unpacks the broadcast into the callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_RECEIVE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String ACTION_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, (MiPushMessage) intent.getSerializableExtra("message"));
        } else if (ACTION_ERROR.equals(action)) {
            onReceiveRegisterResult(context, (MiPushCommandMessage) intent.getSerializableExtra("command"));
        } else if (ACTION_RECEIVE.equals(action)) {
            if (intent.hasExtra("command")) {
                MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("command");
                onCommandResult(context, command);
                if ("register".equals(command.getCommand())) {
                    onReceiveRegisterResult(context, command);
                }
            } else if (intent.getBooleanExtra("clicked", false)) {
                onNotificationMessageClicked(context, (MiPushMessage) intent.getSerializableExtra("message"));
            } else {
                onReceivePassThroughMessage(context, (MiPushMessage) intent.getSerializableExtra("message"));
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    /**
     * Nothing in this stub ever calls this method, unlike MiPush, which calls it when the app
     * lacks permissions the SDK needs.
     */
    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
