/*
 * Static logging helpers gated on `RsaKeyHolder.enabled`. When the flag is off, each log call
 * returns 0 and does nothing. When it is on, the message is first appended to a file on external
 * storage and then sent to Android's Log, whose return value is passed back.
 */
package cn.com.chinatelecom.gateway.lib.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Timestamp;

/**
 * 日志工具类
 */
public final class LogUtil2 {


    /**
     * debug方法
     */
    public static int debug(String tag, String msg) {
        int res = 0;
        // Returns 0 straight away, so no file write and no logcat output happen while the flag is
        // off.
        if (!RsaKeyHolder.enabled) {
            return res;
        }
        if (RsaKeyHolder.enabled) {
             writeToFile(tag, msg);
        }
        // `Log.d` returns the number of bytes written. The file append above has already happened
        // by this point, even if this call writes little.
        res = Log.d(tag, msg);
        return res;
    }

    /**
     * warn等级日志
     */
    public static int warn(String tag, String msg) {
        int res = 0;
        if (!RsaKeyHolder.enabled) {
            return res;
        }
        if (RsaKeyHolder.enabled) {
            writeToFile(tag, msg);
        }
        res = Log.w(tag, msg);
        return res;
    }

    /**
     * warn等级带异常日志
     */
    public static int warnWithThrowable(String tag, String msg, Throwable throwable) {
        int res = 0;
        if (!RsaKeyHolder.enabled) {
            return res;
        }
        if (RsaKeyHolder.enabled) {
            writeToFile(tag, msg);
        }
        res = Log.w(tag, msg, throwable);
        return res;
    }

    /**
     * 获取异常堆栈的字符串形式
     */
    public static String stackTraceOf(Throwable t) {
        // Delegates to `Log.getStackTraceString`. This runs whatever the flag is.
        return Log.getStackTraceString(t);
    }

    /**
     * 写入日志文件
     */
    public static void writeToFile(String tag, String msg) {
        // "mounted" is the value of `Environment.MEDIA_MOUNTED`. In any other storage state,
        // nothing is written.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return;
        }

        BufferedWriter bw = null;
        try {
            // The log file sits at the root of external storage, under a fixed name shared by
            // every call.
            File file = new File(Environment.getExternalStorageDirectory(), "ctg_sdk_log.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            // The `true` argument opens the file in append mode, so each call adds a line instead
            // of overwriting earlier ones.
            bw = new BufferedWriter(new FileWriter(file, true));
            // Line format is timestamp, "----", tag, "----", message. For example, tag "A" and msg
            // "x" give "2020-01-01 00:00:00.0----A----x".
            bw.append(new Timestamp(System.currentTimeMillis()).toString())
                    .append("----").append(tag).append("----").append(msg).append("\n");
            // The `finally` block closes the writer again. Per the Closeable contract, closing a
            // writer that is already closed has no effect.
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
