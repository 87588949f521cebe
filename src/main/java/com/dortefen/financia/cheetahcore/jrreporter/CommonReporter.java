/*
 * Reads one device or app property per method from Build, system services, the package manager,
 * network interfaces and the file system, with nothing cached, so each call gives the current
 * state. Methods that can throw catch the failure and return an empty string, 0, -1 or false
 * instead. getRtime and getCtime give a fresh time on each call.
 */
package com.dortefen.financia.cheetahcore.jrreporter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The common fields of every event (see JRReporterControl.getCommon). A value that cannot be read
 * is reported as an empty string.
 */
class CommonReporter {

    /** 系统版本 */
    String getOsv() {
        return Build.VERSION.RELEASE;
    }

    /** 系统语言 */
    String getLng(Context context) {
        // The primary locale of the current configuration, whose toString has the form zh_CN.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale == null ? "" : locale.toString();
    }

    /** 上报时间 */
    String getRtime() {
        return JRUtils.getNowTime();
    }

    /** 客户端时间戳（毫秒） */
    long getCtime() {
        return System.currentTimeMillis();
    }

    /** 应用名 */
    String getApnm(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /** 设备型号 */
    String getDvt() {
        return Build.MODEL;
    }

    /** 是否开启 VPN：有处于 up 状态的 tun/ppp 网卡 */
    boolean getVpn() {
        try {
            // Any failure while listing interfaces, including a null list from
            // getNetworkInterfaces, ends in the catch and gives false.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                // Only interfaces that are up count, so a tun interface that exists but is down is
                // not reported as a VPN.
                if (ni.isUp() && (name.startsWith("tun") || name.startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** 应用版本名 */
    String getApv(Context context) {
        try {
            // Flags 0 ask for basic package info only; any failure, such as the package not being
            // found, gives an empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** 已安装应用数 */
    int appNum(Context context) {
        try {
            // 0 is returned both on failure and for an empty list.
            return context.getPackageManager().getInstalledPackages(0).size();
        } catch (Exception e) {
            return 0;
        }
    }

    /** 屏幕密度 dpi */
    int getPpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** 运营商（MCC+MNC） */
    String getItci(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's MCC and MNC as one digit string; no telephony service or no SIM gives an empty
        // string.
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    /** 设备标识 */
    String getUdid(Context context) {
        return JRUtils.getAndroidID(context);
    }

    /** 电量百分比，读不到时为 -1 */
    int getBatm(Context context) {
        // A null receiver registers nothing and returns the sticky battery broadcast, so this
        // reads the last known state without listening for changes.
        Intent battery = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer math truncates: level 37 of scale 50 gives 74, and level 1 of scale 3 gives 33;
        // a missing level or a scale of 0 or less gives -1 and avoids dividing by zero.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** 包名 */
    String getBdid(Context context) {
        return context.getPackageName();
    }

    /** Wi-Fi MAC 地址 */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    String getOs() {
        return "android";
    }

    /** 是否 root：系统路径下有 su */
    boolean getRoot() {
        // Only these fixed paths are checked; an su binary elsewhere is not found.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/vendor/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** 网络类型：wifi / mobile / none */
    String getNettp(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, ethernet included, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** 时区 */
    String getTimez() {
        // A zone ID such as Asia/Shanghai, not an offset.
        return TimeZone.getDefault().getID();
    }

    /** 是否设置了 HTTP 代理 */
    boolean getPry() {
        String host = System.getProperty("http.proxyHost");
        // Only the JVM property is read; an empty value counts as no proxy.
        return host != null && host.length() > 0;
    }

    /** 本机 IPv4 地址 */
    String getLip() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Returns the first non-loopback IPv4 address in interface order, whichever
                    // interface holds it; IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    String getBrand() {
        return Build.BRAND;
    }

    /** 是否模拟器 */
    boolean getSmlt(Context context) {
        // A single matching build field is enough to report an emulator; the checks are the
        // prefixes and substrings written here.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
