/*
 * Turns a pushed FMessage into a system notification. showNotification first checks through
 * isNotificationEnabled that the app may post notifications and records the outcome on the
 * message. It then builds the notification, attaches a broadcast PendingIntent that hands the
 * message back to the app on tap, creates a per-message channel on Android O and later, and posts
 * it. The static counter sNextNotificationID supplies both the PendingIntent request code and the
 * notification id, and it advances after each post. gotoNotificationSetting and getSmallIcon are
 * standalone helpers.
 */
package com.dortefen.jr.push.utils;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.adups.trace.Trace;
import com.dortefen.jr.push.Constants;
import com.dortefen.jr.push.FMessage;
import com.dortefen.jr.push.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FPushNotificationUtil {
    public static final String TAG = "FPushNotificationUtil";

    private static final String LARGE_ICON_NAME = "ic_fpush_large";
    private static final String SMALL_ICON_NAME = "ic_fpush_small";
    /**
     * The next id to post under. It starts at 580000, grows by one per posted notification, and is
     * shared by all callers in the process.
     */
    public static int sNextNotificationID = 580000;


    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";


    /**
     * Reads the OP_POST_NOTIFICATION app-op through reflection. Below KitKat it is always true.
     * Where the reflection fails (a platform that hides the app-op), the public
     * NotificationManagerCompat check answers instead.
     */
    public static boolean isNotificationEnabled(Context context, ApplicationInfo applicationInfo) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int uid = applicationInfo.uid;
        String pkg = applicationInfo.packageName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // OP_POST_NOTIFICATION is a static field, so the object passed to get is ignored;
                // the boxed result is the op code handed to checkOpNoThrow.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; every other mode returns false.
                return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            return true;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * On Android O and later this opens the app's notification settings page, and before that the
     * app details page; FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an
     * activity.
     */
    public static void gotoNotificationSetting(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 如果 {@link FMessage#getSoundUri()} 是一个无效的 URI , 则弹出通知会无声音
     */
    @SuppressWarnings("deprecation")
    public static void showNotification(Context context, FMessage fMessage) {
        //check status
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String packageName = context.getPackageName();

        // With no application info, the message gets the invalid-package code and nothing is
        // posted.
        if (applicationInfo == null) {
            fMessage.setHandleResult(Constants.ErrorCode.HANDLE_RESULT_INVALID_PKG);
            Log.e("Notification", "can't find package " + packageName);
            return;
        }

        // The handle result is set to NONE as soon as notifications are allowed and before the
        // later early returns, so an empty title or a missing NotificationManager still leaves
        // NONE.
        boolean enabled = isNotificationEnabled(context, applicationInfo);
        if (enabled) {
            fMessage.setHandleResult(Constants.ErrorCode.NONE);
        } else {
            fMessage.setHandleResult(Constants.ErrorCode.NOTIFICATION_SWITCH_FORBID);
            Log.e("Notification", " package " + applicationInfo.packageName + " 's notification switch has been forbidden");
            return;
        }

        if (TextUtils.isEmpty(fMessage.getTitle())) {
            Trace.d(TAG, "title is null...");
            return;
        }

        Notification.Builder builder = new Notification.Builder(context).setContentTitle(fMessage.getTitle())
                .setContentText(fMessage.getDescription())
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setTicker(fMessage.getTicker())
                .setSmallIcon(getSmallIcon(context, packageName))
                .setPriority(Notification.PRIORITY_DEFAULT);

        // Category needs API 21 or later (above KITKAT_WATCH). An empty category is replaced by
        // the package name and written back into the message.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            if (TextUtils.isEmpty(fMessage.getCategory())) {
                fMessage.setCategory(packageName);
            }

            builder.setCategory(fMessage.getCategory());
        }

        // Only a thrown exception is caught here; the notification is still posted, just without a
        // custom sound.
        if (!TextUtils.isEmpty(fMessage.getSoundUri())) {
            try {
                builder.setSound(Uri.parse(fMessage.getSoundUri()));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Notification", "invalid sound uri " + fMessage.getSoundUri());
            }
        }

        //处理通知样式
        int notifyType = fMessage.getNotifyType();
        // notifyType -1 means use all system defaults. Otherwise bit 1 adds sound, bit 2 adds
        // vibration and bit 4 adds lights. For example, 3 gives sound plus vibration, while 0 or 8
        // set no defaults at all.
        if (notifyType == -1) { // 系统默认样式,使用用户设置
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            int defaults = 0;
            if ((notifyType & 1) != 0) {
                defaults = Notification.DEFAULT_SOUND;
            }
            if ((notifyType & 2) != 0) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
            if ((notifyType & 4) != 0) {
                defaults |= Notification.DEFAULT_LIGHTS;
            }
            if (defaults != 0) { // 都不设置,按照系统默认,所以这里先判断一把
                builder.setDefaults(defaults);
            }
        }

        // The tap is delivered as a broadcast limited to this package, carrying the whole message
        // under the MESSAGE extra.
        Intent clickIntent = new Intent("com.dortefen.jr.push.NOTIFICATION");
        clickIntent.setPackage(context.getPackageName());
        clickIntent.putExtra("MESSAGE", fMessage);
        // Each post uses its notification id as the request code, so every notification keeps
        // its own PendingIntent and a tap delivers that notification's message.
        PendingIntent clickActionIntent = PendingIntent.getBroadcast(context, sNextNotificationID, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(clickActionIntent);

        // show notification
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // There is one channel per package and notifyId, so messages with different notifyId
            // values land in separate channels, all under one group named after the package.
            String channel_id = packageName + ":" + fMessage.getNotifyId();
            builder.setChannelId(channel_id);

            NotificationChannelGroup group = new NotificationChannelGroup(packageName, context.getPackageName());
            nm.createNotificationChannelGroup(group);

            NotificationChannel channel = new NotificationChannel(channel_id, packageName,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(fMessage.getDescription());
            channel.setGroup(packageName);
            channel.setShowBadge(context.getPackageName().equals(packageName));
            // Vibration follows bit 2 of notifyType; with -1 every bit is set, so the default
            // style vibrates.
            channel.enableVibration((notifyType & 2) != 0);
            channel.enableLights(true);
            nm.createNotificationChannel(channel);
        }

        // Post-increment: this notification uses the same id as its PendingIntent's request code,
        // and the next call gets the following number.
        nm.notify(sNextNotificationID++, builder.build());
    }

    /**
     * Looks up a drawable named ic_fpush_small in the given package's resources. getIdentifier
     * returns 0 when there is none, and that case or any exception falls back to the library's own
     * icon.
     */
    public static int getSmallIcon(Context context, String packageName) {
        try {
            Resources res = context.getResources();
            int icon = 0;
            if (res != null) {
                icon = res.getIdentifier(SMALL_ICON_NAME, "drawable", packageName);
            }

            if (icon == 0) {
                return R.drawable.ic_fpush_small;
            } else {
                return icon;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.drawable.ic_fpush_small;
    }
}
