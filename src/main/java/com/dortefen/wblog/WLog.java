/*
 * Static logging front end that must be initialised once. init creates a single WLogManager under
 * a double-checked lock. Every level method (v, d, i, w, e) may echo to Android Log and then
 * passes the message through writeLog to the manager with a category and a level letter. Until a
 * successful init, writes, uploads, flush and path queries silently do nothing. The Log echo
 * depends only on debugEnabled, which is read from the config on the first successful init.
 */
package com.dortefen.wblog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.wblog.log.LogHelper;
import com.dortefen.wblog.log.OnGetPathListener;
import com.dortefen.wblog.log.WLogContext;
import com.dortefen.wblog.log.WLogManager;

/**
 * 日志输出类,使用输出前必须init(context);
 *
 */

public class WLog {
    /**
     * 日志标签
     */
    private static final String logTag = "WLog";
    /**
     * 日志管理类
     */
    private static volatile WLogManager logger;
    /**
     * 标志位, 是否输出debug消息
     */
    private static boolean debugEnabled = false;
    /**
     * 日志锁
     */
    private static final Object lock = new Object();
    /**
     * log事件回调
     */
    public interface LogEventListener {
        /**
         * @param eventCategory 事件分类
         * @param eventId 事件id
         */
        void onEvent(int eventCategory, String eventId);
    }

    /**
     * Category ids passed as the int category argument; the two-argument overloads use 0.
     */
    public static int WLOG_CATE_DEFAULT = 0;
    public static int WLOG_CATE_PASSPORT = 1;
    public static int WLOG_CATE_WPUSH = 2;
    public static int WLOG_CATE_WMDA = 3;
    public static int WLOG_CATE_WOS = 4;
    public static int WLOG_CATE_WCHAT = 5;
    public static int WLOG_CATE_WRTC = 6;
    public static int WLOG_CATE_WMRTC = 7;
    public static int WLOG_CATE_WLIVEPUSH = 8;
    public static int WLOG_CATE_WVIDEOKIT = 9;
    public static int WLOG_CATE_WPLAYER = 10;

    /**
     * 初始化方法, 需要在使用前调用, 只需调用一次
     * @param context Application Context
     */
    public static void init(Context context) {
        init(context, new WLogConfig.Builder().build());
    }

    /**
     * 初始化方法, 需要在使用前调用, 只需调用一次
     * @param context Application Context
     * @param config WLogConfig
     */
    public static void init(Context context, WLogConfig config) {
        // A null context leaves logger null, so later calls stay no-ops until init is called again
        // with a real context.
        if (context == null) {
            return;
        }

        // logger is volatile and assigned last, so a thread that sees it non-null also sees the
        // configured manager; calls after the first successful one ignore their config.
        if (logger == null) {
            synchronized (lock) {
                if (logger == null) {
                    WLogContext.init(context);
                    // A null config turns the debug echo off.
                    debugEnabled = config != null && config.mDebugLogEnable;
                    LogHelper.setEnabled(debugEnabled);
                    WLogManager manager = new WLogManager();
                    manager.setConfig(config);
                    logger = manager;
                }
            }
        }
    }

    /**
     * 打印verbose日志
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void v(final String tag, final String msg) {
        v(tag,WLOG_CATE_DEFAULT,msg);
    }

    /**
     *
     * v级别日志
     */
    public static void v(final String dataTag, final int category, final String data) {
        // The echo prefixes the category: message "hi" in category 2 prints "[2] hi", whether or
        // not init has run.
        if (debugEnabled) {
            Log.v(dataTag, "["+category+"] "+data);
        }
        // The level letter "V" is passed to the manager along with the message.
        writeLog(dataTag, data,category, "V");
    }


    /**
     * 打印debug日志
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void d(final String tag, final String msg) {
        d(tag,WLOG_CATE_DEFAULT,msg);
    }


    public static void d(final String dataTag, final int category,final String data) {
        if (debugEnabled) {
            Log.d(dataTag, "["+category+"] "+data);
        }
        writeLog(dataTag, data,category, "D");
    }


    /**
     * 打印info日志
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void i(final String tag, final String msg) {
        i(tag,WLOG_CATE_DEFAULT, msg);
    }

    public static void i(final String dataTag, final int category,final String data) {
        if (debugEnabled) {
            Log.i(dataTag, "["+category+"] "+data);
        }
        writeLog(dataTag, data,category, "I");
    }

    /**
     * 打印warn日志
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void w(final String tag, final String msg) {
        w(tag,WLOG_CATE_DEFAULT, msg);
    }

    public static void w(final String dataTag, final int category,final String data) {
        if (debugEnabled) {
            Log.w(dataTag, "["+category+"] "+data);
        }
        writeLog(dataTag, data,category, "W");
    }


    /**
     * 打印Error日志
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void e(final String tag, final String msg) {
        e(tag,WLOG_CATE_DEFAULT, msg);
    }

    public static void e(final String dataTag, final int category,final String data) {
        if (debugEnabled) {
            Log.e(dataTag, "["+category+"] "+data);
        }
        writeLog(dataTag, data,category, "E");
    }

    public static void uploadLog(int category, String token) {
        // Only delegates to uploadFile with the same arguments.
        uploadFile(category,token);
    }

    /**
     * 上传触发接口
     */
    public static void uploadFile(int category, String token) {
        if (logger != null) {
            logger.uploadCategory(category,token);
        }
    }

    /**
     * 将未写入的log落库
     */
    public static void flush() {
        if (logger != null) {
            logger.flush();
        }
    }
    public static void getWLogFilePath(String time,OnGetPathListener onGetPathListener){
        // Queries the default category 0.
        getWLogFilePath(time,WLOG_CATE_DEFAULT,onGetPathListener);
    }

    /**
     * 获取日志文件路径
     * @param time 日志文件时间
     * @param category 指定分类
     * @param onGetPathListener 回调
     */
    public static void getWLogFilePath(String time,int category,OnGetPathListener onGetPathListener) {
        if (logger != null) {
            LogHelper.debug(logTag,"time = " + time + " cate "+ category);
            logger.getFilePaths(time,category,onGetPathListener);
        }
    }

    public static void saveUserInfo(String... userIds) {
        if (logger != null) {
            // Forwards the given user ids to the manager's uploadLogs.
            logger.uploadLogs(userIds);
        }
    }

    /**
     * 写日志, 超长内容会被截断
     * @param tag 标签
     * @param data 日志内容
     * @param category 分类
     * @param level 等级
     */
    private static void writeLog(String tag, String  data, int category,String level) {
        // Empty or null data is dropped here, after the caller may already have echoed it to
        // Android Log.
        if (TextUtils.isEmpty(data)) {
            LogHelper.debug(tag,"data is empty");
            return;
        }

        // Keeps only the first 5000 characters: a 6000-character message is stored cut to 5000,
        // while logcat received the full text earlier.
        if (data.length()>WLogConfig.MAX_STRING_SIZE) {
            LogHelper.debug(tag,"data is to large and substring 0~"+ WLogConfig.MAX_STRING_SIZE);
            data = data.substring(0,WLogConfig.MAX_STRING_SIZE);
        }

        if (logger != null) {
            boolean isMainProcess = WLogContext.isMainProcess();
            // Tag "Net" and data "ok" give "Net:ok"; outside the main process the process name in
            // brackets is prepended.
            String newData = tag + ":" +data;
            if (!isMainProcess) {
                newData = "["+ WLogContext.getProcessName()+"]" + newData;
                LogHelper.debug(tag,"write data in Process " + WLogContext.getProcessName());
            }
            logger.write(newData,category,level,isMainProcess);
        }
    }
}
