/*
 * Singleton that talks to the remote FPushService over a Messenger. Every request becomes an
 * android Message held in one pending slot. The message is sent at once if a messenger is bound;
 * otherwise a bind is started, and onServiceConnected sends the message once the bind completes.
 * Replies come back to ReplayHandler through mReply. The handler tracks the MQTT state and
 * forwards logs and messages to FPush, which broadcasts them to the receiver registered here.
 * prepare is the common restart path. init, enable, connect, NetworkChangeReceiver and binder
 * death all reach it, and it stops early while the persisted push switch is off.
 */
package com.dortefen.jr.push.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.adups.trace.Trace;
import com.google.gson.Gson;
import com.dortefen.jr.push.Constants;
import com.dortefen.jr.push.FMessage;
import com.dortefen.jr.push.FPushReceiver;
import com.dortefen.jr.push.IPushSDK;
import com.dortefen.jr.push.remote.FPushService;
import com.dortefen.jr.push.utils.FPushNotificationUtil;
import com.dortefen.jr.push.utils.FPushSPUtils;
import com.dortefen.jr.push.utils.PushHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class FPushSDKProxy implements IPushSDK {

    public static final String TAG = FPushSDKProxy.class.getSimpleName();

    private Context mContext;
    private FPushReceiver mFPushReceiver;

    private String mPushId;
    private String mWubaToken;
    private String mAppId;
    private String mAppKey;
    private String mDeviceId;

    /**
     * This mirrors the persisted switch. prepare reloads it from preferences each time, so enable
     * and disable write the preference as well.
     */
    private AtomicBoolean mPushSwitch = new AtomicBoolean(true); // SDK 开关
    private AtomicBoolean mPushRegistering = new AtomicBoolean(false);

    /**
     * Set and cleared only by MQTT_CONNECTED and MQTT_CONN_LOST replies. trySubscribe uses it to
     * decide whether to subscribe now or wait.
     */
    private boolean isMQTTConnected = false;  //是否连接MQTT
    /**
     * Set when the binder arrives and cleared on disconnect, binder death or unbind.
     * checkAndPrepare uses it to avoid binding again.
     */
    private boolean isServiceConnected = false; // 是否进行绑定Service

    private NetworkChangeReceiver mNetReceiver = new NetworkChangeReceiver();
    private boolean mReceiverRegistered = false;

    private Messenger mMessenger = null;
    /**
     * The single pending request. buildMessage overwrites it, so if two requests are made before a
     * bind completes, only the later one is delivered.
     */
    private Message mMessaging = null;

    private static final FPushSDKProxy SDK = new FPushSDKProxy();

    public static FPushSDKProxy getSDK() {
        return SDK;
    }

    public void init(Context context, String appId, String appKey, String deviceId) {
        mContext = context;
        mAppId = appId;
        mAppKey = appKey;
        mDeviceId = deviceId;
        // This receiver is registered for the local MESSAGE, NOTIFICATION and ERROR actions in
        // registerNetworkReceiver, and it is how FPush's broadcasts reach the app.
        mFPushReceiver = PushHelper.getPushReceiver(context, "com.dortefen.jr.push.MESSAGE");
        prepare();
    }

    private void prepare() {
        log("prepare...");
        // The switch is read from preferences on every call, so a disable persisted earlier keeps
        // prepare from binding or registering anything.
        mPushSwitch.set(FPushSPUtils.getInstance().getPushSwitch());
        if (!mPushSwitch.get()) {
            log("FPush switch is off, please turn on the switch .");
            return;
        }
        // The flag keeps repeated prepare calls, from connect or network events, from starting the
        // network watcher more than once.
        if (!mReceiverRegistered)//注册网络状态监听广播
            registerNetworkReceiver(mContext);

        if (checkAndPrepare())
            sendPushId2User(mPushId);
    }
    
    private void log(String loginfo) {
        Trace.d(TAG, "[FPush]" + loginfo);
        // Every SDK log line also reaches the FPush listener under group 100.
        FPush.getInstance().onLog(100,"[FPush]"+loginfo);
    }

    @Override
    public void subscribe(String wubaToken) {
        // An empty token is ignored. This covers the MQTT_CONNECTED reply arriving before any
        // token has been stored.
        if (TextUtils.isEmpty(wubaToken)) return;
        log("subscribe:" + wubaToken);
        this.mWubaToken = wubaToken;
        Bundle bundle = new Bundle();
        bundle.putString("WUBA_TOKEN", mWubaToken);
        sendMessage(Constants.Req.SUBSCRIBE, bundle);
    }

    @Override
    public void unsubscribe(String wubaToken) {
        log("unsubscribe:" + wubaToken);
        this.mWubaToken = wubaToken;
        Bundle bundle = new Bundle();
        bundle.putString("WUBA_TOKEN", mWubaToken);
        sendMessage(Constants.Req.UNSUBSCRIBE, bundle);
    }

    public void trySubscribe(String wubaToken) {
        log("trySubscribe");
        // The token is kept even when MQTT is down, so a later MQTT_CONNECTED reply subscribes it
        // and prepareSubscribeInfo rebuilds it on reconnect.
        this.mWubaToken = wubaToken;
        if (isMQTTConnected) {
            subscribe(mWubaToken);
        }
    }

    /**
     * 检测并准备订阅信息
     *
     * @return true-已准备 false-未准备
     */
    boolean checkAndPrepare() {
        // A missing appId or appKey is also reported through onError with INVALID_APP_INFO. A missing
        // deviceId is only logged.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey)) {
            Log.e(TAG, "> appId, appKey is null");
            FPush.getInstance().onError(Constants.ErrorCode.INVALID_APP_INFO,"appId, appKey is null");
            return false;
        }

        if (TextUtils.isEmpty(mDeviceId)) {
            Log.e(TAG, "> deviceId is null");
            return false;
        }

        // This puts a SUBSCRIBE for the saved token into the pending slot, and a new bind delivers
        // it from onServiceConnected.
        prepareSubscribeInfo(); // 重连恢复subtopic

        // With the service bound and MQTT connected, nothing is sent and the method still returns
        // true.
        if (!isServiceConnected) {//预防多次调用
            startBindRemoteService();
        } else if (!isMQTTConnected) {
            postReconnect();
        }
        return true;
    }

    /**
     * 准备subscribe信息，返回成功进行topic订阅
     */
    private void prepareSubscribeInfo() {
        if (!TextUtils.isEmpty(mWubaToken)) {
            Bundle bundle = new Bundle();
            bundle.putString("WUBA_TOKEN", mWubaToken);
            // This only fills the pending slot and does not send. Delivery waits for a bind or the
            // next doSend.
            buildMessage(Constants.Req.SUBSCRIBE, bundle);
        }
    }

    /**
     * Binder通信实例
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(TAG, "onServiceConnected:" + name);
            if (binder == null) {
                log("onServiceConnected error service is null, return");
                return;
            }
            isServiceConnected = true;
            Messenger messenger = new Messenger(binder);
            setMessenger(messenger);
            try {
                // Linking to death lets binderDied clear state and rerun prepare. If linking
                // throws, INIT_CLIENT_MESSENGER is not sent. A message built while binding is
                // sent right after it.
                binder.linkToDeath(mDeathRecipient, 0);
                // sendMessage overwrites the single pending slot, so the request built before
                // binding is saved first and restored after INIT_CLIENT_MESSENGER has gone out.
                Message pending = mMessaging;
                sendMessage(Constants.Req.INIT_CLIENT_MESSENGER);
                mMessaging = pending;
                doSend();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected:" + name);
            isServiceConnected = false;
            // mMessenger is not cleared here. binderDied and unregisterReceiver clear it.
            mMessaging = null;
        }
    };

    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            log("binderDied");
            isServiceConnected = false;
            mMessaging = null;

            // A null messenger means the death was already handled or the service was unbound,
            // so prepare is not run again.
            if (mMessenger == null) return;

            mMessenger.getBinder().unlinkToDeath(this, 0);
            mMessenger = null;
            prepare(); // 重新服连接
        }
    };

    private void setMessenger(Messenger messenger) {
        this.mMessenger = messenger;
    }

    public void enable() {
        log("enable");
        enablePush();
        prepare();
    }

    /**
     * Unlike disconnect, this persists the switch off, so a later connect, network event or binder
     * death cannot restart push until enable is called.
     */
    public void disable() {
        log("disable");
        disablePush();
        // The switch is persisted off before anything else so a later prepare returns early. STOP
        // is sent before unbinding because sending needs the messenger; with none bound there is
        // nothing to stop, and no bind is started for it.
        if (mMessenger != null) sendMessage(Constants.Req.STOP);
        unregisterReceiver();
    }

    /**
     * This does not touch the switch. While the switch is off, connect does nothing.
     */
    public void connect() {
        prepare();
    }

    /**
     * This leaves the persisted switch on, so a later connect binds again.
     */
    public void disconnect() {
        if (mMessenger != null) sendMessage(Constants.Req.STOP);
        unregisterReceiver();
    }

    @Override
    public void setAlias(String alias) {
        log("setAlias:" + alias);
        Bundle bundle = new Bundle();
        bundle.putString("data", alias);
        sendMessage(Constants.Req.SET_ALIAS, bundle);
    }

    @Override
    public void unsetAlias(String alias) {
        log("unsetAlias:" + alias);
        Bundle bundle = new Bundle();
        bundle.putString("data", alias);
        sendMessage(Constants.Req.UNSET_ALIAS, bundle);
    }

    @Override
    public void postReconnect() {
        log("postReconnect");
        sendMessage(Constants.Req.POST_RECONNECT);
    }

    private void buildMessage(int what, Bundle bundle) {
        Message message = Message.obtain();
        message.what = what;
        // Every request carries mReply, so the service can answer any message through
        // ReplayHandler.
        message.replyTo = mReply;

        if (bundle != null) {
            message.setData(bundle);
        }

        mMessaging = message;
    }


    private void sendMessage(int msg) {
        sendMessage(msg, null);
    }

    private void sendMessage(int msg, Bundle data) {
        buildMessage(msg, data);
        if (mMessenger == null) {
            // The request stays in the pending slot, and onServiceConnected sends it after the
            // bind completes.
            startBindRemoteService();
        } else {
            doSend();
        }
    }

    private void doSend() {
        try {
            if (mMessaging != null)
                mMessenger.send(mMessaging);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The slot is cleared even when the send throws, so a failed request is not retried later.
        mMessaging = null;
    }

    private void startBindRemoteService() {
        log("startBindRemoteService");
        String host = FPushSPUtils.getInstance().getHost();
        boolean enableSSL = FPushSPUtils.getInstance().enableSSL();
        Intent intent = new Intent(mContext, FPushService.class);
        intent.putExtra("HOST", host);
        intent.putExtra("ENABLE_SSL", enableSSL);
        // The service gets the host, SSL flag, push id and app info only through these bind
        // extras. mAppKey here already holds the app id followed by the app key.
        intent.putExtra("PUSH_ID", mPushId);
        intent.putExtra("FPUSH_APP_ID", mAppId);
        intent.putExtra("FPUSH_APP_KEY", mAppKey);
        intent.putExtra("DEVICE_ID", mDeviceId);
        // BIND_AUTO_CREATE creates the service if it is not running, and mConnection receives the
        // binder.
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void registerNetworkReceiver(Context context) {
        log("registerNetworkReceiver");
        // The flag is set before the watcher starts, and unregisterReceiver clears it again.
        mReceiverRegistered = true;
        mNetReceiver.start(context);
        if (mFPushReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dortefen.jr.push.MESSAGE");
            intentFilter.addAction("com.dortefen.jr.push.NOTIFICATION");
            intentFilter.addAction("com.dortefen.jr.push.ERROR");
            LocalBroadcastManager.getInstance(context).registerReceiver(mFPushReceiver, intentFilter);
        }
    }

    /**
     * 处理远程服务回传的状态、消息和日志
     */
    class ReplayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Every reply is read for an FMessage. For replies without one, the lookup gives null,
            // and only the two message cases use it.
            FMessage fMessage = (FMessage) data.getSerializable("MESSAGE");
            switch (msg.what) {
                case Constants.Resp.MQTT_CONNECTED:
                    FPush.getInstance().onLog(1, null);
                    // The flag is set before subscribe so that trySubscribe calls from here on
                    // subscribe directly.
                    isMQTTConnected = true;
                    subscribe(mWubaToken);
                    break;
                case Constants.Resp.PASS_THROUGH_MESSAGE:
                    FPush.getInstance().onLog(9, new Gson().toJson(fMessage));
                    FPush.getInstance().onPassThroughMessage(fMessage);
                    break;
                case Constants.Resp.NOTIFY_MESSAGE:
                    FPush.getInstance().onLog(9, new Gson().toJson(fMessage));
                    FPush.getInstance().onNotifyMessage(fMessage);
                    // A notify message is broadcast and also shown as a system notification.
                    FPushNotificationUtil.showNotification(mContext, fMessage);
                    break;
                case Constants.Resp.MQTT_CONN_LOST:
                    FPush.getInstance().onLog(3, null);
                    isMQTTConnected = false;
                    break;
                case Constants.Resp.MQTT_SUB_FAILED:
                    FPush.getInstance().onLog(5, null);
                    break;
                case Constants.Resp.MQTT_CONN_FAILED:
                    FPush.getInstance().onLog(2, null);
                    break;
                case Constants.Resp.MQTT_SUB_SUCCESS:
                    FPush.getInstance().onLog(4, null);
                    break;
                case Constants.Resp.MQTT_UNSUB_SUCCESS:
                    FPush.getInstance().onLog(6, null);
                    break;
                case Constants.Resp.MQTT_UNSUB_FAILED:
                    FPush.getInstance().onLog(7, null);
                    break;
                case Constants.Resp.MQTT_POST_RECONNECTED:
                    FPush.getInstance().onLog(8, null);
                    break;
                case Constants.Resp.LOG:
                    // LOG relays log lines from the service into this process's log.
                    String log = data.getString("LOG");
                    log(log);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built at construction, so every message from buildMessage can name this messenger as its
     * reply target.
     */
    private Messenger mReply = new Messenger(new ReplayHandler());

    private void sendPushId2User(String pushId) {
    }

    private void enablePush() {
        log("enablePush");
        if (mContext == null)
            return;
        mPushSwitch.set(Boolean.TRUE);
        FPushSPUtils.getInstance().putPushSwitch(Boolean.TRUE);
    }

    /**
     * 取消推送
     */
    private void disablePush() {
        log("disablePush");
        if (mContext == null)
            return;
        mPushSwitch.set(Boolean.FALSE);
        FPushSPUtils.getInstance().putPushSwitch(Boolean.FALSE);
    }

    private void unregisterReceiver() {
        log("unregisterReceiver");
        if (mReceiverRegistered) {
            mNetReceiver.stop(mContext);
            mReceiverRegistered = false;
        }
        // The push id is cleared, so the next bind intent carries no PUSH_ID.
        mPushId = null;
        // The flag is cleared before unbinding, so a second call does not unbind again. The
        // messenger is let go with the binding, so later sends bind anew and its death reruns
        // nothing.
        if (isServiceConnected) {
            isServiceConnected = false;
            mContext.unbindService(mConnection);
        }
        if (mMessenger != null) {
            mMessenger.getBinder().unlinkToDeath(mDeathRecipient, 0);
            mMessenger = null;
        }

        // The local receiver is unregistered here regardless of the network flag, and it is
        // registered again only by registerNetworkReceiver.
        if (mFPushReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mFPushReceiver);
        }
    }
}
