/*
 * Drives registration with the vivo push client. The constructor reads two manifest meta-data
 * values, asks PushClient to validate the manifest and then initializes the client. A missing
 * value or a failed validation clears initialized, which turns doRegister into a no-op. doRegister
 * also requires the main process and device support, then calls turnOnPush with a StateListener.
 * Its state codes lead to onRegisterResult on success, which cancels retries and forwards the id
 * to PushInternal. Codes 1000, 1003 and 1005 lead to onRegisterFailed, which asks a RetryRegister
 * to run doRegister again. Code 102 leads to initPush. With a null context the constructor stops
 * early, initialized stays false and doRegister returns at its first check.
 */
package com.dortefen.wbpush.funtouchos;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushManager;
import com.vivo.push.util.VivoPushException;
import com.dortefen.wbpush.core.PushInternal;
import com.dortefen.wbpush.util.PushUtils;
import com.dortefen.wbpush.util.RetryRegister;

import java.lang.ref.WeakReference;

/**
 * VPush管理类
 */
public class VivoPushManager {
    private static final String TAG = "com.dortefen.wbpush.funtouchos.a";

    //push SDK 初始化的状态监听
    private StateListener stateListener = null;

    /**
     * Kept as passed. The listener also reads it to fetch the registration id.
     */
    private Context mContext = null;

    //重试间隔
    private static final int[] retryDelays = new int[]{2000, 4000, 8000};

    //是否初始化成功，即manifest.xml中设置的key与appId是否正确
    private boolean initialized;

    /**
     * Both values are filled by loadConfig and, in this class, only tested for emptiness.
     */
    private String appId;
    private String apiKey;

    //重试Runnable
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // A retry reruns the whole doRegister, so the configuration, process and support
            // checks apply again each time.
            doRegister();
        }
    };

    //重试定时器
    private RetryRegister retryTimer = new RetryRegister(retryDelays, retryRunnable);

    public VivoPushManager(Context context) {
        mContext = context;
        if (mContext == null) {
            PushUtils.logError(TAG, "context is null");
            return;
        }
        // The listener holds the manager weakly, so its failure and re-init branches do nothing
        // once the manager has been collected.
        stateListener = new StateListener(this);

        // The order matters: loadConfig may set initialized to true, and checkManifest can only
        // clear it. Running them the other way round would let loadConfig hide a failed manifest
        // check.
        loadConfig();
        checkManifest();
        initPush();
    }

    //从Manifest中加载vpush相关属性
    private void loadConfig() {
        // appId is read from the api_key entry and apiKey from the app_id entry. If either is
        // empty, initialized is false.
        appId = PushUtils.getMetaData(mContext, "com.vivo.push.api_key");
        apiKey = PushUtils.getMetaData(mContext, "com.vivo.push.app_id");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(apiKey)) {
            initialized = false;
            PushUtils.logError(TAG, "未配置 AppKey or AppId");
        } else {
            initialized = true;
        }
    }

    //检查Manifest中配置是否正确
    private void checkManifest() {
        try {
            // An invalid manifest makes the client throw VivoPushException. That failure is logged
            // and disables registration without stopping construction.
            PushClient.getInstance(mContext).checkManifest();
        } catch (VivoPushException e) {
            e.printStackTrace();
            initialized = false;
            PushUtils.logDebug(TAG, e.getMessage());
        }
    }

    /**
     * 注册
     */
    public void doRegister() {
        // The guards run from cheapest to most involved. Any one that fails returns before the
        // client is asked to turn on push.
        if (!initialized) {
            PushUtils.logError(TAG, "doRegister: 未配置APP_KEY等信息");
            return;
        }

        if (!PushUtils.isMainProcess(mContext)) {
            PushUtils.logError(TAG, "doRegister: 未在主进程初始化");
            return;
        }

        if (!isSupported(mContext)) {
            PushUtils.logError(TAG, "doRegister: 不支持VPush");
            return;
        }
        // The result arrives asynchronously through stateListener.onStateChanged, not as a return
        // value.
        PushClient.getInstance(mContext.getApplicationContext()).turnOnPush(stateListener);
    }

    //注册失败
    private void onRegisterFailed(int errorCode, String message) {
        // Only the message is logged. Each failure asks the existing timer to schedule another
        // doRegister using the delays in retryDelays.
        PushUtils.logDebug(TAG, message);
        if (retryTimer != null) {
            retryTimer.scheduleRetry();
        } else {
            retryTimer = new RetryRegister(retryDelays, retryRunnable);
        }
    }

    //注册成功
    private void onRegisterResult(int state, String id) {
        // A success cancels any pending retry so doRegister is not run again.
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        // Only state 0 forwards the id. The true flag is passed through to PushInternal as given.
        if (state == 0 && mContext != null) {
            //注册成功回调逻辑
            PushInternal.getInstance().onRegistered("vivo", id, true);
        }
    }

    private void initPush() {
        if (mContext == null) {
            PushUtils.logError(TAG, "context is null");
            return;
        }
        // Called from the constructor and again when the listener reports state 102.
        PushClient.getInstance(mContext).initialize();
    }


    /**
     * 检测VPush是否支持
     *
     * @param context 上下文
     * @return 是否支持
     */
    public static boolean isSupported(Context context) {
        // A null context reports no support rather than throwing.
        if (context == null) {
            PushUtils.logError(TAG, "context is null");
            return false;
        }
        // The application context is passed to the client, the same as in doRegister.
        return PushClient.getInstance(context.getApplicationContext()).isSupport();
    }

    /**
     * Push初始化状态监听
     */
    private class StateListener implements IPushActionListener {

        /**
         * A weak reference to the manager, so the listener does not keep it alive on its own.
         */
        private WeakReference<VivoPushManager> ownerRef;

        public StateListener(VivoPushManager owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onStateChanged(int state) {
            // Codes not handled below are only logged. Of the failure codes, only 1000, 1003 and
            // 1005 schedule a retry; 1, 101, 1001, 1002 and 1004 give up silently.
            switch (state) {
                case 0: {
                    //成功
                    String registerID = PushManager.getInstance(mContext).getRegId();
                    PushUtils.logDebug(TAG, "PUSH REGID ID：" + registerID);
                    if (!TextUtils.isEmpty(registerID)) {
                        onRegisterResult(state, registerID);
                    }
                }
                break;
                case 1: {
                    PushUtils.logDebug(TAG, "PUSH初始化异常，请重现初始化PUSH");
                }
                break;
                case 101:
                    PushUtils.logDebug(TAG, "系统不支持");
                    break;
                // State 102 re-initializes the client but does not call doRegister again.
                case 102: {
                    // 重新初始化Push
                    PushUtils.logDebug(TAG, "PUSH初始化异常，请重现初始化PUSH");
                    VivoPushManager owner = ownerRef.get();
                    if (owner != null) {
                        owner.initPush();
                    }
                }
                break;
                // State 1000 is treated like a failure, so it schedules a retry.
                case 1000: {
                    //结果未知
                    VivoPushManager owner = ownerRef.get();
                    if (owner != null) {
                        owner.onRegisterFailed(-1, "未知异常");
                    }
                }
                break;
                case 1001:
                    //一天内调用次数超标
                    PushUtils.logDebug(TAG, "一天内调用次数超标");
                    break;
                case 1002:
                    //操作频率过快
                    PushUtils.logDebug(TAG, "操作频率过快");
                    break;
                case 1003:
                    //操作超时
                    VivoPushManager owner1 = ownerRef.get();
                    if (owner1 != null) {
                        owner1.onRegisterFailed(-1, "操作超时");
                    }
                    break;
                case 1004:
                    // 应用处于黑名单
                    PushUtils.logDebug(TAG, "应用处于黑名单");
                    break;
                case 1005: {
                    // 当前push服务不可用
                    VivoPushManager owner = ownerRef.get();
                    if (owner != null) {
                        owner.onRegisterFailed(-1, "当前push服务不可用");
                    }
                }
                break;
                default:
                    PushUtils.logDebug(TAG, "PUSH初始化异常 DEFAULT");
                    break;
            }
        }
    }
}
