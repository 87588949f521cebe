// Stand-in for the vivo push SDK (not served by any registry): only the members the app calls,
// turnOnPush registers with the stand-in push server on the "vivo" channel; notify messages are
// shown as notifications whose click reaches the app's OpenClientPushMessageReceiver.
package com.vivo.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dortefen.stubs.push.VendorChannel;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.util.VivoPushException;

import org.json.JSONObject;

public class PushClient {
    private static PushClient instance;
    private final Context app;
    private boolean initialized;

    private PushClient(Context context) {
        app = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new PushClient(context);
        }
        return instance;
    }

    private String meta(String key) {
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public void checkManifest() throws VivoPushException {
        if (meta("com.vivo.push.app_id") == null || meta("com.vivo.push.api_key") == null) {
            throw new VivoPushException("com.vivo.push.app_id / api_key meta-data missing");
        }
        Intent probe = new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(app.getPackageName());
        if (app.getPackageManager().queryBroadcastReceivers(probe, 0).isEmpty()) {
            throw new VivoPushException("no receiver for " + OpenClientPushMessageReceiver.ACTION);
        }
    }

    public void initialize() {
        initialized = true;
    }

    /** Only vivo phones carry the vivo push service. */
    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void turnOnPush(final IPushActionListener listener) {
        if (!initialized || !isSupport()) {
            listener.onStateChanged(101);
            return;
        }
        VendorChannel.register("vivo", meta("com.vivo.push.app_id"), app.getPackageName(), new VendorChannel.TokenCallback() {
            @Override
            public void onToken(String token) {
                PushManager.getInstance(app).regId = token;
                listener.onStateChanged(0);
                app.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(app.getPackageName())
                        .putExtra("type", "regid").putExtra("regid", token));
                VendorChannel.listen(token, new VendorChannel.MessageCallback() {
                    @Override
                    public void onMessage(JSONObject msg) {
                        Intent click = new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(app.getPackageName())
                                .putExtra("type", "clicked").putExtra("title", msg.optString("title"))
                                .putExtra("content", msg.optString("description"))
                                .putExtra("custom_content", msg.optString("content"));
                        VendorChannel.notify(app, msg.optString("title"), msg.optString("description"),
                                PendingIntent.getBroadcast(app, VendorChannel.nextRequestCode(), click,
                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    }
                });
            }

            @Override
            public void onError(String error) {
                listener.onStateChanged(1003);
            }
        });
    }
}
