// Stand-in shared by the vendor push SDK stand-ins (Xiaomi, Huawei, Vivo, Oppo, Getui): it plays
// the vendor's push service, registering the app with the stand-in push server
// (com.dortefen.stubs.server.PushServer) for a channel token and fetching the messages the server
// queued for that token.
package com.dortefen.stubs.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VendorChannel {
    /** The vendor services' host in this stand-in: the push server's channel endpoints. */
    public static final String BASE = "https://bind.push.example/channel/";
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private static final Set<String> LISTENING = new HashSet<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int nextNotificationId = 7000;

    public interface TokenCallback {
        void onToken(String token);

        void onError(String error);
    }

    public interface MessageCallback {
        /** msg: msgid, title, description, content (the app's custom content), passthrough. */
        void onMessage(JSONObject msg);
    }

    private VendorChannel() {
    }

    /** Registers in the background; callbacks come on the main thread. */
    public static void register(final String type, final String appId, final String packageName,
                                final TokenCallback callback) {
        IO.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String token = new JSONObject(call("register?type=" + enc(type) + "&app=" + enc(appId)
                            + "&pkg=" + enc(packageName))).getString("token");
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onToken(token);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.toString());
                        }
                    });
                }
            }
        });
    }

    /** Keeps fetching the token's messages (long poll) and hands each one over on the main thread. */
    public static void listen(final String token, final MessageCallback callback) {
        synchronized (LISTENING) {
            if (!LISTENING.add(token)) {
                return;
            }
        }
        // Messages reach the app only through this daemon thread's polling of the HTTP endpoint,
        // so they stop when the app's process ends, unlike vendor system push, whose system
        // service receives notify messages while the app is not running.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        JSONArray list = new JSONArray(call("pull?token=" + enc(token)));
                        for (int i = 0; i < list.length(); i++) {
                            final JSONObject msg = list.getJSONObject(i);
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onMessage(msg);
                                }
                            });
                        }
                    } catch (Exception e) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                }
            }
        }, "vendor-push-" + token);
        t.setDaemon(true);
        t.start();
    }

    /** Posts the notification the vendor's system service would show for a notify message. */
    public static void notify(Context context, String title, String text, PendingIntent click) {
        // The app's own process posts this notification through NotificationManager, and on
        // Android 8 and later it creates the "vendor_push" channel itself; with vendor push, the
        // vendor's system service shows notify messages instead.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b = new Notification.Builder(context)
                .setContentTitle(title).setContentText(text).setAutoCancel(true)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_chat)
                .setContentIntent(click);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("vendor_push", "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
            b.setChannelId("vendor_push");
        }
        nm.notify(nextNotificationId++, b.build());
    }

    public static int nextRequestCode() {
        return nextNotificationId;
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static String call(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.close();
        try {
            if (conn.getResponseCode() != 200) {
                throw new IllegalStateException("http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
