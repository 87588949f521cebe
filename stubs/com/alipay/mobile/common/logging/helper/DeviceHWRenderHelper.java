// Stand-in for the mPaaS logging helper (com.alipay.mobile.common.logging.helper): hardware facts
// for diagnose records.
package com.alipay.mobile.common.logging.helper;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceHWRenderHelper {
    public static int getNumCoresOfCPU() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The highest CPU clock in MHz, -1 when the system does not tell. */
    public static int getCPUMaxFreqMHz() {
        try (BufferedReader r = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            return Integer.parseInt(r.readLine().trim()) / 1000;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Total memory in bytes. */
    public static long getTotalMem(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }
}
