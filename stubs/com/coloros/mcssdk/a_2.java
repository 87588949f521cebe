// Stand-in for the OPPO (ColorOS) push SDK "mcssdk" (not served by any registry): only the members
// the app calls, the PushManager: p(context) tells whether the phone is an OPPO one, J() is the
// instance and a(context, key, secret, callback) registers with the stand-in push server on the
// "oppo" channel; notify messages become notifications opening the app's
// com.dortefen.push.intercept.MESSAGER activity, pass-through ones go to the app's PushService.
package com.coloros.mcssdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.coloros.mcssdk.d.b;
import com.dortefen.stubs.push.VendorChannel;

import org.json.JSONObject;

import java.util.List;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static boolean p(Context context) {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static a_2 J() {
        return INSTANCE;
    }

    public void a(Context context, String appKey, String appSecret, final b callback) {
        final Context app = context.getApplicationContext();
        VendorChannel.register("oppo", appKey, app.getPackageName(), new VendorChannel.TokenCallback() {
            @Override
            public void onToken(String token) {
                callback.d(0, token);
                VendorChannel.listen(token, new VendorChannel.MessageCallback() {
                    @Override
                    public void onMessage(JSONObject msg) {
                        deliver(app, msg);
                    }
                });
            }

            @Override
            public void onError(String error) {
                callback.d(-1, error);
            }
        });
    }

    static void deliver(Context app, JSONObject msg) {
        if (msg.optBoolean("passthrough")) {
            Intent probe = new Intent("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE").setPackage(app.getPackageName());
            List<ResolveInfo> services = app.getPackageManager().queryIntentServices(probe, 0);
            for (ResolveInfo ri : services) {
                try {
                    PushService s = (PushService) Class.forName(ri.serviceInfo.name).newInstance();
                    s.processMessage(app, new com.coloros.mcssdk.e.a_2(msg.optString("content")));
                } catch (Exception ignored) {
                }
            }
            return;
        }
        Intent open = new Intent("com.dortefen.push.intercept.MESSAGER").setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("custom_title", msg.optString("title"))
                .putExtra("custom_description", msg.optString("description"))
                .putExtra("custom_content", msg.optString("content"));
        VendorChannel.notify(app, msg.optString("title"), msg.optString("description"),
                PendingIntent.getActivity(app, VendorChannel.nextRequestCode(), open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
