/*
 * Static checks of the device's network: whether an active connection exists, its first IPv4
 * address, and whether a host answers within a timeout. None of them keeps state, and failures
 * turn into false or null rather than exceptions.
 */
package com.dortefen.jr.push.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Network state checks used before connecting and when the network changes.
 */
public class NetUtils {

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Connected only means the active network is up, not that a given server can be reached.
        return info != null && info.isConnected();
    }

    /**
     * The device's first non-loopback IPv4 address, or null.
     */
    public static String getIPAddress(Context context) {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            // Interfaces and addresses are visited in the order the system lists them, so with
            // several IPv4 addresses the first found wins; IPv6 addresses are skipped.
            while (nis != null && nis.hasMoreElements()) {
                Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress a = addrs.nextElement();
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Whether the host resolves and answers an echo (ping) within three seconds.
     */
    public static boolean isAvailableByPing(String host) {
        try {
            // Blocks for the name lookup plus up to 3000 ms, so it belongs off the UI thread; an
            // unknown host ends in the catch and gives false.
            return InetAddress.getByName(host).isReachable(3000);
        } catch (Exception e) {
            return false;
        }
    }
}
