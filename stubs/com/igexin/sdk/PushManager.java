// Stand-in for the Getui push SDK (not served by any registry): only the members the app calls,
// initialisation: it starts the app's push service, registers with the stand-in push server on
// the "gt" channel (PUSH_APPID meta-data) for a client id and hands the client id and the
// transmission messages to the intent service the app registered.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.dortefen.stubs.push.VendorChannel;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends GTIntentService> intentServiceClass;
    private GTIntentService intentService;
    private String clientId;
    private Context registering;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class<?> userServiceClass) {
        final Context app = context.getApplicationContext();
        app.startService(new Intent(app, userServiceClass));
        if (registering == app) {
            return;
        }
        registering = app;
        String appId = null;
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            appId = info.metaData == null ? null : info.metaData.getString("PUSH_APPID");
        } catch (Exception ignored) {
        }
        VendorChannel.register("gt", appId, app.getPackageName(), new VendorChannel.TokenCallback() {
            @Override
            public void onToken(String token) {
                synchronized (PushManager.this) {
                    registering = null;
                    clientId = token;
                }
                GTIntentService s = service();
                if (s != null) {
                    s.onReceiveServicePid(app, Process.myPid());
                    s.onReceiveClientId(app, token);
                    s.onReceiveOnlineState(app, true);
                }
                VendorChannel.listen(token, new VendorChannel.MessageCallback() {
                    @Override
                    public void onMessage(JSONObject msg) {
                        GTIntentService s = service();
                        if (s == null) {
                            return;
                        }
                        try {
                            JSONObject payload = new JSONObject().put("title", msg.optString("title"))
                                    .put("content", msg.optString("description"))
                                    .put("custom_content", msg.optString("content"));
                            s.onReceiveMessageData(app, new GTTransmitMessage("task-" + msg.optString("msgid"),
                                    msg.optString("msgid"), payload.toString().getBytes("UTF-8")));
                        } catch (Exception ignored) {
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
                synchronized (PushManager.this) {
                    registering = null;
                }
            }
        });
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> cls) {
        if (intentServiceClass != cls) {
            intentServiceClass = cls;
            intentService = null;
        }
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /**
     * The intent service is created here with newInstance and never started by Android, so it has
     * no context of its own and only the context passed to each callback is usable; Getui runs it
     * as a started Android service instead.
     */
    private synchronized GTIntentService service() {
        if (intentService == null && intentServiceClass != null) {
            try {
                intentService = intentServiceClass.newInstance();
            } catch (Exception ignored) {
            }
        }
        return intentService;
    }
}
