/*
 * Registers the app with the OPPO push SDK using an app key and secret read from manifest
 * meta-data, and retries when registration fails. The constructor loads that configuration and
 * builds a callback that reaches the registrar only through a WeakReference. doRegister checks the
 * configuration, the process and an SDK check on the context, then calls into the SDK with the
 * callback. A failure result triggers retryAction, which calls doRegister again; a success result
 * cancels retries and reports the registration id to PushInternal under the channel name "oppo".
 */
package com.dortefen.wbpush.coloros;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.coloros.mcssdk.d.b;
import com.coloros.mcssdk.e.e;
import com.dortefen.wbpush.core.PushInternal;
import com.dortefen.wbpush.util.PushUtils;
import com.dortefen.wbpush.util.RetryRegister;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * OPPO注册类
 */
public class OppoPushRegistrar {
    private static final String TAG = "com.dortefen.wbpush.coloros.a";
    /**
     * Delay values passed to RetryRegister together with retryAction, which re-runs doRegister.
     */
    private static final int[] RETRY_DELAYS = new int[]{2000, 4000, 8000};
    private final Context mContext;
    private String appKey;
    private String appSecret;
    /**
     * Set only by loadConfig. It is true just when both key and secret are non-empty, and
     * doRegister refuses to run otherwise.
     */
    private boolean configured = false;
    private OppoRegisterCallback callback;

    private final Runnable retryAction = new Runnable() {
        @Override
        public void run() {
            doRegister();
        }
    };

    private RetryRegister retryTimer = new RetryRegister(RETRY_DELAYS, retryAction);

    /**
     * OPPOPushRegister
     *
     * @param context context
     */
    public OppoPushRegistrar(@NonNull Context context) {
        mContext = context;
        // The callback holds the registrar only weakly. If the registrar has been collected,
        // results are still logged, but no success or failure handling runs.
        callback = new OppoRegisterCallback(new WeakReference<>(this));
        loadConfig();
    }

    private void loadConfig() {
        appKey = PushUtils.getMetaData(mContext, "OPPO_APP_KEY");
        appSecret = PushUtils.getMetaData(mContext, "OPPO_APP_SECRET");

        // A missing or empty value for either entry disables registration. For example, a key that
        // is present with an empty secret gives configured = false.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            configured = false;
        } else {
            configured = true;
        }
    }

    /**
     * Each guard logs and returns. When configuration is missing, the process is not the main one,
     * or the SDK check on the context fails, nothing is registered and no retry is scheduled.
     */
    public void doRegister() {
        if (!configured) {
            PushUtils.logError(TAG, "doRegister: 未配置APP_KEY等信息");
            return;
        }

        if (!PushUtils.isMainProcess(mContext)) {
            PushUtils.logError(TAG, "doRegister: 未在主进程初始化");
            return;
        }

        if (!com.coloros.mcssdk.a_2.p(mContext)) {
            PushUtils.logError(TAG, "doRegister: 不支持OPush");
            return;
        }
        // Exceptions thrown by the SDK call are only logged and start no retry. Retries start only
        // from a non-zero result delivered to the callback.
        try {
            com.coloros.mcssdk.a_2.J().a(mContext, appKey, appSecret, callback);
        } catch (Exception e) {
            PushUtils.logError(TAG, e.getMessage() + "   in doRegister");
        }
    }

    /**
     * The code and message are ignored. When retryTimer is null it is recreated here, and that
     * branch does not call scheduleRetry.
     */
    private void onRegisterFailure(int code, String message) {
        if (retryTimer != null) {
            retryTimer.scheduleRetry();
        } else {
            retryTimer = new RetryRegister(RETRY_DELAYS, retryAction);
        }
    }


    /**
     * Any pending retry is cancelled first. The registration id in message is forwarded only for
     * code 0 and a non-null context; the channel name "oppo" goes in the first argument and true
     * in the last.
     */
    private void onRegisterSuccess(int code, String message) {
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        if (code == 0 && mContext != null) {
            PushInternal.getInstance().onRegistered(
                    "oppo", message, true);
        }
    }

    /**
     * A static nested class, so it carries no implicit reference to the registrar. Only d(int,
     * String) calls back into the registrar; the other methods only log by result code or do
     * nothing.
     */
    private static class OppoRegisterCallback implements b {
        private WeakReference<OppoPushRegistrar> registrarRef;

        private OppoRegisterCallback(WeakReference<OppoPushRegistrar> ref) {
            registrarRef = ref;
        }

        @Override
        public void d(int code, String message) {
            OppoPushRegistrar registrar = null;
            if (registrarRef != null) {
                registrar = registrarRef.get();
            }
            // Code 0 is the only success value. Any other code, such as 3, logs the code and
            // message and goes to onRegisterFailure.
            if (code == 0) {
                logResult("注册成功", "registerId:" + message);
                if (registrar != null) {
                    registrar.onRegisterSuccess(code, message);
                }
            } else {
                logResult("注册失败", "code=" + code + ",msg=" + message);
                if (registrar != null) {
                    registrar.onRegisterFailure(code, message);
                }
            }
        }

        @Override
        public void i(int code) {
            if (code == 0) {
                logResult("注销成功", "code=" + code);
            } else {
                logResult("注销失败", "code=" + code);
            }
        }

        @Override
        public void a(int code, List<e> results) {
            if (code == 0) {
                logResult("获取别名成功", "code=" + code + ",msg=" + Arrays.toString(results.toArray()));
            } else {
                logResult("获取别名失败", "code=" + code);
            }
        }

        @Override
        public void b(int code, List<e> results) {
            if (code == 0) {
                logResult("设置别名成功", "code=" + code + ",msg=" + Arrays.toString(results.toArray()));
            } else {
                logResult("设置别名失败", "code=" + code);
            }
        }

        @Override
        public void c(int code, List<e> results) {
            if (code == 0) {
                logResult("取消别名成功", "code=" + code + ",msg=" + Arrays.toString(results.toArray()));
            } else {
                logResult("取消别名失败", "code=" + code);
            }
        }

        @Override
        public void d(int code, List<e> results) {

        }

        @Override
        public void g(int code, List<e> results) {
            if (code == 0) {
                logResult("设置标签成功", "code=" + code + ",msg=" + Arrays.toString(results.toArray()));
            } else {
                logResult("设置标签失败", "code=" + code);
            }

        }

        @Override
        public void h(int code, List<e> results) {
            if (code == 0) {
                logResult("取消标签成功", "code=" + code + ",msg=" + Arrays.toString(results.toArray()));
            } else {
                logResult("取消标签失败", "code=" + code);
            }
        }

        @Override
        public void i(int code, List<e> results) {
            if (code == 0) {
                logResult("获取标签成功", "code=" + code + ",msg=" + Arrays.toString(results.toArray()));
            } else {
                logResult("获取标签失败", "code=" + code);
            }
        }

        @Override
        public void d(int code, int status) {
            // Both code and status must be 0 for the normal branch; for example, code 0 with
            // status 1 is logged as an error.
            if (code == 0 && status == 0) {
                logResult("Push状态正常", "code=" + code + ",status=" + status);
            } else {
                logResult("Push状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void e(int code, int status) {
            if (code == 0 && status == 0) {
                logResult("通知状态正常", "code=" + code + ",status=" + status);
            } else {
                logResult("通知状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void e(int code, String result) {
            logResult("SetPushTime", "code=" + code + ",result:" + result);
        }

        /**
         * The Chinese status text becomes the log tag and the details become the log message.
         */
        private void logResult(String title, String result) {
            PushUtils.logDebug(title, result);
        }

        @Override
        public void e(int code, List<e> results) {

        }

        @Override
        public void f(int code, List<e> results) {

        }
    }

}
