/*
 * Reports patch outcomes (load failure, patch-file failure, patch success, apply success) to the
 * TinkerServerClient singleton, tagged with the patch version held by the TordaVexInfo singleton.
 * Each entry point logs and returns when the client is absent, and reports only when the md5
 * involved matches the md5 stored in TordaVexInfo. Success reports check a success flag in
 * TordaVexInfo and set it before calling the server. reportApplySuccess first runs
 * retryReportPatchSuccess, so an unflagged patch success is sent before the apply success.
 * checkApplySuccess calls reportApplySuccess again after a load when the loaded patch matches but
 * its apply flag is still unset.
 */
package com.tordavex.sdk.server.utils;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tordavex.sdk.server.TinkerServerClient;
import com.tordavex.sdk.util.ContextHolder;
import com.tordavex.sdk.util.TordaVexInfo;

import java.io.File;

/**
 * 记录补丁重要阶段，并进行相应处理上报
 */
public final class ReportUtil {

    /**
     * Log tag shared by every TinkerLog call in this class.
     */
    private static final String TAG = "Tinker.ReportUtil";

    // 未知错误
    public static final int ERROR_GENERIC = -1;

    // ------------------------    LOAD    ------------------------
    public static final int ERROR_LOAD_START = -100;
    /**
     * Load-stage codes run from -101 down to -107, just below ERROR_LOAD_START; the report methods
     * pass any errorCode to the server unchanged.
     */
    public static final int ERROR_LOAD_DEX = -101;
    public static final int ERROR_LOAD_LIBRARY = -102;
    public static final int ERROR_LOAD_RESOURCE = -103;
    public static final int ERROR_LOAD_VERSION = -104;
    public static final int ERROR_LOAD_SIGNATURE = -105;
    public static final int ERROR_LOAD_ART = -106;
    public static final int ERROR_LOAD_OTHER = -107;

    // ------------------------    APPLY    -----------------------
    public static final int ERROR_APPLY_START = -200;
    /**
     * Apply-stage codes continue the same scheme from -201 to -205.
     */
    public static final int ERROR_APPLY_PATCH_FILE = -201;
    public static final int ERROR_APPLY_CHECK = -202;
    public static final int ERROR_APPLY_DEX = -203;
    public static final int ERROR_APPLY_LIBRARY = -204;
    public static final int ERROR_APPLY_RESOURCE = -205;

    // -----------------------    PROCESS    ----------------------
    public static final int ERROR_PROCESS_START = -210;
    /**
     * Process-stage codes use their own block, -211 to -218.
     */
    public static final int ERROR_PROCESS_DEX = -211;
    public static final int ERROR_PROCESS_LIBRARY = -212;
    public static final int ERROR_PROCESS_RESOURCE = -213;
    public static final int ERROR_PROCESS_VERSION = -214;
    public static final int ERROR_PROCESS_SIGNATURE = -215;
    public static final int ERROR_PROCESS_ART = -216;
    public static final int ERROR_PROCESS_OTHER = -217;
    public static final int ERROR_PROCESS_UNKNOWN = -218;

    // ----------------------    OTHER    ----------------------
    public static final int ERROR_RESERVED_230 = -230;
    public static final int ERROR_RESERVED_240 = -240;
    public static final int ERROR_RESERVED_241 = -241;
    public static final int ERROR_RESERVED_242 = -242;
    public static final int ERROR_RESERVED_243 = -243;

    /**
     * Holds only static members, so it is never instantiated.
     */
    private ReportUtil() {
    }

    /**
     * 升级失败，上报给服务后台
     */
    public static void reportLoadFail(int errorCode) {
        TinkerServerClient serverClient = TinkerServerClient.getInstance();
        // Without a client nothing can be sent, so the failure is only logged and dropped.
        if (serverClient == null) {
            TinkerLog.e(TAG, "reportTinkerLoadFail, sTinkerServerClient == null");
            return;
        }
        Tinker tinker = Tinker.with(ContextHolder.getContext());
        TordaVexInfo tordaVexInfo = TordaVexInfo.getInstance();
        // currentVersion holds the md5 of the loaded patch, which is why it is compared with
        // getPatchMd5 below.
        TinkerLoadResult tinkerLoadResult = tinker.getTinkerLoadResultIfPresent();

        // 没有当前补丁时，直接上报；如果有当前补丁，则判断补丁版本一致
        if (tinkerLoadResult.currentVersion == null || tordaVexInfo.getPatchMd5().equals(tinkerLoadResult.currentVersion)) {
            // Reports only when no patch is loaded, or when the loaded patch has the stored md5,
            // so failures are sent only for the patch version stored in TordaVexInfo.
            serverClient.reportFail(tordaVexInfo.getPatchVersion(), errorCode);
        }
    }

    /**
     * 升级失败（检测完成后），上报给服务后台
     */
    public static void reportPatchFail(File patchFile, int errorCode) {
        TinkerServerClient serverClient = TinkerServerClient.getInstance();
        if (serverClient == null) {
            TinkerLog.e(TAG, "[reportTordaVexFail] sTinkerServerClient == null");
            return;
        }

        if (patchFile == null) {
            TinkerLog.e(TAG, "[reportTordaVexFail] patchFile == null");
            return;
        }

        // The md5 is computed from the file's contents, so a renamed copy of the stored patch
        // still matches.
        String patchMd5 = SharePatchFileUtil.getMD5(patchFile);
        // A null or empty md5 cannot be matched against the stored one, so nothing is reported.
        if (ShareTinkerInternals.isNullOrNil(patchMd5)) {
            TinkerLog.e(TAG, "[reportTordaVexFail] patch md5 is null");
            return;
        }

        TordaVexInfo tordaVexInfo = TordaVexInfo.getInstance();
        // Only a failure of the patch described by TordaVexInfo is reported; a different file
        // is just logged.
        if (patchMd5.equals(tordaVexInfo.getPatchMd5())) {
            // The version is unboxed here, while reportLoadFail passes getPatchVersion() as
            // returned.
            serverClient.reportFail(tordaVexInfo.getPatchVersion().intValue(), errorCode);
        } else {
            TinkerLog.e(TAG, "[reportTordaVexFail] md5 not equal, patchMd5:%s, currentPatchMd5:%s", patchMd5, tordaVexInfo.getPatchMd5());
        }
    }

    /**
     * 补丁合成成功，上报给服务后台
     */
    public static void reportApplySuccess(String patchMd5) {
        TinkerServerClient serverClient = TinkerServerClient.getInstance();
        if (serverClient == null) {
            TinkerLog.e(TAG, "reportTinkerApplySuccess error, sTinkerServerClient == null");
            return;
        }

        if (patchMd5 == null) {
            TinkerLog.e(TAG, "reportTinkerApplySuccess error, newPatchMd5 == null");
            return;
        }

        TordaVexInfo tordaVexInfo = TordaVexInfo.getInstance();

        /**
         * 比较补丁md5值
         */
        if (!tordaVexInfo.getPatchMd5().equals(patchMd5)) {
            TinkerLog.e(TAG, "reportTinkerApplySuccess error, md5 is not equal");
            return;
        }

        // A positive flag means apply success was already marked, so the report is skipped rather
        // than sent twice.
        if (tordaVexInfo.getApplySuccessFlag() > 0) {
            TinkerLog.e(TAG, "reportTinkerApplySuccess, already apply, just ignore");
            return;
        }

        // Sends the patch-success report first when its own flag is still unset; if the flag is
        // already positive, this does nothing.
        retryReportPatchSuccess();
        // The flag is set before the server call, so a later checkApplySuccess finds it positive
        // and skips the report.
        tordaVexInfo.markApplySuccess(patchMd5);
        serverClient.reportApplySuccess(tordaVexInfo.getPatchVersion());
    }

    /**
     * 上报补丁成功标识
     */
    public static void reportPatchSuccess() {
        TinkerServerClient serverClient = TinkerServerClient.getInstance();
        if (serverClient == null) {
            TinkerLog.e(TAG, "reportTordaVexSuccess, sTinkerServerClient == null");
            return;
        }

        // The same one-time guard as for apply success, using the separate patch-success flag.
        if (TordaVexInfo.getInstance().getPatchSuccessFlag() > 0) {
            TinkerLog.e(TAG, "reportTordaVexSuccess, already apply, just ignore");
            return;
        }

        // Marked before reporting, which matches the order used in reportApplySuccess.
        TordaVexInfo.getInstance().markPatchSuccess();
        serverClient.reportPatchSuccess(TordaVexInfo.getInstance().getPatchVersion());
    }

    /**
     * 重新上报补丁成功标记
     */
    public static void retryReportPatchSuccess() {
        // Repeats the flag check from reportPatchSuccess so that the warning below is logged only
        // when a report is actually attempted.
        if (TordaVexInfo.getInstance().getPatchSuccessFlag() > 0) {
            return;
        }

        TinkerLog.w(TAG, "Warning, retry to report patch success!");
        reportPatchSuccess();
    }

    /**
     * 补丁合成成功，但是没有成功上报服务后台，这里我们上报后加载成功
     */
    public static void checkApplySuccess(Context context) {
        Tinker tinker = Tinker.with(context);
        // Only a loaded patch can be confirmed, so nothing happens before Tinker has loaded one.
        if (tinker.isTinkerLoaded()) {
            TordaVexInfo tordaVexInfo = TordaVexInfo.getInstance();
            String patchMd5 = tordaVexInfo.getPatchMd5();
            TinkerLoadResult tinkerLoadResult = tinker.getTinkerLoadResultIfPresent();
            // The loaded patch must be the one stored in TordaVexInfo, or its success would be
            // reported under the wrong version.
            if (!patchMd5.equals(tinkerLoadResult.currentVersion)) {
                TinkerLog.e(TAG, "checkTinkerApplySuccess, current patch md5:%s is not equal with tinker version %s",
                        patchMd5, tinkerLoadResult.currentVersion);
                return;
            }

            // Already marked as applied, so no retry is needed.
            if (tordaVexInfo.getApplySuccessFlag() > 0) {
                return;
            }

            TinkerLog.w(TAG, "Warning, retry to report apply success!");
            // Example: stored md5 "a1", loaded currentVersion "a1", both flags 0:
            // reportApplySuccess("a1") runs retryReportPatchSuccess, which marks and reports patch
            // success, then marks and reports apply success.
            reportApplySuccess(patchMd5);
        }
    }
}
