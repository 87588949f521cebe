package com.dortefen.loginsdk.login.network;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.Map;

/**
 * The device facts the SDK sends with its requests (user agent, OS version, model, brand, kernel,
 * MAC). Read once per process.
 */
public class NetworkInfo2 {
    private static NetworkInfo2 instance;

    private final String ua;
    private final String osv;
    private final String model;
    private final String brand;
    private final String kernelVersion;
    private final String mac;

    private NetworkInfo2(Context context) {
        ua = System.getProperty("http.agent", "");
        osv = Build.VERSION.RELEASE;
        model = Build.MODEL;
        brand = Build.BRAND;
        kernelVersion = System.getProperty("os.version", "");
        mac = readMac(context);
    }

    public static synchronized NetworkInfo2 getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkInfo2(context.getApplicationContext());
        }
        return instance;
    }

    private static String readMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Adds the client's platform to a ticket map that is turned into web cookies, unless the map
     * already names one.
     */
    public static void fillTicketMap(Map<String, String> tickets) {
        if (tickets != null && !tickets.containsKey("platform")) {
            tickets.put("platform", "android");
        }
    }

    /**
     * The device facts in one string, fields joined by '＃'.
     */
    public String getInfoString() {
        String sep = "\uff03";
        return "android" + sep + osv + sep + model + sep + brand + sep + mac;
    }

    public String getUa() {
        return ua;
    }

    public String getOsv() {
        return osv;
    }

    public String getModel() {
        return model;
    }

    public String getBrand() {
        return brand;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public String getMac() {
        return mac;
    }
}
