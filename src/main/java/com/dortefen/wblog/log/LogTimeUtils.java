/*
 * Formats day strings and millisecond timestamps from two shared formatters, and reports the free
 * bytes on the volume holding a path.
 */
package com.dortefen.wblog.log;

import android.os.StatFs;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogTimeUtils {

    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public static String formatDay(long timestamp) {
        // SimpleDateFormat is not thread-safe, so each shared instance is locked while it formats.
        synchronized (dayFormat) {
            return dayFormat.format(new Date(timestamp));
        }
    }

    public static String formatTimestamp() {
        synchronized (timeFormat) {
            return timeFormat.format(new Date());
        }
    }

    /**
     * 返回 byte 为单位
     */
    public static long getAvailableBytes(String path) {
        // -1 marks a StatFs failure; WLogManager skips its disk-space limit on that value.
        long availableBytes = -1L;
        try {
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getAvailableBlocks();
            availableBytes = blockCount * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableBytes;
    }

}
