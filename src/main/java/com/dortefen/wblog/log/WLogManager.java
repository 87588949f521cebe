/*
 * Turns log calls into native writes through a lazily built WLogProtocol and handles uploads. Each
 * public entry first calls isReady, which needs WLogContext.init to have run and supplies a
 * default config. ensureProtocol then creates and initialises the backend and, in the main
 * process, queues cleanup of old files. setConfig triggers initProtocol, which either honours a
 * stored downgrade flag by switching the native function off, or fetches remote config that can
 * disable logging and request per-category uploads. write limits its storage checks to one every
 * five minutes and blocks writes while space is short.
 */
package com.dortefen.wblog.log;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.wblog.WLog;
import com.dortefen.wblog.WLogConfig;
import com.dortefen.wblog.net.RequestParams;
import com.dortefen.wblog.net.RequestSender;
import com.dortefen.wblog.user.UserInfoCache;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class WLogManager {

    private static final String TAG = RequestSender.class.getSimpleName();

    /**
     * With a core size of 0, a maximum of 1 and an unbounded queue, tasks run one at a time on a
     * single worker that exits after 10 idle seconds.
     */
    private static final ThreadPoolExecutor executor
            = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private WLogConfig config;

    private LogProtocol protocol;

    /**
     * A lastCheckTime of 0 forces a storage check on the first write; writeAllowed carries the
     * last verdict between checks.
     */
    private long lastCheckTime = 0;
    private boolean writeAllowed = true;

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void initProtocol() {
        if (!isReady()) {
            return;
        }

        String enableVersion = WLogContext.getSharedString("wlog_enbale_version");

        // fetchConfig stores this version string after a downgrade; when it matches, the backend
        // is created only to switch its function off and no config request is made.
        if (!TextUtils.isEmpty(enableVersion) && enableVersion.equals("1.0.7")) {
            protocol = new WLogProtocol();
            protocol.setFunctionEnabled(false);
            return;
        }

        ensureProtocol();

        fetchConfig();
    }

    /**
     * 设置配置参数
     */
    public void setConfig(WLogConfig config) {
        this.config = config;

        initProtocol();
    }

    /**
     * 日志数据写入
     */
    public void write(String log, int level, String tag, boolean mainProcess) {
        String writeLog = formatLine(level, tag, log);
        if (!isReady()) {
            return;
        }

        ensureProtocol();

        long currentTime = System.currentTimeMillis();

        // 检测磁盘空间和缓存文件大小
        if (lastCheckTime == 0 || currentTime - lastCheckTime > 300000L) {

            lastCheckTime = currentTime;
            writeAllowed = true;

            long availBytes = LogTimeUtils.getAvailableBytes(protocol.getLogDirectory());
            LogHelper.debug(TAG, "内部存储空间剩余空间大小： " + availBytes / 1.048576E06F + "M");
            // 104857600 is 100 × 1024 × 1024, and an unknown free size (-1) does not block writes.
            // Returning here skips setWriteEnabled, but writeAllowed stays false for the following
            // calls until the next check.
            if (availBytes != -1 && availBytes < 104857600L) { // 磁盘空间小于100M
                writeAllowed = false;
                return;
            }

            // 日志缓存目录磁盘占用情况
            File file = new File(protocol.getLogDirectory());
            long dirBytes = dirSize(file);
            LogHelper.debug(TAG, "缓存文件下总数据大小: " + dirBytes / 1.048576E06F + "M");
            // dirSize of a missing directory is 0, and file.exists also guards this limit.
            if (file.exists() && dirBytes > 104857600L) { // 缓存大于100M
                writeAllowed = false;
                return;
            }
        }

        protocol.setWriteEnabled(writeAllowed);

        if (!writeAllowed) {
            return;
        }

        // The day string in yyyyMMdd form fills the pid argument.
        String pid = LogTimeUtils.formatDay(currentTime);
        protocol.write(writeLog, pid, level, mainProcess);
    }

    public void flush() {
        if (!isReady()) {
            return;
        }

        ensureProtocol();

        protocol.flush();
    }

    /**
     * 设置日志功能开关
     *
     * @param enable 是否允许c落日志
     */
    private void setProtocolEnabled(boolean enable) {
        if (!isReady()) {
            return;
        }

        ensureProtocol();

        protocol.setFunctionEnabled(enable);

        LogHelper.debug(TAG, "====notify c====enable===" + enable);
    }

    /**
     * 获取日志文件
     *
     * @param date     日志对应的日期
     * @param category 日志的类型
     */
    public void getFilePaths(String date, int category, OnGetPathListener pathListener) {

        if (!isReady()) {
            return;
        }

        ensureProtocol();

        // Flushing first lets buffered lines reach disk before paths are listed. The listener runs
        // synchronously on this thread and is not called when isReady fails.
        protocol.flush();

        String[] paths = protocol.getLogPaths(date, category);

        if (pathListener != null) {
            pathListener.onGetFilePath(paths);
            LogHelper.debug(TAG, paths != null ? Arrays.toString(paths) : " empty ");
        }
    }

    public void uploadLogs(String... paths) {

        if (paths == null
                || paths.length == 0) {
            return;
        }

        if (!WLogContext.isMainProcess()) {
            LogHelper.debug(TAG, "=====子进程====");

            // Child processes hand paths over through a broadcast limited to this package,
            // carrying a JSON array extra; empty entries and entries of 100 or more characters are
            // dropped.
            Intent intent = new Intent("com.dortefen.wblog.testOne");
            intent.setPackage(WLogContext.packageName);

            JSONArray jsonArray = new JSONArray();
            for (String e : paths) {
                if (!TextUtils.isEmpty(e) && e.length() < 100) {
                    jsonArray.put(e);
                }
            }

            intent.putExtra("WLOG_INFO", jsonArray.toString());
            WLogContext.appContext.sendBroadcast(intent);
            return;
        }

        if (isReady()) {
            UserInfoCache userCache = new UserInfoCache(this);
            userCache.uploadUsers(paths);
        }

    }

    private void ensureProtocol() {
        // Creates the backend once; config must be non-null here, which holds because every caller
        // runs isReady first.
        if (protocol == null) {
            protocol = new WLogProtocol();

            protocol.setDebugEnabled(config.mDebugLogEnable);

            final long currentTime = System.currentTimeMillis();
            String fileName = LogTimeUtils.formatDay(currentTime);
            // Initialised with today's day string as the file name and a size limit of 10485760
            // (10 × 1024 × 1024).
            protocol.init(fileName, 10485760, "0123456789012345", "0123456789012345");

            // Only the main process cleans old files, and it does so on the executor so the caller
            // is not held up by the directory walk.
            if (!WLogContext.isMainProcess()) {
                return;
            }

            // 清理无用文件
            execute(new Runnable() {
                @Override
                public void run() {
                    File file = new File(protocol.getLogDirectory());
                    cleanOldFiles(file, currentTime);
                }
            });

        }
    }

    private void fetchConfig() {
        RequestSender.request(RequestParams.configParams(false), new WLog.LogEventListener() {
            @Override
            public void onEvent(int code, String message) {
                // Only code 0 counts as a usable response; anything else leaves the protocol as it
                // is.
                if (code == 0) {
                    try {
                        JSONObject json = new JSONObject(message);

                        // 降级处理
                        String downgrade = json.optString("downgrade");
                        // A missing or "1" downgrade value keeps logging on. Any other value
                        // switches it off and stores the version, so later initProtocol calls skip
                        // this request.
                        boolean enable = TextUtils.isEmpty(downgrade) || downgrade.equals("1");
                        setProtocolEnabled(enable);

                        // 降级成功时 将版本号持久化 后面不再请求数据
                        if (!enable) {
                            WLogContext.putSharedString("wlog_enbale_version", "1.0.7");
                        }

                        // 不是主进程 不进行一下操作
                        if (!WLogContext.isMainProcess()) {
                            return;
                        }

                        // 是主进程 开始处理
                        JSONObject jsonObject = json.optJSONObject("categorys");

                        if (jsonObject != null) {

                            Iterator<String> iterator = jsonObject.keys();

                            int category;

                            while (iterator.hasNext()) {
                                String categoryString = iterator.next();
                                // getJSONArray throws when a value is not an array; the outer
                                // catch absorbs this, which ends the loop over the remaining
                                // categories.
                                JSONArray jsonArray = jsonObject.getJSONArray(categoryString);
                                if (jsonArray != null) {
                                    int length = jsonArray.length();
                                    if (length > 0) {
                                        for (int i = 0; i < length; i++) {
                                            // Each entry is split on ":" and needs at least two
                                            // parts. The key gives the category and the first part
                                            // gives the date, so key "3" with entry "a:b" calls
                                            // uploadCategory(3, "a"). A non-numeric key is logged
                                            // and skipped for each entry.
                                            String[] split = jsonArray.getString(i).split(":");
                                            if (split != null && split.length > 1) {
                                                try {
                                                    category = Integer.parseInt(categoryString);
                                                    uploadCategory(category, split[0]);
                                                } catch (Exception e) {
                                                    LogHelper.debug(TAG, e.getMessage());
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void uploadCategory(final int category, final String date) {

        // Paths arrive synchronously after a flush, and only the paths that exist on disk are
        // uploaded with the category and date.
        getFilePaths(date, category, new OnGetPathListener() {
            @Override
            public void onGetFilePath(String[] filePaths) {
                if (filePaths == null || filePaths.length < 1) {
                    return;
                }

                List<File> pathList = new ArrayList<>();
                for (String path : filePaths) {
                    File file = new File(path);
                    if (file.exists()) {
                        pathList.add(file);
                    }
                }

                RequestSender.upload(RequestParams.uploadParams(false), category, date, pathList.toArray(new File[0]));
            }
        });
    }

    //递归遍历日志文件
    //读取文件名，比较时间戳 30天前的删除
    private void cleanOldFiles(File file, long currentTime) {

        if (file == null) {
            return;
        }

        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {

            String fileName = file.getName();

            // 删除 .xlog 文件
            if (fileName.contains(".xlog")) {
                LogHelper.debug(TAG, "delete " + fileName);
                file.delete();
            }

            // 通过文件名中的日期来删除
            if (fileName.matches("\\d{8}")) {
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
                Date date = null;
                try {
                    date = dayFormat.parse(fileName);
                } catch (ParseException e) {
                }
                long time = date != null ? date.getTime() : 0;
                LogHelper.debug(TAG, "fileName " + fileName + "  time " + time);
                if (time != 0 && currentTime - time > 2592000000L) {//30天前的日志删除
                    file.delete();
                }
            }
            return;
        }

        File[] files = null;
        try {
            String dirName = file.getName();
            LogHelper.debug(TAG, "list Directory " + dirName);
            // A directory is walked only when isDirectory holds and length() is above zero;
            // listing errors are logged and end the walk for that branch.
            if (file.isDirectory() && file.length() > 0) {
                files = file.listFiles();
            }
        } catch (Throwable t) {
            LogHelper.debug(TAG, "" + t.getMessage());
        }

        if (files == null) {
            return;
        }

        for (File f : files) {
            cleanOldFiles(f, currentTime);
        }
    }

    /**
     * Sums the bytes of regular files recursively; a path that is neither a file nor a listable
     * directory counts as 0.
     */
    private long dirSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += dirSize(f);
            }
        }
        return size;
    }

    /**
     * Builds [level][time][tag][thread]message, where the thread is "m" on the main looper and the
     * thread id otherwise. For example, level 3, tag Net and thread 42 give
     * "[3][<time>][Net][42]msg".
     */
    private String formatLine(int level, String tag, String log) {
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        String threadID = mainThread ? "m" : "" + Thread.currentThread().getId();
        return "[" + level + "]" + "[" + LogTimeUtils.formatTimestamp() + "]" + "[" + tag + "]" + "[" + threadID + "]" + log;
    }

    /**
     * Needs WLogContext.init to have set the context; a default config is built lazily if
     * setConfig was never called.
     */
    private boolean isReady() {
        if (WLogContext.appContext == null) {
            return false;
        }

        if (config == null) {
            config = new WLogConfig.Builder().build();
        }

        return true;
    }

}
