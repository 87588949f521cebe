// Stand-in for the Huawei HMS push SDK (not served by any registry): only the members the app calls,
// HMSAgent registers with the stand-in push server on the "hw" channel; the token and the
// pass-through messages reach the app's PushReceiver, notify messages become notifications that
// open push://<package>:300/hwpush?param=<json> as HMS does.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dortefen.stubs.push.VendorChannel;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONObject;

public class HMSAgent {
    static Application app;

    public static boolean init(Application application) {
        app = application;
        return true;
    }

    /**
     * No connection is made here: the result is 0 whenever init has run and 1 otherwise, reported
     * at once with the activity unused, whereas HMS first connects to its own service before it
     * answers.
     */
    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(app == null ? 1 : 0);
    }

    public static final class Push {
        public static void getToken(GetTokenHandler handler) {
            final Context ctx = app;
            if (ctx == null) {
                handler.onResult(1);
                return;
            }
            handler.onResult(0);
            String appId = null;
            try {
                ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                appId = info.metaData == null ? null : String.valueOf(info.metaData.get("com.huawei.hms.client.appid"));
            } catch (Exception ignored) {
            }
            VendorChannel.register("hw", appId, ctx.getPackageName(), new VendorChannel.TokenCallback() {
                @Override
                public void onToken(String token) {
                    ctx.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(ctx.getPackageName())
                            .putExtra("device_token", token));
                    VendorChannel.listen(token, new VendorChannel.MessageCallback() {
                        @Override
                        public void onMessage(JSONObject msg) {
                            deliver(ctx, msg);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    static void deliver(Context ctx, JSONObject msg) {
        try {
            JSONObject data = new JSONObject().put("custom_title", msg.optString("title"))
                    .put("custom_description", msg.optString("description"))
                    .put("custom_content", msg.optString("content"));
            if (msg.optBoolean("passthrough")) {
                ctx.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).setPackage(ctx.getPackageName())
                        .putExtra("msg_data", data.toString().getBytes("UTF-8")));
                return;
            }
            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("push://" + ctx.getPackageName()
                    + ":300/hwpush?param=" + data)).setPackage(ctx.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VendorChannel.notify(ctx, msg.optString("title"), msg.optString("description"),
                    PendingIntent.getActivity(ctx, VendorChannel.nextRequestCode(), open,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } catch (Exception ignored) {
        }
    }
}
