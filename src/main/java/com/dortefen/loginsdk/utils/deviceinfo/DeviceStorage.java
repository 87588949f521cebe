/*
 * Reports storage in megabytes: the space usable on a volume, and the summed size of a directory
 * tree.
 */
package com.dortefen.loginsdk.utils.deviceinfo;

import java.io.File;

/**
 * Sizes of storage, in megabytes.
 */
public class DeviceStorage {

    public static long getFreeSpace(File dir) {
        // Integer division truncates, so 1,572,864 bytes reports 1.
        return dir == null ? 0 : dir.getUsableSpace() / (1024 * 1024);
    }

    /**
     * Total size of the files under dir.
     */
    public static double getCapacityMb(File dir) {
        return sizeOf(dir) / (1024.0 * 1024.0);
    }

    private static long sizeOf(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] children = f.listFiles();
        // A directory that cannot be listed returns null and counts as 0.
        if (children != null) {
            for (File c : children) {
                total += sizeOf(c);
            }
        }
        return total;
    }
}
