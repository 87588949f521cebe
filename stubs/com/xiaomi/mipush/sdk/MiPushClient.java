// Stand-in for the Xiaomi MiPush SDK (not served by any registry): only the members the app calls,
// registration: the app gets a regId from the stand-in push server on the "mi" channel, and the
// messages for it reach the app's PushMessageReceiver as the MiPush service would send them.
package com.xiaomi.mipush.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dortefen.stubs.push.VendorChannel;

import org.json.JSONObject;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        registerPush(context, appId, appKey, null);
    }

    /**
     * The appKey and the configuration are not used in this stub, unlike MiPush, which sends the
     * key with the registration and applies the configuration's options.
     */
    public static void registerPush(final Context context, String appId, String appKey,
                                    PushConfiguration configuration) {
        final Context app = context.getApplicationContext();
        Logger.log("registerPush " + appId);
        VendorChannel.register("mi", appId, app.getPackageName(), new VendorChannel.TokenCallback() {
            @Override
            public void onToken(String token) {
                MiPushCommandMessage command = new MiPushCommandMessage();
                command.command = "register";
                command.arguments.add(token);
                send(app, PushMessageReceiver.ACTION_RECEIVE, new Intent().putExtra("command", command));
                VendorChannel.listen(token, new VendorChannel.MessageCallback() {
                    @Override
                    public void onMessage(JSONObject msg) {
                        deliver(app, msg);
                    }
                });
            }

            @Override
            public void onError(String error) {
                MiPushCommandMessage command = new MiPushCommandMessage();
                command.command = "register";
                command.resultCode = 70000001L;
                command.reason = error;
                send(app, PushMessageReceiver.ACTION_ERROR, new Intent().putExtra("command", command));
            }
        });
    }

    static void deliver(Context app, JSONObject msg) {
        MiPushMessage m = new MiPushMessage();
        m.messageId = msg.optString("msgid");
        m.title = msg.optString("title");
        m.description = msg.optString("description");
        m.content = msg.optString("content");
        if (msg.optBoolean("passthrough")) {
            send(app, PushMessageReceiver.ACTION_RECEIVE, new Intent().putExtra("message", m));
            return;
        }
        send(app, PushMessageReceiver.ACTION_ARRIVED, new Intent().putExtra("message", m));
        Intent click = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("message", m).putExtra("clicked", true);
        VendorChannel.notify(app, m.title, m.description, PendingIntent.getBroadcast(app,
                VendorChannel.nextRequestCode(), click, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    private static void send(Context app, String action, Intent intent) {
        app.sendBroadcast(intent.setAction(action).setPackage(app.getPackageName()));
    }
}
