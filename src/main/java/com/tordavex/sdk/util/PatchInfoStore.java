/*
 * Keeps one record of patch state (app version, uuid, abi, patch version and md5, gray value,
 * crash and retry counts, apply and load flags) in a properties file in the patch directory, with
 * in-memory copies of each value. A shared instance is built by init or reset; getInstance throws
 * until one of them has run. The constructor reads the file and writes a fresh or cleared record
 * when the file is incomplete or the app version differs. Every mutator builds a full record and
 * passes it to updateVersionInfo, which rewrites the whole file under a separate lock file and
 * only then updates the cached fields.
 */
package com.tordavex.sdk.util;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareFileLockHelper;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tordavex.sdk.server.utils.ServerUtils;
import com.tordavex.sdk.tinker.util.TinkerEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

/**
 * 缓存当前patch信息到文件中
 */

public final class PatchInfoStore {
    public static final String TAG                  = "Tinker.VersionInfo";
    /**
     * The info file is named from the prefix given to the constructor plus this suffix.
     */
    public static final String INFO_SUFFIX          = "_version.info";
    /**
     * The lock file name is fixed, so instances with different prefixes in the same patch
     * directory share one lock.
     */
    public static final String LOCK_FILE_NAME       = "version.lock";

    /**
     * Property keys in the info file; a key that is absent reads back as null.
     */
    private static final String APP_KEY             = "app";
    private static final String UUID_KEY            = "uuid";
    private static final String GRAY_KEY            = "gray";
    private static final String VERSION_KEY         = "version";
    private static final String MD5_KEY             = "md5";
    private static final String CRASH_KEY           = "crash";
    private static final String RETRY_KEY           = "retry";
    private static final String ABI_KEY             = "abi";
    private static final String APPLY_KEY           = "apply";
    private static final String PATCH_KEY           = "patch";
    //  file info
    private static PatchInfoStore instance;       //补丁 升级信息实例
    /**
     * Always overwritten as a whole by updateVersionInfo, never edited in place.
     */
    private final File infoFile;                  //补丁信息文件
    /**
     * Held only for the length of one read or one write, not across calls.
     */
    private final File lockFile;                  //补丁信息锁定文件
    //  cache info
    private String appVersion;                    //apk版本号
    /**
     * Cached fields stay null until a read or a successful write fills them; most getters below
     * replace null with a default.
     */
    private Integer patchVersion;                 //补丁版本号
    private String abi;                           //当前运行环境so库的支撑abi
    private String patchMd5;                      //补丁包md5
    private String uuid;                          //随机生成的标识
    private Integer grayValue;                    //当前灰度值
    private Integer crashTimes;                   //当前补丁的crash次数
    private Integer applySuccess;                 //当前补丁是否合成成功
    private Integer patchSuccess;                 //当前补丁是否加载成功
    private Integer retryTimes;                   //当前补丁的重试次数

    /**
     * Throws rather than creating an instance, so init or reset must run first.
     */
    public static PatchInfoStore getInstance() {
        if (instance == null) {
            throw new RuntimeException("Please invoke init VersionInfo first");
        }
        return instance;
    }

    /**
     * Each call builds a new instance and rereads the file, replacing any earlier instance.
     */
    public static PatchInfoStore init(Context context) {
        instance = new PatchInfoStore(context, ServerUtils.getFilePrefix(context), ServerUtils.getAppVersion(context));
        return instance;
    }

    /**
     * Deletes the whole patch directory, info and lock files included, so the new instance
     * normally finds no file and writes a record with a new uuid and gray value. The instance is
     * rebuilt even when deletion fails, and the return value reports only the deletion.
     */
    public static boolean reset(Context context){
        boolean deleteCurrentPatch = SharePatchFileUtil.deleteDir(ServerUtils.getPatchDir(context));
        instance = new PatchInfoStore(context, ServerUtils.getFilePrefix(context), ServerUtils.getAppVersion(context));
        return deleteCurrentPatch;
    }

    public PatchInfoStore(Context context, String fileName, String appVersion) {
        this.infoFile = new File(ServerUtils.getPatchDir(context), fileName + INFO_SUFFIX);
        this.lockFile = new File(ServerUtils.getPatchDir(context), LOCK_FILE_NAME);
        readVersionInfo();
        // no info file yet, or it is incomplete
        if (!infoFile.exists() || uuid == null || this.appVersion == null || this.grayValue == null || this.patchVersion == null) {
            // Apply and load flags from a partly valid file are kept; patch version, md5 and both
            // counters restart at zero, and uuid and gray value are drawn anew.
            int applySuccess = this.applySuccess == null ? 0 : this.applySuccess;
            int patchSuccess = this.patchSuccess == null ? 0 : this.patchSuccess;
            this.updateVersionInfo(appVersion, UUID.randomUUID().toString(), TinkerEnvironment.getAbi(context), 0,"",
                    this.randomInRange(1, 10), 0, 0, applySuccess, patchSuccess);
        }else if(!appVersion.equals(this.appVersion)){
            this.updateVersionInfo(appVersion, this.uuid, TinkerEnvironment.getAbi(context), 0,"",
                    this.grayValue, 0, 0, 0, 0);
        }
    }

    /**
     * Counters survive only when the md5 is unchanged: with md5 "a" and two crashes,
     * updatePatch(7, "a") keeps 2, while updatePatch(7, "b") sets 0. Apply and load flags are
     * carried over either way.
     */
    public void updatePatch(Integer patchVersion, String patchMd5) {
        int crashTimes = 0;
        int retryTimes = 0;
        if (this.getPatchMd5().equals(patchMd5)) {
            crashTimes = this.getCrashTimes();
            retryTimes = this.getRetryTimes();
        }
        this.updateVersionInfo(this.getAppVersion(), this.getUuid(), this.getAbi(), patchVersion, patchMd5,
                this.getGrayValue(), crashTimes, retryTimes, this.getApplySuccess(), this.getPatchSuccess());
    }

    /**
     * Clears only the apply and load flags; version, md5 and counters stay as they are.
     */
    public void resetPatchStatus() {
        this.updateVersionInfo(this.getAppVersion(), this.getUuid(), this.getAbi(), this.patchVersion, this.getPatchMd5(),
                this.getGrayValue(), this.getCrashTimes(), this.getRetryTimes(), 0, 0);
    }

    /**
     * Marks apply success only for the patch now on record; a mismatched md5 is logged and the
     * file is left as it is.
     */
    public void updateApplySuccess(String patchMd5) {
        if (!this.getPatchMd5().equals(patchMd5)) {
            TinkerLog.w(TAG, "updateApplySuccess fail, current PatchMd5: %s, try increase md5: %s", this.getPatchMd5(), patchMd5);
            return;
        }
        this.updateVersionInfo(this.getAppVersion(), this.getUuid(), this.getAbi(), this.getPatchVersion(), patchMd5,
                this.getGrayValue(), this.getCrashTimes(), this.getRetryTimes(), 1, this.getPatchSuccess());
    }

    /**
     * Unlike the apply and counter updates, this checks no md5.
     */
    public void markPatchSuccess() {
        this.updateVersionInfo(this.getAppVersion(), this.getUuid(), this.getAbi(), this.getPatchVersion(), this.getPatchMd5(),
                this.getGrayValue(), this.getCrashTimes(), this.getRetryTimes(), this.getApplySuccess(), 1);
    }

    /**
     * The new count comes from this instance's cached value plus one (2 becomes 3), not from
     * rereading the file.
     */
    public void increaseCrashTimes(String patchMd5) {
        if (!this.getPatchMd5().equals(patchMd5)) {
            TinkerLog.w(TAG, "increaseCrashTimes fail, current PatchMd5: %s, try increase md5: %s", this.getPatchMd5(), patchMd5);
            return;
        }
        this.updateVersionInfo(this.getAppVersion(), this.getUuid(), this.getAbi(), this.getPatchVersion(), patchMd5,
                this.getGrayValue(), this.getCrashTimes() + 1, this.getRetryTimes(), this.getApplySuccess(), this.getPatchSuccess());
    }

    /**
     * Clears only the crash count; retries and flags are kept.
     */
    public void resetCrashTimes() {
        this.updateVersionInfo(this.getAppVersion(), this.getUuid(), this.getAbi(), this.getPatchVersion(), this.getPatchMd5(),
                this.getGrayValue(), 0, this.getRetryTimes(), this.getApplySuccess(), this.getPatchSuccess());
    }

    /**
     * Same md5 guard and cached-value increment as increaseCrashTimes, applied to the retry count.
     */
    public void increaseRetryTimes(String patchMd5) {
        if (!this.getPatchMd5().equals(patchMd5)) {
            TinkerLog.w(TAG, "increaseRetryTimes fail, current PatchMd5: %s, try increase md5: %s", this.getPatchMd5(), patchMd5);
            return;
        }
        this.updateVersionInfo(this.getAppVersion(), this.getUuid(), this.getAbi(), this.getPatchVersion(), patchMd5,
                this.getGrayValue(), this.getCrashTimes(), this.getRetryTimes() + 1, this.getApplySuccess(), this.getPatchSuccess());
    }

    /**
     * A null threshold admits every device; otherwise a device passes when the threshold is at
     * least its own value, so a threshold of 3 admits values 1 to 3, three of the ten possible.
     */
    public boolean checkGray(Integer gray) {
        boolean result = (gray == null || gray >= this.grayValue);
        TinkerLog.i(TAG, "GrayGroupCheck: %b, gray value:%d and my gray value is %d", result, gray, this.grayValue);
        return result;
    }

    /**
     * An app version that differs from the stored one passes whatever the patch version; otherwise
     * the new patch version must be strictly greater, so with current 5, 5 fails and 6 passes.
     */
    public boolean checkVersion(Integer newVersion, String appVersion) {
        if (!appVersion.equals(this.appVersion)) {
            TinkerLog.i(TAG, "VersionCheck: appVersion from %s to %s", this.appVersion, appVersion);
            return true;
        }
        Integer currentVersion = this.getPatchVersion();
        if (newVersion > currentVersion) {
            TinkerLog.i(TAG, "VersionCheck: patchVersion from %s to %s", currentVersion, newVersion);
            return true;
        }
        TinkerLog.i(TAG, "VersionCheck: target version %d is not latest. current version is %d", newVersion, currentVersion);
        return false;
    }

    /**
     * These getters return defaults for missing values: 0 for numbers, "" for md5 and app version,
     * and "unknown" for abi.
     */
    public Integer getPatchVersion() {
        return (patchVersion == null ? 0 : patchVersion);
    }

    public String getAbi() {
        return (abi == null ? "unknown" : abi);
    }

    public Integer getApplySuccess() {
        return (applySuccess == null ? 0 : applySuccess);
    }

    public Integer getPatchSuccess() {
        return (patchSuccess == null ? 0 : patchSuccess);
    }

    public Integer getCrashTimes() {
        return (crashTimes == null ? 0 : crashTimes);
    }

    public Integer getRetryTimes() {
        return (retryTimes == null ? 0 : retryTimes);
    }

    public String getPatchMd5() {
        return (patchMd5 == null ? "" : patchMd5);
    }

    public String getAppVersion() {
        return (appVersion == null ? "" : appVersion);
    }

    /**
     * Unlike the getters above, uuid and gray value are returned without a default and are null if
     * never read or written.
     */
    public String getUuid() {
        return uuid;
    }

    public Integer getGrayValue() {
        return grayValue;
    }

    /**
     * Inclusive at both ends: for (1, 10) this is nextInt(10) + 1, giving 1 to 10.
     */
    private int randomInRange(int min, int max) {
        return (new Random()).nextInt(max - min + 1) + min;
    }

    /**
     * ------------------------ 读写VersionInfo相关 ---------------------------
     * params to check version
     */
    private void readVersionInfo() {
        // A missing or empty file leaves every field null, which makes the constructor write a
        // fresh record.
        if (infoFile == null || !infoFile.exists() || infoFile.length() == 0) {
            return;
        }

        ShareFileLockHelper fileLock = null;
        FileInputStream fis = null;
        try {
            // The lock is taken before the info file is opened, so the read does not overlap a
            // write made under the same lock.
            fileLock = ShareFileLockHelper.getFileLock(lockFile);
            Properties properties = new Properties();
            fis = new FileInputStream(infoFile);
            properties.load(fis);
            this.uuid = properties.getProperty(UUID_KEY);
            this.appVersion = properties.getProperty(APP_KEY);
            this.abi = properties.getProperty(ABI_KEY);
            this.grayValue = ServerUtils.parseInteger(properties.getProperty(GRAY_KEY));
            this.patchVersion = ServerUtils.parseInteger(properties.getProperty(VERSION_KEY));
            this.patchMd5 = properties.getProperty(MD5_KEY);
            this.crashTimes = ServerUtils.parseInteger(properties.getProperty(CRASH_KEY));
            this.retryTimes = ServerUtils.parseInteger(properties.getProperty(RETRY_KEY));
            this.applySuccess = ServerUtils.parseInteger(properties.getProperty(APPLY_KEY));
            this.patchSuccess = ServerUtils.parseInteger(properties.getProperty(PATCH_KEY));
            TinkerLog.i(TAG, "readVersionInfo file path:" + infoFile.getAbsolutePath() + ", appVersion: " + this.appVersion + ", uuid:" + this.uuid + ", abi:" + this.abi + ", patchVersion:" + this.patchVersion + ", patchMd5:" + this.patchMd5 + ", grayValue:" + this.grayValue + ", crashTimes:" + this.crashTimes + ", retryTimes:" + this.retryTimes + ", applySuccess:" + this.applySuccess + ", patchSuccess:" + this.patchSuccess);
        } catch (Throwable t) {
            TinkerLog.printErrStackTrace(TAG, t, "readVersionInfo fail:");
        } finally {
            // The stream is closed before the lock is released.
            SharePatchFileUtil.closeQuietly(fis);
            if (fileLock != null) {
                try {
                    fileLock.close();
                } catch (IOException e) {
                    TinkerLog.printErrStackTrace(TAG, e, "releaseInfoLock error");
                }
            }
        }
    }

    /**
     * Takes the full record, not a change set, so callers pass current values for every field they
     * leave unchanged.
     */
    public void updateVersionInfo(String appVersion, String uuid, String abi, int patchVersion, String patchMd5,
                                  int grayValue, int crashTimes, int retryTimes, int applySuccess, int patchSuccess) {
        TinkerLog.i(TAG, "updateVersionInfo file path:" + infoFile.getAbsolutePath() + ", appVersion: " + appVersion + ", uuid:" + uuid + ", abi:" + abi + ", patchVersion:" + patchVersion + ", patchMd5:" + patchMd5 + ", grayValue:" + grayValue + ", crashTimes:" + crashTimes + ", retryTimes:" + retryTimes + ", applySuccess:" + applySuccess + ", patchSuccess:" + patchSuccess);
        File parentFile = infoFile.getParentFile();
        // If the directory cannot be created, nothing is written and the cache is left as it was.
        if (!parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                TinkerLog.e(TAG, "make mkdirs error: " + parentFile.getAbsolutePath());
                return;
            }
        }

        // file lock
        ShareFileLockHelper fileLock = null;
        try {
            fileLock = ShareFileLockHelper.getFileLock(lockFile);

            // properties
            Properties newProperties = new Properties();
            // Numbers are stored as strings; Properties rejects null values with a
            // NullPointerException, which the outer catch logs, leaving file and cache unchanged.
            newProperties.put(VERSION_KEY, String.valueOf(patchVersion));
            newProperties.put(MD5_KEY, patchMd5);
            newProperties.put(ABI_KEY, abi);
            newProperties.put(GRAY_KEY, String.valueOf(grayValue));
            newProperties.put(APP_KEY, appVersion);
            newProperties.put(UUID_KEY, uuid);
            newProperties.put(CRASH_KEY, String.valueOf(crashTimes));
            newProperties.put(RETRY_KEY, String.valueOf(retryTimes));
            newProperties.put(APPLY_KEY, String.valueOf(applySuccess));
            newProperties.put(PATCH_KEY, String.valueOf(patchSuccess));
            FileOutputStream outputFile = null;
            try {
                // Opened without append, so the file is truncated and holds only this record.
                outputFile = new FileOutputStream(infoFile, false);
                // The header uses the old cached version, because the cache is not updated until
                // after this write.
                newProperties.store(outputFile, "from old version:" + this.getPatchVersion() + " to new version:" + patchVersion);
            } catch (Exception e) {
                TinkerLog.e(TAG, "updateVersionInfo exception: %s", e.getMessage());
                // Returning here skips the cache update, while the outer finally still releases
                // the lock.
                return;
            } finally {
                SharePatchFileUtil.closeQuietly(outputFile);
            }

            // update cached info
            this.appVersion = appVersion;
            this.patchVersion = patchVersion;
            this.abi = abi;
            this.grayValue = grayValue;
            this.uuid = uuid;
            this.patchMd5 = patchMd5;
            this.crashTimes = crashTimes;
            this.retryTimes = retryTimes;
            this.applySuccess = applySuccess;
            this.patchSuccess = patchSuccess;
        } catch (Exception e) {
            TinkerLog.e(TAG, "updateVersionInfo fail %s", e.getMessage());
        } finally {
            // Runs on every path that acquired the lock, including the early return after a failed
            // write.
            if (fileLock != null) {
                try {
                    fileLock.close();
                } catch (IOException e) {
                    TinkerLog.printErrStackTrace(TAG, e, "releaseInfoLock error");
                }
            }
        }
    }
}
