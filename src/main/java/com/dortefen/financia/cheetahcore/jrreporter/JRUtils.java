/*
 * Static helpers that read device and process figures for the reports: a formatted current time, a
 * cached device identifier, Java heap usage, process CPU share and received traffic, plus a Wi-Fi
 * check. The CPU share samples /proc/stat and the process's own /proc/<pid>/stat twice, 360 ms
 * apart, and divides the change in process time by the change in total time. The shared Status
 * object holds the parsed system counters of the latest read.
 */
package com.dortefen.financia.cheetahcore.jrreporter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class JRUtils {

    /**
     * Overwritten on every getTotalCpuTime call, so it only ever holds the counters of the latest
     * sample.
     */
    private static Status sStatus = new Status();

    static String getNowTime() {
        Date dt = new Date();
        // A new formatter per call, because SimpleDateFormat instances are not safe to share
        // between threads; the output is year/month/day then 24-hour time in the default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(dt);
    }

    /**
     * Stays cached for the life of the process once set, so a random fallback is stable within a
     * process but changes after a restart.
     */
    private static String uuid;

    @SuppressLint({"HardwareIds", "MissingPermission"})
    static String getAndroidID(Context context) {

        if (uuid == null) {
            try {
                String deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // A null ANDROID_ID, or one equal to the single rejected constant, falls through
                // to the telephony identifier.
                if (deviceId != null && !"9774d56d682e549c".equals(deviceId)) {
                    uuid = deviceId;
                } else {
                    String deviceIdNew = null;
                    // From Android O getImei is used, before that getDeviceId; both need the
                    // phone-state permission, and a SecurityException or any other exception lands
                    // in the catch below and yields a random UUID.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        TelephonyManager telephonyManager =
                                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (telephonyManager != null) {
                            deviceIdNew = telephonyManager.getImei();
                        }
                    } else {
                        TelephonyManager tm =
                                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // Unlike the branch above, a null TelephonyManager here throws, and the
                        // catch turns that into a random UUID.
                        deviceIdNew = tm.getDeviceId();
                    }
                    if (!TextUtils.isEmpty(deviceIdNew)) {
                        uuid = deviceIdNew;
                    } else {
                        // An empty telephony identifier also ends in a random UUID.
                        uuid = UUID.randomUUID().toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                uuid = UUID.randomUUID().toString();
            }
        }
        return uuid;
    }

    /**
     * 获取内存信息
     *
     * @return
     */
    static String getUsedMemoryValue() {

        // Heap in use by this process's Java runtime, in bytes: allocated total minus free, so 64
        // MiB total and 16 MiB free give 50331648, returned as a decimal string.
        long totalMemorySize = Runtime.getRuntime().totalMemory();
        long availableSize = Runtime.getRuntime().freeMemory();
        return totalMemorySize - availableSize + "";
    }

    /**
     * 获取CPU信息
     *
     * @return
     */
    static float getCurProcessCpuRate() {
        // The system and process readings are taken back to back before and after the sleep, so
        // both cover roughly the same 360 ms window.
        float totalCpuTime1 = getTotalCpuTime();
        float processCpuTime1 = getAppCpuTime();
        try {
            // An interruption only shortens the window; the second sample is still taken.
            Thread.sleep(360);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        float totalCpuTime2 = getTotalCpuTime();
        float processCpuTime2 = getAppCpuTime();
        // Equal totals, including both reads failing and returning 0, would divide by zero, so 0
        // is returned.
        if (totalCpuTime2 - totalCpuTime1 == 0) {
            return 0;
        }
        // Percentage of all CPU time across every core spent in this process: totals rising by 200
        // ticks and process time by 10 give 100 * 10 / 200 = 5.0.
        float curProcessCpuRate =
                100 * (processCpuTime2 - processCpuTime1) / (totalCpuTime2 - totalCpuTime1);
        return curProcessCpuRate;
    }

    private static long getTotalCpuTime() {

        String[] cpuInfos = null;
        try {
            // Only the first line is read; it holds the counters summed over all CPUs.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            // That line starts with the label cpu followed by two spaces, so splitting on one
            // space leaves an empty token at index 1 and the counters start at index 2: user,
            // nice, system, idle, iowait, irq and softirq.
            cpuInfos = load.split(" ");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed read returns 0 and leaves sStatus unchanged.
        if (cpuInfos == null) {
            return 0;
        }
        if (cpuInfos[2] != null) {
            sStatus.usertime = Long.parseLong(cpuInfos[2]);
        }
        if (cpuInfos[3] != null) {
            sStatus.nicetime = Long.parseLong(cpuInfos[3]);
        }
        if (cpuInfos[4] != null) {
            sStatus.systemtime = Long.parseLong(cpuInfos[4]);
        }
        if (cpuInfos[5] != null) {
            sStatus.idletime = Long.parseLong(cpuInfos[5]);
        }
        if (cpuInfos[6] != null) {
            sStatus.iowaittime = Long.parseLong(cpuInfos[6]);
        }
        if (cpuInfos[7] != null) {
            sStatus.irqtime = Long.parseLong(cpuInfos[7]);
        }
        if (cpuInfos[8] != null) {
            sStatus.softirqtime = Long.parseLong(cpuInfos[8]);
        }
        return sStatus.getTotalTime();
    }

    /**
     * 获取应用占用的CPU时间
     */
    private static long getAppCpuTime() {

        String[] cpuInfos = null;
        BufferedReader reader = null;
        try {
            int pid = android.os.Process.myPid();
            // In the process's own stat file, indices 13 to 16 after splitting on spaces are
            // utime, stime, cutime and cstime, in the same clock ticks as /proc/stat.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String load = reader.readLine();
            // An empty line returns 0 early; the finally block still closes the reader.
            if (TextUtils.isEmpty(load)) {
                return 0;
            }
            cpuInfos = load.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (cpuInfos == null) {
            return 0;
        }
        // The sum includes the waited-for children's times as well as the process's own.
        return Long.parseLong(cpuInfos[13])
                + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
                + Long.parseLong(cpuInfos[16]);
    }

    // 获取本应用接收的流量，返回的是一个String类型数据，带KB
    static String getTraffic() {
        long received = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        // Integer division truncates, so 5000 bytes gives 4 and the method returns 4KB.
        received = received / 1024;
        return received + "KB";
    }


    /**
     * True only when the active network reports TYPE_WIFI; a missing service or no active network
     * gives false.
     */
    public static boolean isWifi(Context context) {

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Holds the system-wide counters from the last /proc/stat read, each a cumulative count since
     * boot.
     */
    static class Status {
        /**
         * 从系统启动开始累计到当前时刻，用户态的CPU时间使用统计（不包含nice值为负进程）数
         */
        long usertime;

        /**
         * 当前处于低优先级（nice）的用户态CPU时间（nice值为负的进程所占用的CPU时间）
         */
        long nicetime;

        /**
         * 从系统启动开始累计到当前时刻，核心态CPU时间
         */
        long systemtime;

        /**
         * 从系统启动开始累计到当前时刻，空闲时间
         */
        long idletime;

        /**
         * 从系统启动开始累计到当前时刻，I/O等待时间
         */
        long iowaittime;

        /**
         * 从系统启动开始累计到当前时刻，硬中断时间
         */
        long irqtime;

        /**
         * 从系统启动开始累计到当前时刻，软中断时间
         */
        long softirqtime;

        /**
         * The total includes idle and iowait time, so the CPU rate is divided by all elapsed CPU
         * time, not just busy time.
         */
        long getTotalTime() {

            return usertime + nicetime
                    + systemtime + idletime
                    + iowaittime + irqtime
                    + softirqtime;
        }

    }
}
