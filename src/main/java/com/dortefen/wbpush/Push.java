/*
 * Implements the SDK's public push facade as a lazily created singleton. init or registerPush
 * stores a context, hooks one PushCallbacks object into PushInternal and queues registration on a
 * one-thread executor. Registration gets a device id from the server or the local store, registers
 * every channel ParameterManager marks supported, and posts arriving channel tokens to the
 * bind-token endpoint. The volatile pushStatus field orders later calls: user, user-list and alias
 * binds requested before a token bind are parked and replayed from the token path. HTTP callbacks
 * hop back onto the same executor, and named PushPreferences locks hold off duplicate requests
 * from other instances.
 */
package com.dortefen.wbpush;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.dortefen.wbpush.database.MessageStore;
import com.dortefen.wbpush.net.HttpCallback;
import com.dortefen.wbpush.net.PushHttpClient;
import com.dortefen.wbpush.coloros.OppoPushRegistrar;
import com.dortefen.wbpush.core.PushInternal;
import com.dortefen.wbpush.common.JsonUtils;
import com.dortefen.wbpush.common.PushPreferences;
import com.dortefen.wbpush.emotionos.HmsPushManager;
import com.dortefen.wbpush.funtouchos.VivoPushManager;
import com.dortefen.wbpush.parameter.ParameterManager;
import com.dortefen.wbpush.receiver.ErrorCodeMapper;
import com.dortefen.wbpush.receiver.ReceiverCallbacks;
import com.dortefen.wbpush.util.ListUtils2;
import com.dortefen.wbpush.util.PushThreadRunner;
import com.dortefen.wbpush.util.PushUtils;
import com.dortefen.wbpush.util.RomUtils;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.BeanUitls;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.HistoryMessage;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.MessageReponseInfo;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;
import com.dortefen.wbpush.parameter.bean.UserInfo;
import com.dortefen.wbpush.receiver.WBPushIntentService;
import com.dortefen.wbpush.service.WBPushService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 门面类
 */
public class Push implements IDeprecatedPushService, IPushService {

    /**
     * Log tag handed to every PushUtils and Log call in this class; it is the simple class name.
     */
    private static String TAG = Push.class.getSimpleName();

    /**
     * Serial worker. With core size 0, a maximum of one thread and an unbounded queue,
     * ThreadPoolExecutor starts a single thread on demand, runs queued tasks one at a time in
     * submission order, and lets the thread end after 10 idle seconds. Registration, binding,
     * reporting and every HTTP callback are posted here, so fields such as pushStatus, tokenCount
     * and aliveTimer are mostly touched from this one thread.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Registrar for the "vivo" channel. startRegistration creates it, and registerPushChannels
     * creates it again if it is still null before calling doRegister.
     */
    private VivoPushManager vivoPushClient;
    /**
     * Registrar for the "oppo" channel, created the same way as the vivo one and used only by
     * registerPushChannels.
     */
    private OppoPushRegistrar oppoPushClient;
    /**
     * init sets it before queuing any work, so a repeat init only logs. unregisterPush does not
     * clear it, and the deprecated registerPush reads it but never sets it.
     */
    private static volatile boolean initialized = false;
    /**
     * Singleton built by getInstance; init and every other static entry point go through it.
     */
    private static Push instance;
    /**
     * Context used by every request and store call. unregisterPush sets it to null, and several
     * paths then return early on their null checks.
     */
    private volatile Context mContext;
    /**
     * Result of PushUtils.canUse from startRegistration. While it is false, which includes the
     * time before the queued registration has run, bindUser, bindUserList and bindAlias return at
     * once.
     */
    private static boolean pushEnabled;

    /**
     * Binding state machine. The state stays UNREGISTER until a token bind succeeds or is skipped.
     * REQUESTBINDER and REQUESTBINDERUSERLIST record that bindUser or bindUserList came early and
     * must be replayed once the token path sets REGISTER. BINDER follows a successful or skipped
     * user bind. bindUser, bindUserList and bindAlias post at once only in REGISTER or BINDER.
     */
    private enum PushStatus {
        UNREGISTER,
        REGISTER,
        REQUESTBINDER,
        REQUESTBINDERUSERLIST,
        BINDER
    }

    /**
     * Each listener list is synchronized on itself while it is iterated in the notify methods and
     * while unregisterPush clears it. Adds and removes go through ListUtils2.
     */
    private final ArrayList<MessageListener> messageListeners = new ArrayList<MessageListener>();
    private final ArrayList<PushErrorListener> errorListeners = new ArrayList<PushErrorListener>();
    private final ArrayList<NotificationMessageClickedListener> notificationClickedListeners = new ArrayList<NotificationMessageClickedListener>();
    private final ArrayList<RequiredPermissionsListener> permissionListeners = new ArrayList<RequiredPermissionsListener>();
    private final ArrayList<DeviceIDAvailableListener> deviceIdListeners = new ArrayList<DeviceIDAvailableListener>();
    private final Object lock = new Object();
    /**
     * One object serves PushInternal as error, message, click, tag and register listener, so every
     * channel event enters this class through PushCallbacks.
     */
    private PushCallbacks callbacks = new PushCallbacks();
    /**
     * Optional MiPushClient configuration from the deprecated setter. When it is null, the
     * three-argument registerPush overload is used instead.
     */
    private PushConfiguration miPushConfiguration;
    /**
     * registerPushChannels sets it to true. Until then an "mi" token is only stored in
     * ParameterManager, and onTokenArrive returns without binding it.
     */
    private volatile boolean mipushRegistered = false;
    /**
     * Starts at UNREGISTER, and unregisterPush resets it to UNREGISTER. It is volatile because
     * listener-facing entry points log it and the executor thread changes it.
     */
    private volatile PushStatus pushStatus = PushStatus.UNREGISTER;
    /**
     * Repeating alive-report timer. startAliveTimer cancels any previous timer before replacing
     * it, and unregisterPush cancels it and sets it to null.
     */
    private Timer aliveTimer;
    private TimerTask aliveTimerTask;
    /**
     * Counts successful tokens since startRegistration reset it to 0. REGISTER_OK is sent only
     * while the count equals 1, so only the first counted token of a registration can produce it.
     */
    private volatile int tokenCount = 0;
    /**
     * Built only when RomUtils.isEmui reports true. connectHmsService logs and skips when it is
     * still null.
     */
    private volatile HmsPushManager hmsPushClient;

    /**
     * Double-checked creation under the class lock, so concurrent first calls share one instance.
     */
    public static Push getInstance() {
        if (instance == null) {
            synchronized (Push.class) {
                if (instance == null) {
                    instance = new Push();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance; the constructor only logs fixed build
     * information.
     */
    private Push() {
        Log.i(TAG, String.format("WPush SDK Build Info---VersionCode:%d VersionName:%s Type:%s Time:%s",
                12, "1.4.0.0", "release", "2019-05-20 13:55"));
    }

    /**
     * Main entry point; a null context or config aborts with a log. The debug and HMS-update
     * flags, listener hookup and HMS client are set up synchronously here. Environment, jump flag
     * and startRegistration run later on the executor, so getEnvironment can still return the
     * earlier value right after init returns.
     */
    public static void init(Context context, final PushConfig config) {
        if (context == null || config == null) {
            PushUtils.logDebug(TAG, "init : applicationContext or  pushConfig is null");
            return;
        }
        // Only the first call with non-null arguments continues; any later call only logs.
        if (!initialized) {
            initialized = true;
            // The application context is kept rather than the one passed in, so an activity given
            // here is not retained.
            getInstance().mContext = context.getApplicationContext();
            //设置debug开关
            PushUtils.DEBUG = config.enableDebug;
            PushUtils.updateHmsEnabled = config.enableUpdateHms;
            //初始化push客户端,注册监听者
            getInstance().registerListeners();
            //初始化华为Push
            getInstance().initHmsPush();
            // Environment and jump settings are written on the worker thread just before
            // registration. They are therefore in place before any request that startRegistration
            // starts.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    //设置全局环境
                    PushUtils.productionMode = config.environment;
                    //设置是否开启跳转
                    PushUtils.jumpEnabled = config.enableJump;
                    getInstance().startRegistration(config.appId, config.appKey,config.appPn);
                }
            });
        } else {
            PushUtils.logDebug(TAG, "SDK 已经进行初始化，不必在初始化");
        }
    }

    /**
     * Queued on the executor, so it runs after any work already waiting. It nulls the context,
     * empties every listener list, drops pushStatus to UNREGISTER, releases the pending-callback
     * dispatcher and stops the alive timer. initialized stays true, so a later init call only
     * logs.
     */
    public void unregisterPush(Context mContext) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //清除context：unregister,释放所有监听者
                Push.this.mContext = null;
                //所有监听者都被清除了
                synchronized (errorListeners) {
                    errorListeners.clear();
                }
                synchronized (permissionListeners) {
                    permissionListeners.clear();
                }
                synchronized (messageListeners) {
                    messageListeners.clear();
                }
                synchronized (deviceIdListeners) {
                    deviceIdListeners.clear();
                }
                synchronized (notificationClickedListeners) {
                    notificationClickedListeners.clear();
                }
                //设置当前状态为未注册
                pushStatus = PushStatus.UNREGISTER;
                //释放未回调消息的分发任务
                DispatchUnCallbackMessageTask.release();
                if (aliveTimer != null) {
                    aliveTimer.cancel();
                    aliveTimer = null;
                }
                PushUtils.logDebug(TAG, "unregisterPush");
            }
        });
    }

    /**
     * Calls PushInternal.init with mContext, so mContext must already be set; init and
     * registerPush both assign it first.
     */
    private void registerListeners() {
        PushInternal.getInstance().init(mContext);
        PushInternal.getInstance().setDebugLogging(PushUtils.DEBUG);
        PushInternal.getInstance().setErrorListener(callbacks);
        PushInternal.getInstance().setMessageListener(callbacks);
        PushInternal.getInstance().setClickListener(callbacks);
        PushInternal.getInstance().setTagListener(callbacks);
        PushInternal.getInstance().setRegisterListener(callbacks);
    }

    /**
     * Runs synchronously on the caller's thread during init. When RomUtils.isEmui is false,
     * hmsPushClient stays null.
     */
    private void initHmsPush() {
        //判定是否emui版本
        if (RomUtils.isEmui()) {
            hmsPushClient = new HmsPushManager(mContext);
        }
    }

    /**
     * Runs on the executor and stops quietly when PushUtils.canUse is false. Otherwise it stores
     * app id, key and push name, resets tokenCount and picks one of three routes. A device id
     * already in the store is loaded at once. Otherwise the instance that takes the
     * "get_device_id_point" lock asks the server for an id. An instance that finds the lock held
     * waits for ParameterManager.deviceIdKey to appear and then loads from the store. An empty
     * appId is reported but does not stop registration.
     */
    private void startRegistration(String appId, String appKey, String appPn) {
        PushUtils.logDebug(TAG, "registerPush");
        try {
            //判定是否支持push
            pushEnabled = PushUtils.canUse(mContext);
            if (!pushEnabled) {
                return;
            }
            //读取配置
            PushUtils.readConfig(mContext);
            //实例化oppo
            oppoPushClient = new OppoPushRegistrar(mContext);
            //实例化vivo
            vivoPushClient = new VivoPushManager(mContext);
            if (TextUtils.isEmpty(appId)) {
                //Appid为空的错误回调
                PushUtils.logError(TAG, "reportMessage appid is empty");
                notifyError(ErrorCodeMapper.APPID_EMPTY, ErrorCodeMapper.getInstance().
                        getErrorMessage(mContext, ErrorCodeMapper.APPID_EMPTY));
            }
            PushUtils.logDebug(TAG, "registerPush begin");
            //检查权限
            PushUtils.hasRequiredPermissions(mContext);
            //保存全局参数
            ParameterManager.getInstance().setAppId(appId, mContext);
            ParameterManager.getInstance().setAppKey(appKey, mContext);
            //extra_param
            ParameterManager.getInstance().setPushName(appPn, mContext);
            //累计获取到token次数设为0
            tokenCount = 0;
            // DispatchUnCallbackMessageTask is initialised before either route, because both
            // loadDeviceIdFromCache and requestDeviceId call its done method once the device id is
            // usable.
            try {
                //实例化UncallBackMessageTask初始化消息
                DispatchUnCallbackMessageTask.init(PushInternal.getInstance(), mContext);
                if (hasDeviceId(appId)) {
                    PushUtils.logDebug(TAG, "registerPush there is appid in database");
                    //加载缓存里的设备id
                    loadDeviceIdFromCache();
                    //开始定时上报存活
                    startAliveTimer();
                } else {
                    // Only the holder of this lock calls the device-id endpoint. requestDeviceId
                    // releases it on network failure and after handling a parsed reply, whatever
                    // its msgCode.
                    if (!PushPreferences.getInstance(mContext).isLocked("get_device_id_point", 300L)) {
                        PushPreferences.getInstance(mContext).setLocked("get_device_id_point", true);
                        requestDeviceId();
                    } else {
                        //注册可用监听，deviceID可用会被callback回调
                        PushPreferences.getInstance(mContext).addAvailableListener("get_device_id_point",
                                ParameterManager.deviceIdKey, new PushPreferences.PreferenceCallback() {
                                    @Override
                                    public void onAvailable(Object newValue) {
                                        // The preference callback is moved onto the executor, so
                                        // loading the id and starting the timer run in order with
                                        // all other registration and binding work.
                                        executor.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                PushUtils.logDebug(TAG, "AvalibleListner onAvalible ");
                                                try {
                                                    loadDeviceIdFromCache();
                                                    //开始定时上报存活
                                                    startAliveTimer();
                                                } catch (Exception e) {
                                                    PushUtils.logError(TAG, e.toString());
                                                }

                                            }
                                        });
                                    }
                                });
                    }
                }
            } catch (Exception e) {
                PushUtils.logError(TAG, "init error: " + e.toString());
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "registerPush error: " + e.toString());
        }
        PushUtils.logDebug(TAG, "registerPush end");
    }

    /**
     * Posts an arrive or click statistic for one message, and a message without an id is dropped.
     * When the built parameter lacks appid or devid, the report is saved to MessageStore instead
     * of sent and APPID_EMPTY is raised. A network failure raises NETWORK_ERROR, and a non-zero
     * msgCode in the reply goes to error listeners with its description. A null or unparseable
     * reply is only logged.
     */
    private void reportMessage(PushMessage pushMessage, ArriveReportParameter.OperateType operateType, String brand, Context context) {
        if (pushMessage == null) {
            return;
        }
        String messageId = pushMessage.messageID;
        String user = pushMessage.user;
        String source = pushMessage.source;

        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        ArriveReportParameter parameter = ParameterManager.getInstance().buildArriveReportParameter(messageId, user, source, operateType, brand, context);
        if (TextUtils.isEmpty(parameter.appid) || TextUtils.isEmpty(parameter.devid)) {
            //appid为空的错误回调通知
            PushUtils.logError(TAG, "reportMessage appid is empty,save it to db");
            if (mContext == null) {
                PushUtils.logError(TAG, "mContext is NULL");
                return;
            }
            if (parameter == null) {
                PushUtils.logError(TAG, "parameter is NULL");
                return;
            }
            MessageStore.getInstance(mContext).save(parameter);
            notifyError(ErrorCodeMapper.APPID_EMPTY, ErrorCodeMapper.getInstance().
                    getErrorMessage(mContext, ErrorCodeMapper.APPID_EMPTY));
            return;
        }
        // When JsonUtils.toJson returns null the report is dropped without any listener notice.
        JSONObject json = JsonUtils.toJson(parameter);
        if (json == null) {
            return;
        }
        PushUtils.logDebug(TAG, "reportMessage reportMessage:" + json.toString());
        //异步回调上报消息统计
        PushHttpClient.getInstance(mContext).postAsync(PushUtils.msgReportUrl, new HttpCallback() {
            @Override
            public void onFailure(final String error) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PushUtils.logDebug(TAG, "reportMessage postAsyn fail:" + error);
                        notifyError(ErrorCodeMapper.NETWORK_ERROR, ErrorCodeMapper.getInstance().
                                getErrorMessage(mContext, ErrorCodeMapper.NETWORK_ERROR));
                    }
                });
            }

            @Override
            public void onSuccess(final String response) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            return;
                        }
                        PushUtils.logDebug(TAG, "reportMessage postAsyn success:" + response.toString());
                        MessageReponseInfo messageReponseInfo = JsonUtils.fromJson(response, MessageReponseInfo.class);
                        if (messageReponseInfo == null) {
                            // 解析错误的错误回调通知
                            PushUtils.logError(TAG, "report message responseInfo is null");
                            return;
                        }
                        if (messageReponseInfo.msgCode != 0) {
                            // 消息上报失败的错误回调通知
                            notifyError(messageReponseInfo.msgCode, messageReponseInfo.msgdesc);
                        }
                    }
                });
            }
        }, json.toString(), ParameterManager.appIdName, ParameterManager.getInstance().getAppId(mContext));

    }

    /**
     * Sends at most one alive report per window. The last successful report is kept in
     * MessageStore. If that record exists, is less than twoHourSeconds old and is zero whole days
     * old by integer division, the call returns. Otherwise the "report_alive_point" lock is taken,
     * the old record deleted and the new report posted. Only a zero msgCode saves the new record,
     * so a failed send leaves no record and a later timer tick sends again.
     */
    private void reportAlive() {
        if (mContext == null) {
            return;
        }
        final AliveReportParameter aliveParameter = ParameterManager.getInstance().buildAliveReportParameter(mContext);
        int count = MessageStore.getInstance(mContext).count(aliveParameter);
        ArrayList arrayList = (ArrayList) MessageStore.getInstance(mContext).queryList(aliveParameter);
        if (count > 0 && arrayList != null) {
            // Times are stored as decimal strings of seconds, parsed with Integer.parseInt and
            // then widened. Example: if twoHourSeconds were 7200, a stored time of 1000 and a
            // current time of 4000 give 8200 > 4000 and 3000 / 86400 = 0, so nothing is sent.
            long time = Integer.parseInt(((AliveReportParameter) arrayList.get(0)).time);
            long currentTime = Integer.parseInt(aliveParameter.time);
            if ((time + ParameterManager.twoHourSeconds) > currentTime) {
                if (((currentTime - time) / 60 / 60 / 24) == 0) {
                    PushUtils.logDebug(TAG, "reportAliveMessage is not time");
                    return;
                }
            }
        }
        // Held from here until the HTTP callback, which releases it after a failure or after
        // handling a parsed reply.
        if (PushPreferences.getInstance(mContext) != null && PushPreferences.getInstance(mContext).isLocked("report_alive_point", 300L)) {
            PushUtils.logDebug(TAG, "other instance is report alive message");
            return;
        }
        if (PushPreferences.getInstance(mContext) != null) {
            PushPreferences.getInstance(mContext).setLocked("report_alive_point", true);
        }
        // The previous record is removed before sending, and only a zero-msgCode reply writes its
        // replacement.
        MessageStore.getInstance(mContext).delete(aliveParameter);
        JSONObject json = JsonUtils.toJson(aliveParameter);
        if (json == null) {
            return;
        }
        PushUtils.logDebug(TAG, "reportAliveMessage AliveReportParameter:" + json.toString());
        PushHttpClient.getInstance(mContext).postAsync(PushUtils.liveReportUrl, new HttpCallback() {
            @Override
            public void onFailure(final String error) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PushUtils.logDebug(TAG, "reportAliveMessage postAsyn fail:" + error);
                        notifyError(ErrorCodeMapper.NETWORK_ERROR, ErrorCodeMapper.getInstance().
                                getErrorMessage(mContext, ErrorCodeMapper.NETWORK_ERROR));
                        if (PushPreferences.getInstance(mContext) != null) {
                            PushPreferences.getInstance(mContext).setLocked("report_alive_point", false);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final String response) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            return;
                        }
                        PushUtils.logDebug(TAG, "reportAliveMessage postAsyn success:" + response.toString());
                        MessageReponseInfo messageReponseInfo = JsonUtils.fromJson(response, MessageReponseInfo.class);
                        if (messageReponseInfo == null) {
                            PushUtils.logError(TAG, "report aliveMessage responseInfo is null");
                            return;
                        }
                        if (messageReponseInfo.msgCode == 0) {
                            MessageStore.getInstance(mContext).save(aliveParameter);
                        } else {
                            notifyError(messageReponseInfo.msgCode, messageReponseInfo.msgdesc);
                        }
                        if (PushPreferences.getInstance(mContext) != null) {
                            PushPreferences.getInstance(mContext).setLocked("report_alive_point", false);
                        }
                    }
                });
            }
        }, json.toString(), ParameterManager.appIdName, ParameterManager.getInstance().getAppId(mContext));
    }

    /**
     * Asks the server for a device id. A zero msgCode reply starts a fresh device. The stored user
     * info, alias and bind-token time are cleared so they are bound again. The id, binduser flag
     * and channel access list are stored. Channels are registered, device-id listeners notified
     * and pending callbacks dispatched. An alive report is sent and the timer started. A non-zero
     * code goes to error listeners.
     */
    private void requestDeviceId() {
        JSONObject json = JsonUtils.toJson(ParameterManager.getInstance().buildDeviceIdParameter(mContext));
        if (json == null) {
            return;
        }
        PushUtils.logDebug(TAG, "getDeviceID DeviceIDParameter:" + json.toString());

        PushHttpClient.getInstance(mContext).postAsync(PushUtils.deviceIdUrl, new HttpCallback() {
            @Override
            public void onFailure(final String error) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PushUtils.logError(TAG, "getDeviceID postAsyn fail:" + error);
                        notifyError(ErrorCodeMapper.NETWORK_ERROR, ErrorCodeMapper.getInstance().
                                getErrorMessage(mContext, ErrorCodeMapper.NETWORK_ERROR));

                        PushPreferences.getInstance(mContext).setLocked("get_device_id_point", false);
                    }
                });
            }

            @Override
            public void onSuccess(final String response) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            return;
                        }
                        PushUtils.logDebug(TAG, "getDeviceID postAsyn success:" + response);
                        DeviceResponseInfo deviceResponseInfo = JsonUtils.fromJson(response,
                                DeviceResponseInfo.class);
                        if (deviceResponseInfo == null) {
                            // 解析错误的错误回调通知
                            PushUtils.logError(TAG, "get deviceID responseInfo is null");
                            return;
                        }
                        if (deviceResponseInfo.msgCode == 0) {
                            PushUtils.logDebug(TAG, "getDeviceID postAsyn success devid:"
                                    + deviceResponseInfo.devid);
                            //标记绑定信息
                            UserInfo info = ParameterManager.getInstance().getSavedUserInfo(mContext);
                            String alias = ParameterManager.getInstance().getSavedAlias(mContext);
                            if (info != null && !TextUtils.isEmpty(info.getUserid())) {
                                //标记需要重传UserId
                                ParameterManager.getInstance().clearStoredUserInfo(mContext);
                            }
                            if (!TextUtils.isEmpty(alias)) {
                                //设备ID没有，所以认为未绑定Alias
                                ParameterManager.getInstance().clearStoredAlias(mContext);
                            }
                            //清理绑定Token的时间
                            ParameterManager.getInstance().clearBindTokenTime(mContext);
                            //把设备id保存在缓存中
                            ParameterManager.getInstance().setDeviceId(deviceResponseInfo.devid, mContext);
                            // The binduser flag decides whether bindUserId and bindUserListNow may
                            // post; when it is false they raise BIND_USER_ID_DENIED instead.
                            ParameterManager.getInstance().setBinderUserIdEnabled(deviceResponseInfo.binduser);
                            // The whole reply is then saved to MessageStore under this device id.
                            // hasDeviceId and loadDeviceIdFromCache find it on the next start, and
                            // the same flag and access list are restored from it, so both routes
                            // leave ParameterManager in the same state before registerPushChannels
                            // runs.
                            ParameterManager.getInstance().setAccessInfos(deviceResponseInfo.push);
                            //更新设备id到数据库
                            MessageStore.getInstance(mContext).save(deviceResponseInfo);
                            //注册各推送通道
                            if (!checkPermissions(mContext)) {
                                PushUtils.logError(TAG, "getDeviceID no permission not excute");
                                return;
                            }
                            registerPushChannels(mContext);
                            //DeviceId可以用了，发送消息通知注册者
                            notifyDeviceIdAvailable(deviceResponseInfo.devid);
                            //处理未被发送的消息回调
                            DispatchUnCallbackMessageTask.done();
                            //上报存活
                            reportAlive();
                            //开始定时上报存活
                            startAliveTimer();
                        } else {
                            PushUtils.logError(TAG, "getDeviceID deviceResponseInfo error:"
                                    + deviceResponseInfo.msgCode + deviceResponseInfo.msgdesc);
                            //返回码非0的错误回调
                            notifyError(deviceResponseInfo.msgCode, deviceResponseInfo.msgdesc);
                        }
                        // Released after both the zero and the non-zero msgCode branch, so a
                        // waiting instance or the next start can try again.
                        PushPreferences.getInstance(mContext).setLocked("get_device_id_point", false);

                    }
                });
            }
        }, json.toString(), ParameterManager.appIdName, ParameterManager.getInstance().getAppId(mContext));
    }

    /**
     * Restores what requestDeviceId saved. The DeviceResponseInfo stored under the cached id
     * supplies the binduser flag and channel access list. Then it runs the same sequence as a
     * fresh id: register channels, notify device-id listeners, dispatch pending callbacks and
     * report alive. It does not start the timer; both callers start it themselves. A missing
     * stored record only logs, which leaves channels unregistered.
     */
    private void loadDeviceIdFromCache() {
        PushUtils.logDebug(TAG, "registerPush there is appid in catch");
        String devId = ParameterManager.getInstance().getDeviceId(mContext);
        DeviceResponseInfo request = ParameterManager.getInstance().buildDeviceResponseInfo
                (0, "", "", false, null);
        DeviceResponseInfo parameter = (DeviceResponseInfo) MessageStore.getInstance(mContext).query(request, devId);
        if (parameter == null) {
            // 缓存deviceId为空的错误回调通知
            PushUtils.logError(TAG, "getDeviceIDFromCatch deviceResponseInfo is null");
            return;
        }
        PushUtils.logDebug(TAG, "parameter.devid:" + parameter.devid + " binduser:"
                + parameter.binduser);
        for (int i = 0; i < parameter.push.size(); i++) {
            DeviceResponseInfo.AccessInfo info = parameter.push.get(i);
            PushUtils.logDebug(TAG, "registerPush " + i + " tyep:" + info.type +
                    " accessid" + info.accessid + " accesskey:" + info.accesskey);
        }
        ParameterManager.getInstance().setDeviceId(devId, mContext);
        ParameterManager.getInstance().setBinderUserIdEnabled(parameter.binduser);
        ParameterManager.getInstance().setAccessInfos(parameter.push);

        if (!checkPermissions(mContext)) {
            PushUtils.logError(TAG, "registerPush no permission not excute");
            return;
        }
        registerPushChannels(mContext);
        //DeviceId可以用了，发送消息通知注册者
        notifyDeviceIdAvailable(parameter.devid);
        //处理未被发送的消息回调
        DispatchUnCallbackMessageTask.done();
        //上报存活
        reportAlive();
    }

    /**
     * Registers each channel ParameterManager marks supported. "mi" goes through MiPushClient,
     * with or without the stored configuration. "gt" goes through PushManager after
     * checkGetuiConfig. The oppo and vivo registrars are created again if they are still null. For
     * "hw" and "gt", a token already held in ParameterManager is passed to
     * PushInternal.onRegistered with that type string and the enabled flag set to true.
     */
    private void registerPushChannels(Context context) {
        PushUtils.logDebug(TAG, "registerPush_");
        //注册小米push
        mipushRegistered = true;
        // mipushRegistered was set just above, before this support check. An "mi" token arriving
        // later is no longer held back by the registration test in onTokenArrive, although it
        // still stops at the isMiSupported check when mi is unsupported.
        if (ParameterManager.getInstance().isMiSupported()) {
            if (miPushConfiguration == null) {
                PushUtils.logDebug(TAG, "register mipush with default config");
                MiPushClient.registerPush(context,
                        ParameterManager.getInstance().getXMPushId(), ParameterManager.getInstance().getXMPushKey());
            } else {
                PushUtils.logDebug(TAG, "register mipush with PushConfiguration");
                MiPushClient.registerPush(context,
                        ParameterManager.getInstance().getXMPushId(), ParameterManager.getInstance().getXMPushKey(), miPushConfiguration);
            }
        }
        //注册个推
        if (ParameterManager.getInstance().isGtSupported()) {
            //检查个推参数
            ParameterManager.getInstance().checkGetuiConfig(context);
            PushManager.getInstance().initialize(context, WBPushService.class);
            PushManager.getInstance().registerPushIntentService(context, WBPushIntentService.class);
        }
        //注册oppoPush
        if (ParameterManager.getInstance().isOppoSupported()) {
            if (oppoPushClient == null) {
                oppoPushClient = new OppoPushRegistrar(mContext);
            }
            PushUtils.logDebug(TAG, "register oppopush ");
            oppoPushClient.doRegister();
        }
        //注册vivoPush
        if (ParameterManager.getInstance().isVivoSupported()) {
            if (vivoPushClient == null) {
                vivoPushClient = new VivoPushManager(mContext);
            }
            PushUtils.logDebug(TAG, "register vivopush ");
            vivoPushClient.doRegister();
        }
        //bintToken上送华为token
        if (ParameterManager.getInstance().isHwSupported()
                && !TextUtils.isEmpty(ParameterManager.getInstance().getHwToken())) {
            PushUtils.logDebug(TAG, "bindToken:执行华为补充策略");
            PushInternal.getInstance()
                    .onRegistered("hw", ParameterManager.getInstance().getHwToken(), true);
        } else {
            PushUtils.logDebug(TAG, "bindToken:执行华为补充策略，Push Service不支持华为Push 或者 该策略下的Token为Null");
        }
        //bindToken上送个推token
        if (ParameterManager.getInstance().isGtSupported() && !TextUtils.isEmpty(ParameterManager.getInstance().getGtToken())) {
            PushUtils.logDebug(TAG, "bindToken:执行个推补充策略");
            PushInternal.getInstance().onRegistered("gt", ParameterManager.getInstance().getGtToken(), true);
        } else {
            PushUtils.logDebug(TAG, "bindToken:执行个推补充策略，Push Service不支持个推Push 或者 该策略下的Token为Null");
        }
    }

    /**
     * Posts the current token list to the bind-token endpoint under the "bind_token_point" lock.
     * On a zero msgCode it stamps the bind time, sends REGISTER_OK for the first token and moves
     * pushStatus to REGISTER. It then replays whichever pending user or user-list bind the status
     * recorded, and flushes queued aliases when requested. A BINDER status is left unchanged, so
     * an already bound user is not rebound. A non-zero code goes to error listeners.
     */
    private void bindToken() {
        //此接口不建议做为公用，要拆分开来。如果保持节拍一致的情况下，要加上一个公共锁。
        if (PushPreferences.getInstance(mContext) != null &&
                PushPreferences.getInstance(mContext).isLocked("bind_token_point", 300L)) {
            PushUtils.logDebug(TAG, "bindToken other instance has binded Token");
            return;
        }
        if (PushPreferences.getInstance(mContext) != null) {
            PushPreferences.getInstance(mContext).setLocked("bind_token_point", true);
        }
        PushUtils.logDebug(TAG, "bindToken");
        TokenParameter parameter = ParameterManager.getInstance().buildTokenParameter(mContext);
        if(parameter.token_list == null || parameter.token_list.size() == 0) {
            PushUtils.logDebug(TAG, "bindToken token_list is null or token_list's size is 0");
            return;
        }
        JSONObject json = JsonUtils.toJson(parameter);
        if (json == null) {
            return;
        }
        PushUtils.logDebug(TAG, "bindToken TokenParameter:" + json.toString());
        PushHttpClient.getInstance(mContext).postAsync(PushUtils.bindTokenUrl, new HttpCallback() {
            @Override
            public void onFailure(final String error) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PushUtils.logDebug(TAG, "bindToken postAsyn fail:" + error);
                        notifyError(ErrorCodeMapper.NETWORK_ERROR, ErrorCodeMapper.getInstance().
                                getErrorMessage(mContext, ErrorCodeMapper.NETWORK_ERROR));
                        if (PushPreferences.getInstance(mContext) != null) {
                            PushPreferences.getInstance(mContext).setLocked("bind_token_point", false);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final String response) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            return;
                        }
                        PushUtils.logDebug(TAG, "bindToken postAsyn success:" + response.toString());
                        MessageReponseInfo messageReponseInfo = JsonUtils.fromJson(response, MessageReponseInfo.class);
                        if (messageReponseInfo == null) {
                            // 解析错误的错误回调通知
                            PushUtils.logError(TAG, "bindtoken onResponse error");
                            return;
                        }
                        if (messageReponseInfo.msgCode == 0) {
                            // tokenCount is read when the reply arrives, so REGISTER_OK is sent
                            // only if no second token has been counted by then.
                            if (tokenCount == 1) {
                                // 注册成功的错误回调通知
                                notifyError(ErrorCodeMapper.REGISTER_OK, ErrorCodeMapper.getInstance().
                                        getErrorMessage(mContext, ErrorCodeMapper.REGISTER_OK));
                            }
                            //设置绑定token的时间戳
                            ParameterManager.saveBindTokenTime(mContext);
                            //只要Token绑定成功了，设置为注册态
                            if (pushStatus == PushStatus.REQUESTBINDERUSERLIST) {
                                // The status is set to REGISTER before replaying.
                                // bindUserListNow's same-list path and its zero reply then move it
                                // on to BINDER, and so do bindUserId's skip path and zero reply.
                                pushStatus = PushStatus.REGISTER;
                                bindUserListNow(ParameterManager.getInstance().getUserInfoList());
                            } else if (pushStatus == PushStatus.REQUESTBINDER) {
                                //标记为REGISTER
                                pushStatus = PushStatus.REGISTER;
                                //保证绑定Token之后再调用用户的绑定用户信息的接口
                                bindUserId();
                            } else if (pushStatus != PushStatus.BINDER) {
                                pushStatus = PushStatus.REGISTER;
                            }

                            // The alias queue is flushed only after a successful token bind, and
                            // only when isNeedBindAlias is true.
                            if (ParameterManager.getInstance().isNeedBindAlias()) {
                                sendAliasBinding();
                            }
                        } else {
                            notifyError(messageReponseInfo.msgCode, messageReponseInfo.msgdesc);
                        }
                        if (PushPreferences.getInstance(mContext) != null) {
                            PushPreferences.getInstance(mContext).setLocked("bind_token_point", false);
                        }

                    }
                });
            }
        }, json.toString(), ParameterManager.appIdName, ParameterManager.getInstance().getAppId(mContext));
    }

    /**
     * Sends the first queued UserInfo to the bind-user endpoint and repeats while the queue is
     * non-empty. A user equal to the saved one, last sent successfully within twoDaySeconds, is
     * dequeued without a request, and pushStatus becomes BINDER. Otherwise the lock is taken and
     * the send-success flag cleared before posting. A zero reply saves the user, sets the flag,
     * dequeues the user and continues. A non-zero reply dequeues and reports, while a network
     * failure leaves the user queued.
     */
    private void bindUserId() {
        //未开启绑定用户时回调错误
        if (!ParameterManager.getInstance().isBinderUserIdEnabled()) {
            notifyError(ErrorCodeMapper.BIND_USER_ID_DENIED, ErrorCodeMapper.getInstance().
                    getErrorMessage(mContext, ErrorCodeMapper.BIND_USER_ID_DENIED));
            return;
        }
        final UserInfo userInfo = ParameterManager.getInstance().getFirstUserInfo();
        if (userInfo == null || userInfo.getUserid() == null) {
            PushUtils.logError(TAG, "bindUserID_ error userInfo or userID is null");
            return;
        }
        //判断队列里是否有UserId
        if (ParameterManager.getInstance().getUserInfoCount() == 0) {
            PushUtils.logDebug(TAG, "bindUserID_ : size of UserIDQueue is 0,not bind");
            return;
        }
        UserInfo savedUser = ParameterManager.getInstance().getSavedUserInfo(mContext);
        boolean sendSuccess = ParameterManager.getInstance().isSendUserIdSuccess(mContext);
        PushUtils.logDebug(TAG, "userID:" + userInfo.getUserid());
        if (savedUser != null) {
            PushUtils.logDebug(TAG, "savedUserID:" + savedUser.getUserid() + " sendUserIDSuccess:" + sendSuccess);
        }
        //用户信息未变、未到重新绑定时间且上次发送成功时不再上传
        if (userInfo.equals(savedUser) && !timeForBindUserId() && sendSuccess) {
            // Example: the queue head is "u1", the saved user is "u1", the last send succeeded and
            // the bind was one hour ago. The users are equal, it is not yet time and the send
            // succeeded, so "u1" is dequeued and no request goes out.
            PushUtils.logDebug(TAG, "bindUserID_,It is not time for bind userID:" + userInfo.getUserid());
            pushStatus = PushStatus.BINDER;
            ParameterManager.getInstance().dequeueUserInfo(userInfo);
            if (ParameterManager.getInstance().getUserInfoCount() > 0) { //还有待push的UserID
                bindUserId();
            } else {
                PushUtils.logDebug(TAG, "bindUserID_ It is not time for bind userID " +
                        "size of UserIDQueueSize is 0");
            }
            return;
        }
        // When another holder has the lock, the call returns with the user still queued, and a
        // later bindUser or token replay tries again.
        if (mContext != null && PushPreferences.getInstance(mContext).isLocked("bind_userid_point", 300L)) {
            PushUtils.logDebug(TAG, "bindUserID_ other instance has bind userid");
            return;
        }
        if (mContext != null) {
            PushPreferences.getInstance(mContext).setLocked("bind_userid_point", true);
        }
        JSONObject json = JsonUtils.toJson(ParameterManager.getInstance().buildUserIdParameter());
        if (json == null) {
            return;
        }
        PushUtils.logDebug(TAG, "bindUserID_ UserIDParameter:" + json.toString());
        //发送前先标记为未发送成功
        ParameterManager.getInstance().saveSendUserIdSuccess(false, mContext);
        // The success flag was cleared just before this post. If no successful reply arrives, the
        // skip test above fails next time and the user is sent again.
        PushHttpClient.getInstance(mContext).postAsync(PushUtils.bindUserUrl, new HttpCallback() {
            @Override
            public void onFailure(final String error) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PushUtils.logDebug(TAG, "bindUserID_ postAsyn fail:" + error);
                        notifyError(ErrorCodeMapper.NETWORK_ERROR, ErrorCodeMapper.getInstance().
                                getErrorMessage(mContext, ErrorCodeMapper.NETWORK_ERROR));
                        if (mContext != null) {
                            PushPreferences.getInstance(mContext).setLocked("bind_userid_point", false);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final String response) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            return;
                        }
                        PushUtils.logDebug(TAG, "bindUserID_ postAsyn success:" + response);
                        MessageReponseInfo messageReponseInfo = JsonUtils.fromJson(response,
                                MessageReponseInfo.class);
                        if (messageReponseInfo == null) {
                            PushUtils.logError(TAG, "bindUserID responseInfo is null");
                            return;
                        }
                        PushUtils.logDebug(TAG, "bindUserID_ postAsyn success responseInfo msgCode:"
                                + messageReponseInfo.msgCode);
                        if (messageReponseInfo.msgCode == 0) {
                            //设定绑定用户信息为标注态
                            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserid())) {
                                pushStatus = PushStatus.BINDER;
                                notifyError(ErrorCodeMapper.BIND_USER_ID_OK, ErrorCodeMapper.getInstance().
                                        getErrorMessage(mContext, ErrorCodeMapper.BIND_USER_ID_OK));
                            }
                            ParameterManager.getInstance().saveUserInfo(mContext);
                            ParameterManager.getInstance().saveSendUserIdSuccess(true, mContext);
                            // The UserInfo captured when the request was built is dequeued, not
                            // whichever user happens to be first when the reply comes.
                            ParameterManager.getInstance().dequeueUserInfo(userInfo);
                            if (ParameterManager.getInstance().getUserInfoCount() > 0) { //还有待push的UserID
                                bindUserId();
                            } else {
                                PushUtils.logDebug(TAG, "bindUserID_ postAsyn success size of UserIDQueueSize is 0");
                            }
                        } else {
                            ParameterManager.getInstance().dequeueUserInfo(userInfo);
                            notifyError(messageReponseInfo.msgCode, messageReponseInfo.msgdesc);
                        }
                        if (mContext != null) {
                            PushPreferences.getInstance(mContext).setLocked("bind_userid_point", false);
                        }
                    }
                });
            }
        }, json.toString(), ParameterManager.appIdName, ParameterManager.getInstance().getAppId(mContext));
    }

    /**
     * Posts a whole user list to the same bind-user endpoint that bindUserId uses. The list is
     * serialised with JsonUtils.listToJson and compared as a string with the saved list. An
     * identical list within twoDaySeconds sets BINDER and sends nothing. A null list, used by
     * unBindUserList, skips that comparison and the lock and posts an empty string, which a zero
     * reply then saves as the current list.
     */
    private void bindUserListNow(final List<UserInfo> userList) {
        if (!ParameterManager.getInstance().isBinderUserIdEnabled()) {
            notifyError(ErrorCodeMapper.BIND_USER_ID_DENIED, ErrorCodeMapper.getInstance().
                    getErrorMessage(mContext, ErrorCodeMapper.BIND_USER_ID_DENIED));
            return;
        }
        String jsonUserList = "";
        if (userList != null) {
            String savedUserList = ParameterManager.getInstance().getSavedUserList(mContext);
            jsonUserList = JsonUtils.listToJson(userList);
            PushUtils.logDebug(TAG, "bindUserList_ read cache current :\n" + jsonUserList +
                    "\n history:\n" + savedUserList);
            if (jsonUserList.equals(savedUserList) && !timeForBindUserList()) {
                pushStatus = PushStatus.BINDER;
                PushUtils.logDebug(TAG, "bindUserList_,It is not time for bind users");
                return;
            }
            if (mContext != null && PushPreferences.getInstance(mContext).isLocked("bind_userid_list_point", 300L)) {
                PushUtils.logDebug(TAG, "bindUserList_ other instance has bind users");
                return;
            }
            if (mContext != null) {
                PushPreferences.getInstance(mContext).setLocked("bind_userid_list_point", true);
            }
        }

        JSONObject json = JsonUtils.toJson(ParameterManager.getInstance().buildUserListParameter(jsonUserList));
        if (json == null) {
            return;
        }
        PushUtils.logDebug(TAG, "bindUserList_ UserListParameter:" + json.toString());
        // The exact string that was sent is saved on success. Later comparisons therefore match
        // only an identical serialisation, element order included.
        final String capturedJson = jsonUserList;
        PushHttpClient.getInstance(mContext).postAsync(PushUtils.bindUserUrl, new HttpCallback() {
            @Override
            public void onFailure(final String error) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PushUtils.logDebug(TAG, "bindUserList_ postAsyn fail:" + error);
                        notifyError(ErrorCodeMapper.NETWORK_ERROR, ErrorCodeMapper.getInstance().
                                getErrorMessage(mContext, ErrorCodeMapper.NETWORK_ERROR));
                        if (mContext != null) {
                            PushPreferences.getInstance(mContext).setLocked("bind_userid_list_point", false);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final String response) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            return;
                        }
                        PushUtils.logDebug(TAG, "bindUserList_ postAsyn success:" + response);
                        MessageReponseInfo messageReponseInfo = JsonUtils.fromJson(response, MessageReponseInfo.class);
                        if (messageReponseInfo == null) {
                            PushUtils.logError(TAG, "bindUserList_ responseInfo is null");
                            return;
                        }
                        PushUtils.logDebug(TAG, "bindUserList_ postAsyn success responseInfo msgCode:"
                                + messageReponseInfo.msgCode);
                        if (messageReponseInfo.msgCode == 0) {
                            //设定绑定用户信息为标注态
                            pushStatus = PushStatus.BINDER;
                            notifyError(ErrorCodeMapper.BIND_USER_ID_OK, ErrorCodeMapper.getInstance().
                                    getErrorMessage(mContext, ErrorCodeMapper.BIND_USER_ID_OK));
                            ParameterManager.getInstance().saveUserList(mContext, capturedJson);
                        } else {
                            notifyError(messageReponseInfo.msgCode, messageReponseInfo.msgdesc);
                        }
                        if (mContext != null) {
                            PushPreferences.getInstance(mContext).setLocked("bind_userid_list_point", false);
                        }
                    }
                });
            }
        }, json.toString(), ParameterManager.appIdName, ParameterManager.getInstance().getAppId(mContext));
    }

    /**
     * Sends the head of the alias queue. If the alias equals the saved one ignoring case and was
     * sent successfully within twoDaySeconds, it is dequeued without a request and the next alias
     * is tried. Otherwise the method takes "bind_alias_point", clears the send-success flag and
     * posts. A zero reply saves the alias, sets the flag, dequeues the alias current at reply time
     * and repeats while aliases remain.
     */
    private void sendAliasBinding() {
        if (ParameterManager.getInstance().getAliasCount() == 0) {
            PushUtils.logDebug(TAG, "bindAlias_ : size of AliasQueue is 0,not bind");
            return;
        }
        String alias = ParameterManager.getInstance().getAlias();
        //获取已保存的别名信息
        String savedAlias = ParameterManager.getInstance().getSavedAlias(mContext);
        boolean sendSuccess = ParameterManager.getInstance().isSendAliasSuccess(mContext);
        PushUtils.logDebug(TAG, "bindAlias_ alias:" + alias + " savedAlias:" + savedAlias +
                " sendAliasSuccess:" + sendSuccess);
        if (alias != null && alias.equalsIgnoreCase(savedAlias) && !timeForBindAlias() && sendSuccess) {//是否超过免疫期
            PushUtils.logDebug(TAG, "bindAlias_,It is not time for bind alias:" + alias);
            ParameterManager.getInstance().dequeueAlias(alias);
            //判断队列里是否还有alias未绑定
            if (ParameterManager.getInstance().getAliasCount() > 0) {
                sendAliasBinding();
            } else {
                PushUtils.logDebug(TAG, "bindAlias_ It is not time for bind alias size of AliasQueueSize is 0");
            }
            return;
        }
        // Unlike the bindUserId lock check, this one does not test mContext first.
        if (PushPreferences.getInstance(mContext).isLocked("bind_alias_point", 300L)) {
            PushUtils.logDebug(TAG, "binderAlias other instance has bind alias");
            return;
        }
        PushPreferences.getInstance(mContext).setLocked("bind_alias_point", true);
        JSONObject json = JsonUtils.toJson(ParameterManager.getInstance().buildAliasParameter());
        if (json == null) {
            return;
        }
        PushUtils.logDebug(TAG, "bindAlias_ AliasParamter:" + json.toString());
        //发送前先标记为未发送成功
        ParameterManager.getInstance().saveSendAliasSuccess(false, mContext);
        PushHttpClient.getInstance(mContext).postAsync(PushUtils.bindAliasUrl, new HttpCallback() {
            @Override
            public void onFailure(final String error) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PushUtils.logDebug(TAG, "bindAlias_ postAsyn fail:" + error);
                        notifyError(ErrorCodeMapper.NETWORK_ERROR, ErrorCodeMapper.getInstance().
                                getErrorMessage(mContext, ErrorCodeMapper.NETWORK_ERROR));
                        if (PushPreferences.getInstance(mContext) != null) {
                            PushPreferences.getInstance(mContext).setLocked("bind_alias_point", false);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final String response) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            return;
                        }
                        PushUtils.logDebug(TAG, "bindAlias_ postAsyn success:" + response);
                        MessageReponseInfo messageReponseInfo = JsonUtils.fromJson(response, MessageReponseInfo.class);
                        if (messageReponseInfo == null) {
                            PushUtils.logError(TAG, "bindAlias responseInfo is null");
                            return;
                        }
                        PushUtils.logDebug(TAG, "bindAlias_ postAsyn success responseInfo msgCode:"
                                + messageReponseInfo.msgCode);
                        if (messageReponseInfo.msgCode == 0) {
                            String curAlias = ParameterManager.getInstance().getAlias();
                            if (!TextUtils.isEmpty(curAlias)) {
                                notifyError(ErrorCodeMapper.BIND_ALIAS_OK, ErrorCodeMapper.getInstance().
                                        getErrorMessage(mContext, ErrorCodeMapper.BIND_ALIAS_OK));
                            }
                            ParameterManager.getInstance().saveAlias(mContext);
                            ParameterManager.getInstance().saveSendAliasSuccess(true, mContext);
                            ParameterManager.getInstance().dequeueAlias(curAlias);
                            //判断队列里是否还有alias未绑定
                            if (ParameterManager.getInstance().getAliasCount() > 0) {
                                sendAliasBinding();
                            } else {
                                PushUtils.logDebug(TAG, "bindAlias_ " +
                                        "postAsyn success size of AliasQueueSize is 0");
                            }
                        } else {
                            notifyError(messageReponseInfo.msgCode, messageReponseInfo.msgdesc);
                        }
                        if (PushPreferences.getInstance(mContext) != null) {
                            PushPreferences.getInstance(mContext).setLocked("bind_alias_point", false);
                        }
                    }
                });
            }
        }, json.toString(), ParameterManager.appIdName, ParameterManager.getInstance().getAppId(mContext));
        // Runs right after the asynchronous post is queued, before its reply. The early returns
        // above leave needBindAlias unchanged. After a post, a later token bind flushes aliases
        // again only once bindAlias sets the flag anew.
        ParameterManager.getInstance().setNeedBindAlias(false);
    }

    /**
     * Compares the TokenParameter stored for appId with the current device info and version info.
     * It is true only when a stored record exists and both match. Together with containsSameToken,
     * it decides whether onTokenArrive may skip a bind.
     */
    private boolean hasSameDeviceInfo(String appId) {
        TokenParameter parameter = ParameterManager.getInstance().buildTokenParameter(mContext);
        parameter = (TokenParameter) MessageStore.getInstance(mContext).query(parameter, appId);
        boolean ret = false;
        if (parameter != null) {
            PushUtils.logDebug(TAG, "hasSameDevInfoAndUserID: DeviceInfo:" +
                    parameter.info.equals(ParameterManager.getInstance().getDeviceInfo(mContext)) +
                    " getVersionInfo:" + parameter.equals(ParameterManager.getInstance().buildVersionInfo()));
            ret = parameter.info.equals(ParameterManager.getInstance().getDeviceInfo(mContext))
                    && parameter.equals(ParameterManager.getInstance().buildVersionInfo());
        }
        PushUtils.logDebug(TAG, "hasSameDevInfoAndUserID:" + ret);
        return ret;
    }

    /**
     * True only when ParameterManager holds a device id and MessageStore also holds a
     * DeviceResponseInfo for it. A cached id whose stored record is gone therefore leads
     * startRegistration to request a new one.
     */
    private boolean hasDeviceId(String appId) {
        boolean ret = false;
        if (!TextUtils.isEmpty(ParameterManager.getInstance().getDeviceId(mContext))) {
            DeviceResponseInfo parameter = ParameterManager.getInstance().buildDeviceResponseInfo
                    (0, "", "", false, null);
            parameter = (DeviceResponseInfo) MessageStore.getInstance(mContext).query(parameter,
                    ParameterManager.getInstance().getDeviceId(mContext));
            ret = (parameter != null);
        }
        PushUtils.logDebug(TAG, "hasDeviceID appID: " + appId + " ret:" + ret);
        return ret;
    }

    /**
     * Searches the token list stored for appId for an entry whose type and token both match,
     * ignoring case. Null or empty input, a missing record or a missing list gives false. Example:
     * a stored ("gt", "ABC") matches a call with "GT" and "abc".
     */
    private boolean containsSameToken(String appId, String type, String token) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        if (token == null) {
            return false;
        }
        TokenParameter parameter = ParameterManager.getInstance().buildTokenParameter(mContext);
        parameter = (TokenParameter) MessageStore.getInstance(mContext).query(parameter, appId);
        boolean ret = false;
        if (parameter != null && parameter.token_list != null) {
            ArrayList<TokenParameter.TokenInfo> list = parameter.token_list;
            for (int i = 0; i < list.size(); i++) {
                PushUtils.logDebug(TAG, "containSameTokenInfo db token type:" + list.get(i).type +
                        " token :" + list.get(i).token);
                if (type.equalsIgnoreCase(list.get(i).type)
                        && token.equalsIgnoreCase(list.get(i).token)) {
                    ret = true;
                    break;
                }
            }
        }
        PushUtils.logDebug(TAG, "containSameTokenInfo :" + ret);
        return ret;
    }

    /**
     * True once more than twoDaySeconds have passed since the saved bind time. Unlike the alias,
     * user and list checks, it uses the signed difference, so a saved time in the future gives
     * false.
     */
    private boolean timeForBindToken() {
        long bindTokenTime = ParameterManager.getBindTokenTime(mContext);
        boolean ret = false;
        if (ParameterManager.currentTimeSeconds() - bindTokenTime > ParameterManager.twoDaySeconds) {
            ret = true;
        }
        PushUtils.logDebug(TAG, "timeForBindToken:" + ret);
        return ret;
    }

    private boolean checkPermissions(Context mContext) {
        if (!PushUtils.hasRequiredPermissions(mContext)) {
            return true;
        }
        return true;
    }

    /**
     * The absolute difference means a saved time more than twoDaySeconds in the future also counts
     * as expired, the same as one that far in the past.
     */
    private boolean timeForBindAlias() {
        long bindAliasTime = ParameterManager.getInstance().getSavedAliasTime(mContext);
        boolean ret = false;
        if (Math.abs(ParameterManager.currentTimeSeconds() - bindAliasTime) > ParameterManager.twoDaySeconds) {
            ret = true;
        }
        PushUtils.logDebug(TAG, "timeForBindAlias:" + ret);
        return ret;
    }

    /**
     * Same window rule as timeForBindAlias, applied to the time the user id was last saved;
     * bindUserId sends again only when it is true or the user or success flag differs.
     */
    private boolean timeForBindUserId() {
        long bindUserIdTime = ParameterManager.getInstance().getSavedUserIdTime(mContext);
        boolean ret = false;
        if (Math.abs(ParameterManager.currentTimeSeconds() - bindUserIdTime) > ParameterManager.twoDaySeconds) {
            ret = true;
        }
        PushUtils.logDebug(TAG, "timeForBindUserID:" + ret);
        return ret;
    }

    /**
     * Same window rule for the serialised user list; bindUserListNow sends an unchanged list again
     * only when this is true.
     */
    private boolean timeForBindUserList() {
        long savedTime = ParameterManager.getInstance().getSavedUserListTime(mContext);
        boolean value = false;
        if (Math.abs(ParameterManager.currentTimeSeconds() - savedTime) > ParameterManager.twoDaySeconds) {
            value = true;
        }
        PushUtils.logDebug(TAG, "timeForBindUserList:" + value);
        return value;
    }

    /**
     * Returns how many seconds to hold back a message callback. When the last recorded update lies
     * within tenSeconds of now in either direction, the remainder of that window is returned.
     * Example: if tenSeconds is 10 and the last update was 3 s ago, |3| < 10 gives 7. An update 30
     * s ago gives 0.
     */
    private long getAliveDelay() {
        long timeInterval = 0;

        long time = ParameterManager.getInstance().getLastUpdateTime();
        long diffTime = ParameterManager.currentTimeSeconds() - time;
        if (Math.abs(diffTime) < ParameterManager.tenSeconds) {
            long diff = Math.abs(diffTime);
            timeInterval = ParameterManager.tenSeconds - diff;
        }
        return timeInterval;
    }

    /**
     * Replaces any running timer with a new java.util.Timer. Its task first fires after
     * halfHourSeconds and then every halfHourSeconds. The timer thread only posts reportAlive to
     * the executor, so the report itself runs on the worker, and the window check in reportAlive
     * decides whether a tick actually sends.
     */
    private void startAliveTimer() {
        if (aliveTimer != null) {
            aliveTimer.cancel();
        }
        aliveTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            reportAlive();
                        }
                    });
                } catch (Exception e) {
                    PushUtils.logError(TAG, "initTimer: reportAliveMessage exception: " + e.toString());
                }
            }
        };
        aliveTimerTask = timerTask;
        aliveTimer.schedule(timerTask, ParameterManager.halfHourSeconds * 1000L,
                1000L * ParameterManager.halfHourSeconds);
    }

    /**
     * Handles each message from any channel on the executor. Messages marked isReceiver are
     * deduplicated by id across channels through the saved history, recorded and reported as
     * ARRIVE. A message whose appid does not match is then dropped. Qualifying pass-through
     * messages are also shown as notifications. With at least one message listener, the callback
     * is posted after getAliveDelay seconds; with none, the model is stored as an
     * UnCallBackMessage.
     */
    private void onMessageArrive(PushMessageModel messageModel) {

        if (messageModel == null ||
                messageModel.serveMessage == null) {
            PushUtils.logDebug(TAG, "onMessageArrive: messageModel or serveMessage is null");
            return;
        }
        final MessageInfo serveMessage = messageModel.serveMessage;
        String messageId = serveMessage.msgid;
        if (TextUtils.isEmpty(messageId)) {
            PushUtils.logDebug(TAG, "onMessageArrive: messageId is null");
            return;
        }
        final PushMessage pushMessage = BeanUitls.convertToPushMessage(messageModel);
        //若注册了多个服务，判断是否同时收到了多个相同消息
        if (messageModel.isReceiver) {
            // Only receiver-side arrivals use the history. A model fed in with isReceiver false
            // skips both this duplicate check and the ARRIVE report.
            if (ParameterManager.getInstance().hasHistoryMessage(serveMessage.msgid, mContext)) {
                PushUtils.logDebug(TAG, "exit same message :" + serveMessage.msgid);
                return;
            }
            ParameterManager.getInstance().saveHistoryMessage(serveMessage.msgid,
                    messageModel.pushType, serveMessage.passthrough, mContext);
            reportMessage(pushMessage, ArriveReportParameter.OperateType.ARRIVE, messageModel.pushType, mContext);
        }
        if (!ParameterManager.getInstance().checkAppIdMatch(mContext, serveMessage.appid)) {
            //appid不一致的错误回调通知
            PushUtils.logError(TAG, "messageId: " + serveMessage.msgid + "," +
                    "该消息不进行回调处理，原因是appid和服务端提供的不一致");
            return;
        }
        //符合条件的透传消息以通知形式展示
        if (messageModel.messageType == MessageType.PassThrough
                && PushUtils.debugLogEnabled == serveMessage.passthrough
                && messageModel.isReceiver && (!TextUtils.isEmpty(ParameterManager.getInstance().getExtraParam()) &&
                !ParameterManager.getInstance().getExtraParam().equalsIgnoreCase(serveMessage.msgid) ||
                TextUtils.isEmpty(ParameterManager.getInstance().getExtraParam()))) {
            // The message is shown only when all of these hold: it is pass-through, its
            // passthrough flag equals PushUtils.debugLogEnabled, it arrived as a receiver, and its
            // id differs from the last shown id kept in ExtraParam (or none is kept). The id is
            // stored before showing, so the same id is not shown twice in a row even if showing
            // throws.
            try {
                ParameterManager.getInstance().setExtraParam(serveMessage.msgid);
                PushUtils.showPassThroughNotification(mContext, messageModel);
            } catch (Exception e) {
                PushUtils.logError(TAG, "notificationPassThrough exception: " + e.toString());
            } catch (NoClassDefFoundError e) {
                PushUtils.logError(TAG, "noClassDefFoundError: " + e.toString());
            }
        }
        if (messageListeners.size() > 0) {
            // The same flag comparison relabels the message as Notify for listeners. The
            // isReceiver and last-id conditions used for display are not applied here.
            pushMessage.messageType = (messageModel.messageType == MessageType.PassThrough
                    && serveMessage.passthrough == PushUtils.debugLogEnabled) ?
                    MessageType.Notify : messageModel.messageType;
            long delayTime = getAliveDelay();
            PushUtils.logDebug(TAG, "onMessageArrive callback delayTime:" + delayTime);
            // Storing now plus the delay makes the next message measure its own delay from this
            // callback's scheduled time.
            ParameterManager.getInstance().
                    setLastUpdateTime(ParameterManager.currentTimeSeconds() + delayTime);
            PushThreadRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (messageListeners) {
                        for (Iterator iterator = messageListeners.iterator(); iterator.hasNext(); ) {
                            MessageListener listener = (MessageListener) iterator.next();
                            listener.OnMessage(pushMessage);
                        }
                    }
                }
            }, delayTime * 1000);
            // The brand of the last delivered message becomes the fallback brand for click reports
            // whose history entry has no customer.
            ParameterManager.getInstance().setPushBrand(messageModel.pushType);
        } else {
            PushUtils.logDebug(TAG, "can not report message,save message to db");
            UnCallBackMessage unCallBackMessage = ParameterManager.getInstance().buildUnCallBackMessage(messageModel);
            // isReceiver is cleared on the stored copy. If the copy is fed back to
            // onMessageArrive, it is neither checked against the history entry just written nor
            // reported as arrived again.
            unCallBackMessage.pushMessageModel.isReceiver = false;
            //数据库保存未被客户拉取的消息
            MessageStore.getInstance(mContext).save(unCallBackMessage);
        }
    }

    /**
     * Entry for every channel token. A successful token of a known type is stored in
     * ParameterManager. If its channel is unsupported, or the token is "mi" before
     * registerPushChannels ran, the method stops there. Otherwise, with at least one channel
     * supported and success true, it decides from the stored token record whether a bind is needed
     * and counts the token. It then either saves the token list and calls bindToken, or performs
     * the steps bindToken runs after a zero-code reply without sending anything.
     */
    private void onTokenArrive(String type, String token, boolean success) {
        //只有成功才保存Token
        if ("mi".equalsIgnoreCase(type) && success) {
            ParameterManager.getInstance().setMiToken(token);
            if (!mipushRegistered) {
                PushUtils.logDebug(TAG, "onTokenArrive is return.but XMPushToken is saved by memory");
                return;
            }
            if (!ParameterManager.getInstance().isMiSupported()) {
                PushUtils.logDebug(TAG, "onTokenArrive is not support MIPush," +
                        "the  token is saved by memory");
                return;
            }
        } else if ("gt".equalsIgnoreCase(type) && success) {
            ParameterManager.getInstance().setGtToken(token);
            if (!ParameterManager.getInstance().isGtSupported()) {
                PushUtils.logDebug(TAG, "onTokenArrive is not support GTPush," +
                        "the  token is saved by memory");
                return;
            }
        } else if ("oppo".equalsIgnoreCase(type) && success) {
            ParameterManager.getInstance().setOppoToken(token);
            if (!ParameterManager.getInstance().isOppoSupported()) {
                PushUtils.logDebug(TAG, "onTokenArrive is not support OPPOPush," +
                        "the  token is saved by memory");
                return;
            }
        } else if ("vivo".equalsIgnoreCase(type) && success) {
            ParameterManager.getInstance().setVivoToken(token);
            if (!ParameterManager.getInstance().isVivoSupported()) {
                PushUtils.logDebug(TAG, "onTokenArrive is not support VIVOPush," +
                        "the  token is saved by memory");
                return;
            }
        } else if ("hw".equalsIgnoreCase(type) && success) {
            ParameterManager.getInstance().setHwToken(token);
            if (!ParameterManager.getInstance().isHwSupported()) {
                PushUtils.logDebug(TAG, "onTokenArrive is not support HWPush," +
                        "the  token is saved by memory");
                return;
            }
        }
        PushUtils.logDebug(TAG, "onTokenArrive");
        //只要 小米，个推，oppo，vivo，华为其一支持，并且成功得到Token，就去绑定
        boolean miEnabled = ParameterManager.getInstance().isMiSupported();
        boolean gtEnabled = ParameterManager.getInstance().isGtSupported();
        boolean oppoEnabled = ParameterManager.getInstance().isOppoSupported();
        boolean vivoEnabled = ParameterManager.getInstance().isVivoSupported();
        boolean hwEnabled = ParameterManager.getInstance().isHwSupported();

        // A failed token of any type reaches this point without being stored, and stops here
        // because success is false.
        boolean canBind = (miEnabled || gtEnabled || oppoEnabled || vivoEnabled || hwEnabled) && success;
        if (!canBind) {
            PushUtils.logDebug(TAG, "onTokenArrive can not bind token because" +
                    " of getting token failed");
            return;
        }
        if (mContext == null) {
            PushUtils.logDebug(TAG, "onTokenArrive context is null");
        }
        String appId = ParameterManager.getInstance().getAppId(mContext);
        if (TextUtils.isEmpty(appId)) {
            PushUtils.logError(TAG, "reportMessage appid is empty");
            notifyError(ErrorCodeMapper.APPID_EMPTY, ErrorCodeMapper.getInstance().
                    getErrorMessage(mContext, ErrorCodeMapper.APPID_EMPTY));
        }
        //三个条件都满足 tokeninfo !=null ； TokenInfo.contains(token) ； DeviceInfo相等 且 TokenParameter
        if (hasSameDeviceInfo(appId) && containsSameToken(appId, type, token)) {
            if (!timeForBindToken()) {
                ParameterManager.getInstance().setNeedBindToken(false);
            } else {
                ParameterManager.getInstance().setNeedBindToken(true);
            }
        } else {
            ParameterManager.getInstance().setNeedBindToken(true);
        }
        //记录成功得到Token的次数
        tokenCount++;
        if (ParameterManager.getInstance().isNeedBindToken()) {
            PushUtils.logDebug(TAG, "NeedUpdateTokenInfo2DB");
            // The token list is written to MessageStore before posting. The next hasSameDeviceInfo
            // and containsSameToken check sees this token even if the bind fails.
            MessageStore.getInstance(mContext).save(ParameterManager.getInstance().buildTokenParameter(mContext));
            bindToken();
        } else {
            PushUtils.logDebug(TAG, "not NeedUpdateTokenInfo2DB bind userid directly" + " mGettedTokenCount:" + tokenCount);
            if (tokenCount == 1) {
                notifyError(ErrorCodeMapper.REGISTER_OK, ErrorCodeMapper.getInstance().
                        getErrorMessage(mContext, ErrorCodeMapper.REGISTER_OK));
            }
            if (pushStatus == PushStatus.REQUESTBINDER) {
                //标记为REGISTER
                pushStatus = PushStatus.REGISTER;
                //保证绑定Token之后再调用用户的绑定用户信息的接口
                bindUserId();
            } else if (pushStatus == PushStatus.REQUESTBINDERUSERLIST) {
                pushStatus = PushStatus.REGISTER;
                // This branch replays the pending list through bindUserList, which queues on the
                // executor again and, now that the status is REGISTER, reaches bindUserListNow.
                // bindToken calls bindUserListNow directly instead.
                bindUserList(ParameterManager.getInstance().getUserInfoList());
            } else if (pushStatus != PushStatus.BINDER) {
                pushStatus = PushStatus.REGISTER;
            }

            if (ParameterManager.getInstance().isNeedBindAlias()) {
                sendAliasBinding();
            }
        }
    }

    /**
     * Adapter registered with PushInternal for all channel events. Token, message and report
     * events are posted to the executor so they run in order with registration and binding. Errors
     * and notification clicks go straight to the notify methods, which post to PushThreadRunner.
     */
    private class PushCallbacks implements ReceiverCallbacks.ErrorCallback,
            ReceiverCallbacks.PushListener,
            ReceiverCallbacks.MessageCallback,
            ReceiverCallbacks.PermissionCallback,
            ReceiverCallbacks.RegisterCallback {
        /**
         * The context parameter shadows the field. It is passed to reportMessage as the report's
         * context, while the HTTP client and error text inside reportMessage still use the field.
         */
        @Override
        public void reportOperate(final PushMessage message,
                                  final ArriveReportParameter.OperateType operateType,
                                  final String brand,
                                  final Context mContext) {
            //异步上报消息操作
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    reportMessage(message, operateType, brand, mContext);
                }
            });
        }

        @Override
        public void handleMessage(final PushMessageModel messageModel) {
            Push.executor.execute(new Runnable() {
                @Override
                public void run() {
                    //onMessageArrive
                    onMessageArrive(messageModel);
                }
            });
        }

        @Override
        public void onRegistered(final String type, final String token, final boolean isEnabled) {
            Push.executor.execute(new Runnable() {
                @Override
                public void run() {
                    onTokenArrive(type, token, isEnabled);
                }
            });
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            notifyError(errorCode, errorMessage);
        }

        @Override
        public void onPushMessage(PushMessage message) {
            notifyNotificationClicked(message);
        }

        /**
         * Runtime permissions exist only from API level 23 (M). Listeners are notified only when
         * the device and the app's targetSdkVersion are both at least M, the context is set, and
         * at least one permission is given.
         */
        @Override
        public void requestPermissions(String[] permissions) {
            if (mContext == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M
                    || permissions == null || permissions.length <= 0) {
                return;
            }

            // 有权限要需要授权的
            notifyRequiredPermissions(permissions);
        }
    }

    /**
     * Called from both device-id routes with the id from the server reply or the stored record.
     */
    private void notifyDeviceIdAvailable(final String deviceId) {
        synchronized (Push.this.deviceIdListeners) {
            // Listeners are called on PushThreadRunner's thread, not the caller's; the iteration
            // there holds the list's lock too.
            PushThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (deviceIdListeners) {
                        for (Iterator iterator = deviceIdListeners.iterator(); iterator.hasNext(); ) {
                            DeviceIDAvailableListener listener = (DeviceIDAvailableListener) iterator.next();
                            listener.onDeviceIDAvailable(deviceId);
                        }
                    }
                }
            });
        }
    }


    /**
     * Reached from PushCallbacks.onPushMessage; listeners run later on PushThreadRunner's thread
     * with the list locked.
     */
    private void notifyNotificationClicked(final PushMessage pushMessage) {
        synchronized (Push.this.notificationClickedListeners) {
            PushThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (notificationClickedListeners) {
                        for (Iterator iterator = notificationClickedListeners.iterator(); iterator.hasNext(); ) {
                            NotificationMessageClickedListener listener = (NotificationMessageClickedListener) iterator.next();
                            listener.onNotificationClicked(pushMessage);
                        }
                    }
                }
            });
        }
    }

    /**
     * Also carries success notices. REGISTER_OK, BIND_USER_ID_OK and BIND_ALIAS_OK travel this
     * same path, so PushErrorListener receives them alongside real failures and server msgCode
     * values. The log is written on the calling thread, and delivery happens later on
     * PushThreadRunner's thread.
     */
    private void notifyError(final int errorCode, final String errorMessage) {
        PushUtils.logDebug(TAG, "notifyErrorInfo errorCode:" + errorCode +
                " errorString:" + errorMessage);
        synchronized (Push.this.errorListeners) {
            PushThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (errorListeners) {
                        for (Iterator iterator = errorListeners.iterator(); iterator.hasNext(); ) {
                            PushErrorListener listener = (PushErrorListener) iterator.next();
                            listener.onError(errorCode, errorMessage);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fed only by PushCallbacks.requestPermissions after its API-level and empty-array checks.
     */
    private void notifyRequiredPermissions(final String[] permissions) {
        synchronized (Push.this.permissionListeners) {
            PushThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (permissionListeners) {
                        for (Iterator iterator = permissionListeners.iterator(); iterator.hasNext(); ) {
                            RequiredPermissionsListener listener =
                                    (RequiredPermissionsListener) iterator.next();
                            listener.onRequiredPermissions(permissions);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shorthand that passes an empty source.
     */
    @Override
    public void bindUser(String userId) {
        bindUser(userId, "");
    }

    /**
     * Queues the user on the executor. A null id or source becomes an empty string before being
     * enqueued. In REGISTER or BINDER it posts at once through bindUserId. In UNREGISTER it moves
     * to REQUESTBINDER so the token path replays the queue. In REQUESTBINDERUSERLIST it only logs,
     * though the user stays queued.
     */
    @Override
    public void bindUser(final String userId, final String source) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!pushEnabled) {
                    return;
                }
                try {
                    final String userIDValue;
                    final String sourceValue;
                    if (userId == null) {
                        userIDValue = "";
                        PushUtils.logError(TAG, "bind userid failed, userid is null");
                    } else {
                        userIDValue = userId;
                    }
                    if (source == null) {
                        sourceValue = "";
                    } else {
                        sourceValue = source;
                    }
                    PushUtils.logDebug(TAG, "binderUserID mPushStatus:" + pushStatus +
                            " userID:" + userIDValue + ",source: " + sourceValue);
                    ParameterManager.getInstance().enqueueUserInfo(userIDValue, sourceValue);
                    if (pushStatus == PushStatus.REGISTER || pushStatus == PushStatus.BINDER) {
                        bindUserId();
                    } else {
                        if (pushStatus == PushStatus.UNREGISTER) {
                            pushStatus = PushStatus.REQUESTBINDER;
                            PushUtils.logDebug(TAG, "binderUserID delay bind userID");
                        } else if (pushStatus == PushStatus.REQUESTBINDER) {
                            PushUtils.logDebug(TAG, "binderUserID is request bind");
                        } else {
                            PushUtils.logError(TAG, "binderUserID error status:" + pushStatus);
                        }
                    }

                } catch (Exception e) {
                    PushUtils.logError(TAG, "binderUserID error: " + e.toString());
                }
            }
        });
    }

    /**
     * Checks the list and then routes it. A one-element list becomes bindUser with that element's
     * id and source, and a list with any empty id is rejected whole. In REGISTER or BINDER it
     * posts now. UNREGISTER saves the list in ParameterManager and waits for the token path. A
     * pending single-user request only logs, and the list is not saved.
     */
    @Override
    public void bindUserList(final List<UserInfo> userList) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!pushEnabled) {
                    return;
                }
                if (userList == null || userList.size() == 0) {
                    PushUtils.logError(TAG, "bind users failed, userList is empty");
                    return;
                }
                if (userList.size() == 1) {
                    UserInfo userInfo = userList.get(0);
                    Push.this.bindUser(userInfo.getUserid(), userInfo.getSource());
                    return;
                }
                for (UserInfo userInfo : userList) {
                    if (TextUtils.isEmpty(userInfo.getUserid())) {
                        PushUtils.logError(TAG, "bind users failed, useid is empty");
                        return;
                    }
                }
                if (pushStatus == PushStatus.REGISTER || pushStatus == PushStatus.BINDER) {
                    bindUserListNow(userList);
                } else {
                    if (pushStatus == PushStatus.UNREGISTER) {
                        pushStatus = PushStatus.REQUESTBINDERUSERLIST;
                        ParameterManager.getInstance().setUserInfoList(userList);
                        PushUtils.logDebug(TAG, "binderUserList delay bind userList");
                    } else if (pushStatus == PushStatus.REQUESTBINDERUSERLIST) {
                        PushUtils.logDebug(TAG, "binderUserList is request bind");
                    } else {
                        PushUtils.logError(TAG, "binderUserList error status:" + pushStatus);
                    }
                }
            }
        });
    }

    /**
     * Posts an empty list through bindUserListNow without the pushEnabled or status checks that
     * the bind methods apply.
     */
    @Override
    public void unBindUserList() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                bindUserListNow(null);
            }
        });
    }

    /**
     * Queues the alias, then posts it at once when the status is REGISTER or BINDER. In any
     * pending state it sets needBindAlias, so the next successful or skipped token bind flushes
     * the queue. A null alias or a cleared context logs and drops the call.
     */
    @Override
    public void bindAlias(final String alias) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!pushEnabled) {
                    return;
                }
                if (alias == null || mContext == null) {
                    PushUtils.logError(TAG, "binderAlias error alias is null");
                    return;
                }
                PushUtils.logDebug(TAG, "binderAlias mPushStatus:" + pushStatus + " alias:" + alias);
                try {
                    ParameterManager.getInstance().enqueueAlias(alias);
                    if (pushStatus == PushStatus.REGISTER || pushStatus == PushStatus.BINDER) {
                        sendAliasBinding();
                    } else {
                        if (pushStatus == PushStatus.UNREGISTER || pushStatus == PushStatus.REQUESTBINDER
                                || pushStatus == PushStatus.REQUESTBINDERUSERLIST) {
                            //标记需要延迟绑定Alias
                            ParameterManager.getInstance().setNeedBindAlias(true);
                            PushUtils.logDebug(TAG, "binderAlias delay bind alias");
                        } else {
                            PushUtils.logError(TAG, "binderAlias error status:" + pushStatus);
                        }
                    }
                } catch (Exception e) {
                    PushUtils.logError(TAG, "binderAlias error:" + e.toString());
                }
            }
        });
    }

    /**
     * Runs on the executor. It repeats the "gt" setup from manifest meta-data and registers
     * MiPushClient again when mi is supported, picking the configured or default overload as
     * registerPushChannels does. It does nothing once unregisterPush has cleared the context.
     */
    @Override
    public void handleGrantedPermissions() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mContext == null) {
                        PushUtils.logDebug(TAG, "handleGrantedPermissions mContext is null");
                        return;
                    }
                    PushUtils.logDebug(TAG, "registerPush_handleGrantedPermissions");
                    connectGtService(mContext);
                    if (ParameterManager.getInstance().isMiSupported()) {
                        if (miPushConfiguration == null) {
                            PushUtils.logDebug(TAG, "handleGrantedPermissions " +
                                    "register mipush with default config");
                            MiPushClient.registerPush(mContext,
                                    ParameterManager.getInstance().getXMPushId(),
                                    ParameterManager.getInstance().getXMPushKey());
                        } else {
                            PushUtils.logDebug(TAG, "handleGrantedPermissions register mipush " +
                                    "with PushConfiguration");
                            MiPushClient.registerPush(mContext,
                                    ParameterManager.getInstance().getXMPushId(),
                                    ParameterManager.getInstance().getXMPushKey(),
                                    miPushConfiguration);
                        }
                    }
                } catch (Exception e) {
                    PushUtils.logDebug(TAG, "handleGrantedPermissions exception "
                            + e.getMessage());
                }

            }
        });
    }

    /**
     * Needs the launcher activity because the HMS path hands it to
     * HmsPushManager.handleLauncherIntent; the "gt" setup uses only its application context.
     * Exceptions from either path are logged, not thrown.
     */
    @Override
    public void connectService(Activity launcherActivity) {
        try {
            if (launcherActivity == null) {
                PushUtils.logDebug(TAG, "connectService:launcherActivity is null");
                return;
            }
            connectHmsService(launcherActivity);
            connectGtService(launcherActivity.getApplicationContext());
        } catch (Exception e) {
            PushUtils.logDebug(TAG, e.toString());
        }
    }

    /**
     * Requires the PUSH_APPID, PUSH_APPKEY and PUSH_APPSECRET manifest meta-data; if any is empty
     * it logs and registers nothing. Otherwise it makes the same checkGetuiConfig and PushManager
     * calls as registerPushChannels.
     */
    private void connectGtService(Context context) {
        if (context == null) {
            PushUtils.logDebug(TAG, "connectGtService:context is null");
            return;
        }
        String appId = PushUtils.getMetaData(context, "PUSH_APPID");
        String appKey = PushUtils.getMetaData(context, "PUSH_APPKEY");
        String appSecret = PushUtils.getMetaData(context, "PUSH_APPSECRET");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            PushUtils.logError(TAG, "没有配置个推参数：appid,appkey,appsecret!");
            return;
        }
        ParameterManager.getInstance().checkGetuiConfig(context);
        PushManager.getInstance().initialize(context, WBPushService.class);
        PushManager.getInstance().registerPushIntentService(context, WBPushIntentService.class);
    }

    /**
     * Acts only when RomUtils.isEmui is true and init has created hmsPushClient; otherwise it logs
     * or does nothing.
     */
    private void connectHmsService(Activity launcherActivity) {
        if (RomUtils.isEmui()) {
            try {
                if (launcherActivity == null) {
                    PushUtils.logDebug(TAG, "传入的launcherActivity为空");
                    return;
                }
                if (hmsPushClient != null) {
                    // When the HMS version is too old, the launcher intent is handled only if
                    // PushUtils.updateHmsEnabled (filled from enableUpdateHms) is set and the network
                    // is connected.
                    if (hmsPushClient.isHmsVersionTooOld() &&
                            (!PushUtils.updateHmsEnabled ||
                                    !PushUtils.isNetworkConnected(launcherActivity.getApplicationContext()))) {
                        return;
                    }
                    hmsPushClient.handleLauncherIntent(launcherActivity);
                } else {
                    PushUtils.logDebug(TAG, "Push SDK is not initialized");
                }
            } catch (Exception e) {
                PushUtils.logDebug(TAG, "connectHmsService : " + e.toString());
            }
        }
    }

    /**
     * Reports a click with the brand of the channel that delivered the message. The history entry
     * saved on arrival supplies customer, and when it is missing the brand of the last delivered
     * message is used. An empty message id raises MESSAGEID_EMPTY instead of reporting.
     */
    @Override
    public void reportPushMessageClicked(final PushMessage message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (mContext == null || message == null) {
                    PushUtils.logDebug(TAG, "reportPushMessageClicked context is null");
                    return;
                }

                PushUtils.logDebug(TAG, "reportPushMessageClicked messageID:" + message.messageID);
                if (TextUtils.isEmpty(message.messageID)) {
                    notifyError(ErrorCodeMapper.MESSAGEID_EMPTY, ErrorCodeMapper.getInstance().
                            getErrorMessage(mContext, ErrorCodeMapper.MESSAGEID_EMPTY));
                    return;
                }
                HistoryMessage messageModel = ParameterManager.getInstance().
                        getHistoryMessage(message.messageID, mContext);
                String brand = (messageModel != null && !TextUtils.isEmpty(messageModel.customer))
                        ? messageModel.customer : ParameterManager.getInstance().getPushBrand();
                reportMessage(message, ArriveReportParameter.OperateType.CLICK, brand, mContext);
            }
        });
    }

    /**
     * Reads PushUtils.productionMode, which init and setRelease write on the executor, so a read
     * right after either call may come before the write.
     */
    @Override
    public boolean getEnvironment() {
        return PushUtils.productionMode;
    }

    /**
     * Listeners added here receive only later events. A message arriving while no message listener
     * is registered is stored instead of delivered.
     */
    @Override
    public void addMessageListener(MessageListener listener) {
        ListUtils2.addItem(Push.this.messageListeners, listener);
    }

    @Override
    public void removeMessageListener(MessageListener listener) {
        ListUtils2.removeItem(Push.this.messageListeners, listener);
    }

    @Override
    public void addNotifMessageClickedListener(NotificationMessageClickedListener listener) {
        ListUtils2.addItem(Push.this.notificationClickedListeners, listener);
    }

    @Override
    public void removeNotifMessageClickedListener(NotificationMessageClickedListener listener) {
        ListUtils2.removeItem(notificationClickedListeners, listener);
    }

    @Override
    public void addRequiredPermissionsListener(RequiredPermissionsListener listener) {
        ListUtils2.addItem(Push.this.permissionListeners, listener);
    }

    @Override
    public void removeRequiredPermissionsListener(RequiredPermissionsListener listener) {
        ListUtils2.removeItem(permissionListeners, listener);
    }

    @Override
    public void addPushErrorListener(PushErrorListener listener) {
        ListUtils2.addItem(Push.this.errorListeners, listener);
    }

    @Override
    public void removePushErrorListener(PushErrorListener listener) {
        ListUtils2.removeItem(Push.this.errorListeners, listener);
    }

    @Override
    public void addDeviceIDAvailableListener(DeviceIDAvailableListener listener) {
        ListUtils2.addItem(Push.this.deviceIdListeners, listener);
    }

    @Override
    public void removeDeviceIDAvailableListener(DeviceIDAvailableListener listener) {
        ListUtils2.removeItem(deviceIdListeners, listener);
    }

    @Override
    public @Deprecated
    void registerMessageListener(MessageListener listener) {
        addMessageListener(listener);
    }

    @Override
    public @Deprecated
    void unregisterMessageListener(MessageListener listener) {
        removeMessageListener(listener);
    }

    /**
     * Updates only PushUtils.DEBUG on the executor. PushInternal's debug logging, set once in
     * registerListeners, is left as it was.
     */
    @Override
    public @Deprecated
    void enableDebug(Context context, final boolean enabled) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PushUtils.DEBUG = enabled;
            }
        });
    }

    /**
     * Queued, so it applies after work already waiting. That includes the task queued by init,
     * which sets productionMode from the config first, so this later value wins.
     */
    @Override
    public @Deprecated
    void setRelease(final boolean release) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PushUtils.productionMode = release;
            }
        });
    }

    /**
     * Read by connectHmsService when the HMS version is too old, so it affects only later
     * connectService calls.
     */
    @Override
    public @Deprecated
    void setEnableUpdateHms(final boolean enableUpdateHms) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PushUtils.updateHmsEnabled = enableUpdateHms;
            }
        });
    }

    @Override
    public @Deprecated
    boolean isRelease() {
        return getEnvironment();
    }

    /**
     * Writes PushUtils.jumpEnabled, the same flag init sets from config.enableJump.
     */
    @Override
    public @Deprecated
    void enableNotificationMessageClicked(final boolean enabled) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PushUtils.jumpEnabled = enabled;
            }
        });
    }

    /**
     * Written directly, not through the executor. It must be set before registerPushChannels or
     * handleGrantedPermissions runs for MiPushClient to receive it.
     */
    @Override
    public @Deprecated
    void setMiPushConfiguration(PushConfiguration pushConfiguration) {
        this.miPushConfiguration = pushConfiguration;
    }

    @Override
    public @Deprecated
    void setErrorListener(PushErrorListener listener) {
        addPushErrorListener(listener);
    }

    @Override
    public @Deprecated
    void setNotificationMessageClickedListener(NotificationMessageClickedListener listener) {
        addNotifMessageClickedListener(listener);
    }

    @Override
    public @Deprecated
    void setDeviceIDAvailableListener(DeviceIDAvailableListener listener) {
        addDeviceIDAvailableListener(listener);
    }

    @Override
    public @Deprecated
    void setRequiredPermissionsListener(RequiredPermissionsListener listener) {
        addRequiredPermissionsListener(listener);
    }

    /**
     * Older entry that mirrors init with three differences. It keeps the given context rather than
     * its application context. It leaves the debug, environment, jump and HMS-update flags
     * untouched. It never sets initialized, so each call made while init has never run starts
     * another registration.
     */
    @Override
    public @Deprecated
    void registerPush(final Context mContext, final String appId, final String appKey, final String pushName) {
        if (mContext == null) {
            PushUtils.logError(TAG, "wpush初始化失败，context不能为空");
            return;
        }
        if (!initialized) {
            this.mContext = mContext;
            registerListeners();
            initHmsPush();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    startRegistration(appId, appKey, pushName);
                }
            });
        } else {
            PushUtils.logDebug(TAG, "SKD 已经进行初始化，不必再次进行初始化");
        }
    }

    @Override
    public @Deprecated
    void binderUserID(String userID) {
        bindUser(userID, "");
    }

    @Override
    public @Deprecated
    void binderUserID(String userID, String source) {
        bindUser(userID, source);
    }

    @Override
    public @Deprecated
    void binderAlias(String alias) {
        bindAlias(alias);
    }

    /**
     * Message shape handed to listeners and to reportMessage. user and source feed the arrive and
     * click reports, and messageID must be non-empty for a report to be sent.
     */
    public static class PushMessage {
        // 消息体
        public String messageContent;
        // 消息类型
        public MessageType messageType;
        // 消息ID
        public String messageID;
        // 消息标题
        public String alert;
        // 消息徽章
        public int badge;
        // 消息铃声
        public String sound;
        // 消息信息
        public Map<String, String> messageInfos;
        // 消息内容类型
        public int messageContentType;
        // 消息推送品牌
        public String pushType;
        // Intent Uri
        public String intentUri;
        // Web Uri
        public String webUri;
        // Notification的渠道键值
        public String channelId;
        // Notification的渠道名称
        public String channelName;
        // 用户id
        public String user;
        // 业务来源
        public String source;

        /**
         * Joins every field with "# " separators for logging.
         */
        @NonNull
        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("PushMessage : ");
            stringBuilder.append("# messageId : " + messageID);
            stringBuilder.append("# messageContent :" + messageContent);
            stringBuilder.append("# messageType :" + messageType.toString());
            stringBuilder.append("# alert :" + alert);
            stringBuilder.append("# badge :" + badge);
            stringBuilder.append("# sound :" + sound);
            stringBuilder.append("# messageInfos :" + messageInfos.toString());
            stringBuilder.append("# messageContentType :" + messageContentType);
            stringBuilder.append("# pushType :" + pushType);
            stringBuilder.append("# intentUri :" + intentUri);
            stringBuilder.append("# webUri :" + webUri);
            stringBuilder.append("# user :" + user);
            stringBuilder.append("# source :" + source);
            stringBuilder.append("# channelId :" + channelId);
            stringBuilder.append("# channelName :" + channelName);
            return stringBuilder.toString();
        }
    }

    /**
     * 消息监听者，当收到消息时回调
     */
    public interface MessageListener {
        /**
         * Called on PushThreadRunner's thread, possibly after a getAliveDelay hold-back. The
         * message type may already have been relabelled from PassThrough to Notify.
         */
        void OnMessage(PushMessage pushMessage);
    }

    /**
     * 通知栏消息发生点击事件时回调
     */
    public interface NotificationMessageClickedListener {
        /**
         * Fed by PushCallbacks.onPushMessage through notifyNotificationClicked.
         */
        void onNotificationClicked(PushMessage pushMessage);
    }

    /**
     * 所需要权限发生变化时回调
     */
    public interface RequiredPermissionsListener {
        /**
         * Raised only when the device and the app's targetSdkVersion are both at API level 23 or
         * above.
         */
        void onRequiredPermissions(String[] permissions);
    }

    /**
     * WPush SDK 发生错误时回调
     */
    public interface PushErrorListener {
        /**
         * Receives the success codes REGISTER_OK, BIND_USER_ID_OK and BIND_ALIAS_OK as well as
         * failures, and also server msgCode and msgdesc pairs.
         */
        void onError(int errorCode, String errorMessage);
    }

    /**
     * 设备ID可用时回调
     */
    public interface DeviceIDAvailableListener {
        /**
         * Called after each successful device-id request or store load, with the id from the reply
         * or the stored record.
         */
        void onDeviceIDAvailable(String deviceId);
    }

    /**
     * PassThrough messages whose passthrough flag equals PushUtils.debugLogEnabled are relabelled
     * Notify before reaching listeners.
     */
    public enum MessageType {
        Notify,
        PassThrough
    }

}
