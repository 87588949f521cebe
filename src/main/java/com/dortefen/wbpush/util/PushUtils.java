/*
 * Static helpers for a push client: they gather device and network identifiers into a DeviceInfo
 * record, post pass-through push messages as system notifications, check permissions and which
 * process is running, and hold the endpoint URLs and flags that other code reads. Shared static
 * state links the steps. productionMode picks both the endpoint set built by readConfig and the
 * preferences file returned by getPrefs. DEBUG gates every logDebug line. launcherIconId and
 * launcherActivityName are filled lazily by getLauncherIconId and then reused when building the
 * tap intent. readConfig must run before the URL fields are read, since until then they hold empty
 * strings. Most getters catch their own failures and return an empty string instead of throwing.
 */
package com.dortefen.wbpush.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.R;
import com.dortefen.wbpush.core.PushConstants;
import com.dortefen.wbpush.parameter.bean.DeviceInfo;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.receiver.NotificationClickedReceiver;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PushUtils {
    /**
     * Every log line is written under this tag; the caller's own tag goes into the message text
     * through logDebug and logError.
     */
    public static String TAG = "PushUtils";
    public static boolean updateHmsEnabled;
    private static boolean verboseEnabled;
    private static boolean traceEnabled;

    /**
     * Chooses between the production and test endpoint domains in readConfig and between the two
     * preference files in getPrefs; URLs already built do not change until readConfig runs again.
     */
    public static volatile boolean productionMode = true;

    public static volatile boolean jumpEnabled = true;

    /**
     * The only switch for logDebug output; logError ignores it.
     */
    public static volatile boolean DEBUG;
    public static volatile boolean debugLogEnabled = false;

    public static volatile boolean pushEnabled = true;
    /**
     * Cached by showPassThroughNotification; 0 means not found yet, so the lookup is retried on
     * each notification until it finds a match.
     */
    public static int launcherIconId;
    /**
     * Set as a side effect of getLauncherIconId; when non-null the launch intent targets this
     * exact activity, otherwise only the package.
     */
    public static String launcherActivityName;
    public static String wpushKey = "";

    /**
     * With the dots removed, the version sent in DeviceInfo is "1400".
     */
    private static final String sdkVersion = "1.4.0.0".replace(".", "");
    /**
     * These endpoint fields stay empty until readConfig fills them.
     */
    public static String deviceIdUrl = "";
    public static String bindTokenUrl = "";
    public static String bindUserUrl = "";
    public static String bindAliasUrl = "";
    public static String unbindUserUrl = "";
    public static String msgReportUrl = "";
    public static String liveReportUrl = "";

    /**
     * The parameter shadows the class TAG, so output always goes under PushUtils.TAG with the
     * caller's tag as a prefix, e.g. logDebug("X", "hi") logs "X:hi".
     */
    public static void logDebug(String TAG, String logContent) {
        if (DEBUG) {
            Log.d(PushUtils.TAG, TAG + ":" + logContent);
        }
    }

    /**
     * Unlike logDebug, this always writes, whatever DEBUG holds.
     */
    public static void logError(String TAG, String logContent) {
        Log.e(PushUtils.TAG, TAG + ":" + logContent);
    }

    /**
     * Fills a fresh DeviceInfo from the individual getters; since most return an empty string on a
     * missing permission or a failure, the record can come back partly blank rather than the call
     * failing. Location is always sent as an empty latitude and longitude.
     */
    public static DeviceInfo buildDeviceInfo(Context context, String pushAppId, String pushPackageName) {
        DeviceInfo deviceInfo = new DeviceInfo();

        deviceInfo.brand = getBrand();
        deviceInfo.imei = getImei(context);
        deviceInfo.mac = getWifiMac(context);
        deviceInfo.appver = getAppVersion(context);
        deviceInfo.devtmodel = getDeviceModel();
        deviceInfo.osver = getOsVersion();
        deviceInfo.appid = pushAppId;
        deviceInfo.pn = pushPackageName;
        deviceInfo.ip = getIp(context);
        deviceInfo.sdkversion = sdkVersion;

        // Can be null when context is null, unlike the other identifier fields, which fall back to
        // an empty string.
        deviceInfo.android_id = getAndroidId(context);

        deviceInfo.bt_mac = getBtMac(context);
        deviceInfo.pseudo_unique_id = getPseudoUniqueId();
        deviceInfo.location = new DeviceInfo.Location();
        deviceInfo.location.lat = "";
        deviceInfo.location.lon = "";

        return deviceInfo;
    }

    /*** 获取versionName */
    public static String getAppVersion(Context context) {
        // Starts empty so that a lookup failure caught below also yields an empty string.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (version == null || version.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return version;
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return null;
        }
        return context.getPackageName();
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取IMEI码
     */
    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        if (context == null) {
            logError(TAG, "getIMEI error:context is null");
            return "";
        }
        String imei = "";
        // Without READ_PHONE_STATE the result stays empty; below API 23 checkPermission reports
        // granted without asking the system, so the read is always attempted there.
        if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    // Any exception, such as a SecurityException, is logged and leaves imei empty.
                    imei = telephonyManager.getDeviceId();
                } catch (Exception e) {
                    logError(TAG, "getIMEI error:" + e.toString());
                }
            }
        } else {
            logDebug(TAG, "getIMEI READ_PHONE_STATE is no allow!");
        }
        return imei;
    }

    /**
     * 获取设备自己的Mac地址
     */
    @SuppressLint("HardwareIds")
    public static String getWifiMac(Context context) {
        if (context == null) {
            logError(TAG, "getMAC error:context is null");
            return "";
        }
        String mac = "";
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                return mac;
            }
            WifiInfo info = wm.getConnectionInfo();
            // If getConnectionInfo returns null, the resulting NullPointerException lands in the
            // generic catch and an empty string is returned.
            mac = info.getMacAddress();
        } catch (NoSuchFieldError e) {
            // NoSuchFieldError is an Error, not an Exception, so catch (Exception) would not stop
            // it; hence this separate handler.
            logError(TAG, "getMAC error: WifiManager exception" + e.toString());
        } catch (Exception e) {
            logError(TAG, "getMAC error: WifiManager exception" + e.toString());
        }
        return mac;
    }

    /**
     * 获取WiFi环境下的IP地址
     */
    public static String getWifiIp(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Returns an empty string whenever Wi-Fi is off, so getIp then falls back to scanning
        // interfaces.
        if (wm != null && wm.isWifiEnabled()) {
            String wifiIp = "";
            try {
                int ipInt = wm.getConnectionInfo().getIpAddress();
                // An address of 0 means none is assigned yet, and the result stays empty.
                if (ipInt != 0) {
                    wifiIp = intToIp(ipInt);
                }
            } catch (Exception e) {
                logError(TAG, "getIPByWIFI error: " + e.toString());
            }
            logDebug(TAG, "getIPByWIFI:" + wifiIp);
            return wifiIp;
        }
        return "";
    }

    /**
     * Returns the first non-loopback address in the order the interfaces and their addresses are
     * enumerated, which can be an IPv6 or link-local address.
     */
    public static String getInternetIp(Context context) {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> enumeration = networkInterface.getInetAddresses();
                while (enumeration.hasMoreElements()) {
                    InetAddress inetAddress = enumeration.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        logDebug(TAG, "getIPByInternet:" + inetAddress.getHostAddress());
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            logError("getIPByInternet IpAddress", "" + e.toString());
        }
        return "";
    }

    public static String getIp(Context context) {
        String ip = getWifiIp(context); //优先获取wifi环境下的IP
        if (TextUtils.isEmpty(ip)) {
            ip = getInternetIp(context);
        }
        logDebug(TAG, "getIP:" + ip);
        return ip;
    }

    /**
     * The int holds the first octet in its lowest byte, so bytes are read from low to high:
     * 0x0101A8C0 gives 192.168.1.1. Masking each shifted value with 0xFF keeps the top octet
     * positive even when the int is negative.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * 获取当前顶部Activity的包名
     */
    private static String getTopActivityPackage(
            Context context) {
        ActivityManager am;
        String topActivity = null;
        am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (am != null) {
            @SuppressLint("ObsoleteSdkInt")
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                topActivity = tasks.get(0).topActivity.getPackageName();
            }
        }

        return topActivity;
    }

    public static String urlDecode(String str) {
        // Null, empty and undecodable input all return an empty string, so callers cannot tell
        // them apart; e.g. "a%20b+c" decodes to "a b c", while a bad escape such as "%zz" makes
        // decode throw and yields "".
        if (str != null && !str.equals("")) {
            try {
                return URLDecoder.decode(str, "UTF-8");
            } catch (Exception e) {
                logError(TAG, "toURLEncoded error:" + str + " exception:" + e);
                return "";
            }
        }
        logDebug(TAG, "toURLEncoded error:" + str);
        return "";
    }


    /**
     * Posts one notification for a pass-through message; other message types and null inputs
     * return silently. It builds a launcher intent, picks a builder by API level, then replaces
     * the notification's content intent with a broadcast to NotificationClickedReceiver carrying
     * the whole message as JSON, so a tap goes to that receiver rather than straight to the
     * launcher activity.
     */
    public static void showPassThroughNotification(final Context context, final PushMessageModel pushMessageModel) {
        if (pushMessageModel == null || pushMessageModel.serveMessage == null || context == null) {
            logDebug(TAG, "NotificationPassThrough pushMessageModel == null || pushMessageModel.serveMessage == null || context == null is true");
            return;
        }

        if (pushMessageModel.messageType != Push.MessageType.PassThrough) {
            return;
        }

        // Must run before launcherActivityName is read in the intent step below, because this
        // lookup also sets that field.
        if (launcherIconId == 0) {
            launcherIconId = getLauncherIconId(getPackageName(context), context);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            logError(TAG, "NotificationPassThrough notificationManager is null");
            return;
        }

        // Element 0 is the small icon and element 1 the large one.
        int[] defaultIconsArra = getDefaultPushIcons(context, launcherIconId);
        long when = System.currentTimeMillis();

        Intent appInnerintent = new Intent(Intent.ACTION_MAIN);
        appInnerintent.addCategory(
                Intent.CATEGORY_LAUNCHER);
        if (launcherActivityName != null) {
            appInnerintent.setClassName(getPackageName(context), launcherActivityName);
        } else {
            appInnerintent.setPackage(getPackageName(context));
        }
        appInnerintent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent contentIntennt = PendingIntent.getActivity(context.getApplicationContext(), 0, appInnerintent, 0);

        Notification notification;
        // Builder choice by API level: 26 and up needs a notification channel, 16 and up uses
        // Notification.Builder.build, 11 and up the older getNotification, and anything older
        // fills the Notification fields directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = build26Notification(notificationManager, defaultIconsArra, when, pushMessageModel, contentIntennt, context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = build16Notification(defaultIconsArra, when, pushMessageModel, contentIntennt, context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            notification = build11Notification(defaultIconsArra, when, pushMessageModel, contentIntennt, context);
        } else {
            notification = build8Notification(defaultIconsArra, when, pushMessageModel, contentIntennt, context);
        }

        logDebug(TAG, "notificationPassThrough ActivityPackageName:" + getTopActivityPackage(context) + " getAPPPackageName:" + getPackageName(context) +
                " intentUri:" + pushMessageModel.serveMessage.intent_uri);

        Intent clickIntent = new Intent(context, NotificationClickedReceiver.class);
        clickIntent.setAction(PushConstants.clickAction);
        // Using the message id as MIME type makes the click intents of different messages unequal
        // under Intent.filterEquals; with request code 0 and no flags, equal intents would share
        // one PendingIntent and keep the first message's extras.
        clickIntent.setType(pushMessageModel.serveMessage.msgid);
        JSONObject jsonObject = new JSONObject();
        // The model serializes itself into this object, which travels as a string extra for the
        // receiver to decode.
        pushMessageModel.encode(jsonObject);
        clickIntent.putExtra("push_message_model", jsonObject.toString());

        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, 0);
        notification.contentIntent = clickPendingIntent;

        Random random = new Random();

        // A random id in [0, Integer.MAX_VALUE) gives each message its own notification instead of
        // replacing an earlier one.
        int notifyID = random.nextInt(Integer.MAX_VALUE);

        notificationManager.notify(notifyID, notification);

        logDebug(TAG, "NotificationPassThrough notifyID:" + notifyID);
    }

    /**
     * Scans every launcher activity on the device, sorted by display label, and returns the icon
     * resource of the first one whose package matches targetPackageName, ignoring case, recording
     * its class name in launcherActivityName. With no match it returns 0 and leaves
     * launcherActivityName as it was; a null context returns 0 at once.
     */
    public static int getLauncherIconId(String targetPackageName, Context context) {
        if (context == null) {
            return 0;
        } else {
            int iconId = 0;
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            List list = packageManager.queryIntentActivities(intent, 0);
            Collections.sort(list, new ResolveInfo.DisplayNameComparator(packageManager));
            Iterator iterator = list.iterator();

            ResolveInfo info;
            String packageName;
            // The do-while skips entries with an empty or non-matching package and leaves through
            // the return inside it when the list runs out.
            do {
                if (!iterator.hasNext()) {
                    return iconId;
                }

                info = (ResolveInfo) iterator.next();
                packageName = info.activityInfo.packageName;
            } while (TextUtils.isEmpty(packageName) || !packageName.equalsIgnoreCase(targetPackageName));

            iconId = info.getIconResource();
            launcherActivityName = info.activityInfo.name;
            logDebug(TAG, "getLauncherIconID" + " pkgName:" + packageName + " activityName:" + launcherActivityName);
            return iconId;
        }
    }


    /**
     * Same content as the older builders, but the builder comes from createChannelBuilder so it is
     * tied to a channel; FLAG_AUTO_CANCEL is added after build so a tap dismisses the
     * notification.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static Notification build26Notification(NotificationManager notificationManager, int[] defaultIconsArra, long when,
                                                    PushMessageModel pushMessageModel, PendingIntent contentIntennt, Context context) {
        logDebug(TAG, "build26Notification");
        Notification.Builder builder = createChannelBuilder(context, notificationManager, pushMessageModel);
        builder.setContentText(pushMessageModel.description);
        builder.setContentTitle(pushMessageModel.title);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        builder.setContentIntent(contentIntennt);
        builder.setSmallIcon(defaultIconsArra[0]);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), defaultIconsArra[1]));
        builder.setWhen(when);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * Every channel call goes through reflection, and any failure is caught, so the builder is
     * returned without a channel rather than throwing.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static Notification.Builder createChannelBuilder(Context context, NotificationManager notificationManager,
                                                             PushMessageModel pushMessageModel) {
        Notification.Builder builder = new Notification.Builder(context);
        // 适配8.0以上设置通知渠道
        try {
            String channelId;
            String channelName;
            channelId = pushMessageModel.serveMessage.channel_id;
            channelName = pushMessageModel.serveMessage.channel_name;
            // Without a channel id in the message, the default id and name are used.
            if (TextUtils.isEmpty(channelId)) {
                channelId = "default_channel_mi_push";
                channelName = "notification";
            }
            Method getNotificationChannel = notificationManager.getClass().getMethod("getNotificationChannel", String.class);
            Object notificationChannel = getNotificationChannel.invoke(notificationManager, channelId);
            // A message naming a channel that does not exist yet is moved to the default channel,
            // e.g. an unregistered "promo" id posts on the default one; only the default channel
            // is ever created here, with high importance.
            if (notificationChannel == null) {
                if (!channelId.equalsIgnoreCase("default_channel_mi_push")) {
                    channelId = "default_channel_mi_push";
                    channelName = "notification";
                }
                Class<?> channelClass = Class.forName("android.app.NotificationChannel");
                Constructor c = channelClass.getConstructor(String.class, CharSequence.class, int.class); //获取实例化的参数类型
                notificationChannel = c.newInstance(channelId, channelName, NotificationManager.IMPORTANCE_HIGH); //进行实例化
                Method method = notificationManager.getClass().getMethod("createNotificationChannel", channelClass); //获取createNotificationChannel方法，第一个参数，这里需要注意，不要写成了NotificationChannel.class
                method.invoke(notificationManager, notificationChannel);
            }
            Method method = builder.getClass().getMethod("setChannelId", String.class);
            method.invoke(builder, channelId);
        } catch (Exception e) {
            logError(TAG, "设置通知渠道错误: " + e.toString());
        }
        return builder;
    }

    /**
     * Identical to build26 apart from the channel setup.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static Notification build16Notification(int[] defaultIconsArra, long when,
                                                    PushMessageModel pushMessageModel, PendingIntent contentIntennt, Context context) {
        logDebug(TAG, "build16Notification");
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentText(pushMessageModel.description);
        builder.setContentTitle(pushMessageModel.title);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        builder.setContentIntent(contentIntennt);
        builder.setSmallIcon(defaultIconsArra[0]);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), defaultIconsArra[1]));
        builder.setWhen(when);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * build() needs API 16, so the deprecated getNotification is used at this level.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Notification build11Notification(int[] defaultIconsArra, long when,
                                                    PushMessageModel pushMessageModel, PendingIntent contentIntennt, Context context) {
        logDebug(TAG, "build11Notification");
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentText(pushMessageModel.description);
        builder.setContentTitle(pushMessageModel.title);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        builder.setContentIntent(contentIntennt);
        builder.setSmallIcon(defaultIconsArra[0]);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), defaultIconsArra[1]));
        builder.setWhen(when);
        Notification notification = builder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * Without Notification.Builder, the fields are set directly and the title and text go through
     * the reflected setLatestEventInfo; if that call fails, the notification is still returned
     * without them. The icon here is element 1 of the icon array, while the builders use element
     * 0.
     */
    @SuppressWarnings("deprecation")
    private static Notification build8Notification(int[] defaultIconsArra, long when,
                                                   PushMessageModel pushMessageModel, PendingIntent contentIntennt, Context context) {
        logDebug(TAG, "build8Notification");
        Notification notification = new Notification();
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        CharSequence contentTitle = pushMessageModel.title;
        CharSequence contentText = pushMessageModel.description;
        notification.icon = defaultIconsArra[1];
        notification.when = when;
        notification.contentIntent = contentIntennt;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        try {
            @SuppressLint("PrivateApi")
            Class<?> notificationCls = Class.forName("android.app.Notification");
            Method method = notificationCls.getMethod("setLatestEventInfo", new Class[]{Context.class, CharSequence.class, CharSequence.class, PendingIntent.class});
            method.setAccessible(true);
            method.invoke(notification, context, contentTitle, contentText, contentIntennt);
        } catch (Exception e) {
            logError(TAG, "reflect invoke setLatestEventInfo failed!" + e.toString());
        }
        return notification;
    }

    /**
     * 优先使用mipush_*图标资源，都没有则使用应用图标
     */
    private static int[] getDefaultPushIcons(Context context, int fallbackIconId) {
        int[] resIDs = new int[2];
        resIDs[0] = 0;
        resIDs[1] = 0;
        try {
            // Each name is looked up as a drawable first and then as a mipmap.
            resIDs[0] = context.getResources().getIdentifier("mipush_small_notification", "drawable", getPackageName(context));
            resIDs[1] = context.getResources().getIdentifier("mipush_notification", "drawable", getPackageName(context));
            if (resIDs[0] == 0) {
                resIDs[0] = context.getResources().getIdentifier("mipush_small_notification", "mipmap", getPackageName(context));
            }
            if (resIDs[1] == 0) {
                resIDs[1] = context.getResources().getIdentifier("mipush_notification", "mipmap", getPackageName(context));
            }

            // If only one of the two is found, it fills both slots, e.g. small missing and large
            // found as id 42 gives {42, 42}.
            if (resIDs[0] != 0 || resIDs[1] != 0) {
                if (resIDs[0] == 0) {
                    resIDs[0] = resIDs[1];
                } else if (resIDs[1] == 0) {
                    resIDs[1] = resIDs[0];
                }
            } else {
                // With neither found, both slots take the application icon, or its logo when the
                // icon is 0.
                resIDs[0] = context.getApplicationInfo().icon;
                if (resIDs[0] == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    resIDs[0] = context.getApplicationInfo().logo;
                }
                resIDs[1] = resIDs[0];
            }
        } catch (Exception ex) {
            // Any lookup failure falls back to the launcher icon id passed in, which is 0 if that
            // lookup also failed.
            resIDs[0] = fallbackIconId;
            resIDs[1] = fallbackIconId;
            logError(TAG, "getUserDefaultPushIcon exception: " + ex.toString());
        }

        return resIDs;
    }

    /**
     * All five must be granted, and && stops at the first missing one. Below API 23 permissions
     * are granted at install time, so it reports true without checking.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasRequiredPermissions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                checkPermission(context, Manifest.permission.READ_PHONE_STATE) &&
                checkPermission(context, Manifest.permission.WRITE_SETTINGS) &&
                checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermission(Context context, String permission) {
        try {
            // Below API 23 returns true without asking the system; otherwise it checks this
            // process's own pid and uid, and any exception counts as not granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            if (context == null) {
                return false;
            }
            // A null permission always gives false.
            if (permission != null
                    && context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            logDebug(TAG, "checkSelfPermission permission " + permission + " is not allowed");
            return false;
        } catch (Exception e) {
            logError(TAG, "checkSelfPermission exception: " + e.toString());
            return false;
        }
    }

    /**
     * 获取当前进程名
     */
    private static String getCurProcessName(Context context) {
        // Returns an empty string when the service or the process list is unavailable or no entry
        // matches this pid.
        int pid = android.os.Process.myPid();
        String procName = "";
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            logError(TAG, "getCurProcessName activityManager is null");
            return procName;
        }

        if (activityManager.getRunningAppProcesses() == null) {
            logError(TAG, "getCurProcessName getRunningAppProcesses is null");
            return procName;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                logDebug(TAG, "getCurProcessName appProcess.processName:" + appProcess.processName);
                return appProcess.processName;
            }
        }
        return procName;
    }

    /**
     * The main process is the one named exactly like the package; secondary processes carry a
     * ":suffix" and fail the equals check. Any error returns false.
     */
    public static boolean isMainProcess(Context context) {
        boolean ret = false;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                logError(TAG, "getCurProcessName activityManager is null");
                return ret;
            }
            if (activityManager.getRunningAppProcesses() == null) {
                logError(TAG, "getCurProcessName getRunningAppProcesses is null");
                return ret;
            }
            int pid = android.os.Process.myPid();
            String appPackageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid && appPackageName.equals(appProcess.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            logError(TAG, "isMainProcess error: " + e.toString());
        }
        return ret;
    }

    /**
     * 判断是否可以使用
     */
    public static boolean canUse(Context context) {
        // Allows the main process (no colon in the name) and any secondary process except those
        // whose suffix after the colon matches one of the two listed names, ignoring case:
        // "com.app" and "com.app:remote" give true, "com.app:PushService" gives false. An empty
        // name has no colon and so gives true; any Throwable leaves false.
        boolean ret = false;
        try {
            String processName = getCurProcessName(context);
            int index = processName.indexOf(':');
            if (index < 0) {
                ret = true;
            } else if (!"xg_service_v2".equalsIgnoreCase(processName.substring(index + 1)) &&
                    !"pushservice".equalsIgnoreCase(processName.substring(index + 1))) {
                ret = true;
            }
            logDebug(TAG, "canUse processName:" + processName + " ret:" + ret);
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * The file name depends on productionMode, so test and production data stay in separate files.
     * From API 11 MODE_MULTI_PROCESS makes the framework reload the file when another process may
     * have changed it; older versions use MODE_PRIVATE.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (context == null)
            return null;
        String prefsTag;
        if (PushUtils.productionMode) {
            prefsTag = "WBPUSH";
        } else {
            prefsTag = "TEST_WBPUSH";
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                context.getSharedPreferences(prefsTag, Context.MODE_MULTI_PROCESS) : context.getSharedPreferences(prefsTag, Context.MODE_PRIVATE);
    }

    public static String getPseudoUniqueId() {
        // Builds a 15-character string: the fixed prefix followed by the last decimal digit of the
        // length of each listed build property, e.g. a BOARD of length 7 adds "7" and one of
        // length 12 adds "2". Devices whose properties have the same lengths produce the same
        // value.
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10); //13 digits

        return m_szDevIDShort;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Returns null rather than an empty string for a null context.
        return context != null ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
    }

    @SuppressLint("HardwareIds")
    public static String getBtMac(Context context) {
        if (context == null) {
            return "";
        }
        String btMac = "";
        try {
            if (!checkPermission(context, Manifest.permission.BLUETOOTH)) {
                return btMac;
            }
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // With no Bluetooth adapter, getDefaultAdapter returns null, and the
            // NullPointerException is absorbed by the Throwable catch, leaving an empty string.
            btMac = mBluetoothAdapter.getAddress();
        } catch (SecurityException e) {
            logError(TAG, "getBTMAC error:" + e.toString());
        } catch (Throwable e) {
        }
        return btMac;
    }

    /**
     * 读出xml配置
     */
    public static void readConfig(Context context) {
        try {
            // The key is read first, so if the resource lookup throws, the URL fields keep their
            // previous values.
            wpushKey = context.getString(R.string.wpush_key);
            String deviceIdDomain;
            String reportDomain;
            if (PushUtils.productionMode) {
                deviceIdDomain = "https://bind.push.example";
                reportDomain = "https://report.push.example";
            } else {
                deviceIdDomain = "https://bind.test.push.example";
                reportDomain = "https://report.test.push.example";
            }
            // Each URL ends with "?" so callers can append query parameters directly.
            deviceIdUrl = deviceIdDomain + "/get_deviceid?";
            bindTokenUrl = deviceIdDomain + "/bind_token?";
            bindUserUrl = deviceIdDomain + "/bind_user?";
            bindAliasUrl = deviceIdDomain + "/bind_alias?";
            unbindUserUrl = deviceIdDomain + "/unbind_user?";
            msgReportUrl = reportDomain + "/msg_report?";
            liveReportUrl = reportDomain + "/live_report?";
            logDebug(TAG, "getDeviceID:" + deviceIdUrl + " bindToken:" + bindTokenUrl + " bindUserID:" + bindUserUrl +
                    " bindAlias:" + bindAliasUrl + " msgReport:" + msgReportUrl + " liveReport:" + liveReportUrl);
        } catch (Exception e) {
            logError(TAG, "readConfig error:" + e.toString());
        }
    }

    public static boolean isNetworkConnected(Context context) {
        // A null context or no active network gives false.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isConnected();
            }
        }
        return false;
    }

    public static String getMetaData(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        String metaData = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (appInfo != null) {
                bundle = appInfo.metaData;
            }
            if (bundle != null) {
                // String.valueOf turns a missing key into the text "null", not a null reference,
                // and a number such as 123 into "123"; null comes back only for null arguments, a
                // lookup failure or an app with no meta-data.
                metaData = String.valueOf(bundle.get(metaKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            logDebug(TAG, e.getMessage());
        }
        return metaData;
    }

    public static boolean isNumeric(String str) {
        // Because the pattern uses *, the empty string counts as numeric; signs and decimal points
        // do not match, so "-1" and "1.5" give false.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (pattern.matcher(str).matches()) {
            return true;
        } else {
            return false;
        }
    }
}
