/*
 * Runs the push connection as a bound Android service and bridges it to a client over Messenger
 * IPC. Binding passes connection settings as intent extras. These configure the PushSDK singleton
 * and then either start a connection or schedule a retry. The returned binder delivers client
 * requests to ReqCMDHandler, which turns them into PushSDK calls. Events flow the other way: the
 * PushSDK listener and HermesHandler callbacks installed in onCreate each become a Message with a
 * response code, sent to the client Messenger that the client registered first. A partial wake
 * lock is held from bind to unbind.
 */
package com.dortefen.jr.push.remote;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.adups.trace.Trace;
import com.dortefen.jr.push.Constants;
import com.dortefen.jr.push.FMessage;
import com.dortefen.jr.push.mqtt.cmd.MqttManager;
import com.dortefen.jr.push.utils.FPushSPUtils;
import com.dortefen.jr.push.utils.NetUtils;

public class FPushService extends Service {
    public static final String TAG = FPushService.class.getSimpleName();
    private Messenger mMessenger;
    /**
     * Static so the static ReqCMDHandler can set it. It stays null, and every response is dropped,
     * until the client sends INIT_CLIENT_MESSENGER with its replyTo.
     */
    private static Messenger mClientMessenger;

    /**
     * Partial wake lock acquired in onBind and released in onUnbind; requireWeakLock replaces it
     * each time it runs.
     */
    private PowerManager.WakeLock mWeakLock;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "FPushService.onCreate");
        // Preferences must be initialised first, because the debug flag below and the last-message
        // time PushSDK reads when connecting both come from them.
        FPushSPUtils.getInstance().init(FPushService.this);
        boolean isDebug = FPushSPUtils.getInstance().isDebug();
        Log.e(TAG, "Trace.debug:" + isDebug);
        Trace.setLevel(isDebug ? 3 : 7);
        // The Handler is built with no Looper argument, so client requests are handled on the
        // thread running onCreate, which for a service is the main thread.
        mMessenger = new Messenger(new ReqCMDHandler());
        // Both callbacks wrap the FMessage as a serializable "MESSAGE" extra, so the client needs
        // the FMessage class to read it.
        HermesHandler.getInstance().setCallback(new HermesHandler.Callback() {
            @Override
            public void onPassThroughMessage(FMessage message) {
                //透传
                Trace.d(TAG, ">>>>>Remote.RESP.PASS_THROUGH_MESSAGE：" + message.toString());
                Bundle bundle = new Bundle();
                bundle.putSerializable("MESSAGE", message);
                sendMessageToClient(Constants.Resp.PASS_THROUGH_MESSAGE, bundle);
            }

            @Override
            public void onNotificationMessage(FMessage message) {
                //通知栏消息
                Trace.d(TAG, ">>>>>Remote.RESP.NOTIFY_MESSAGE：" + message.toString());
                Bundle bundle = new Bundle();
                bundle.putSerializable("MESSAGE", message);
                sendMessageToClient(Constants.Resp.NOTIFY_MESSAGE, bundle);
            }
        });
        // Connection and subscription events are relayed as a response code only; onLog alone
        // carries data, under the "LOG" key.
        PushSDK.getInstance().setListener(new PushSDK.Listener() {
            @Override
            public void onConnectedSuccess() {
                Trace.d(TAG, ">>>>>Remote.RESP.MQTT_CONNECTED");
                sendMessageToClient(Constants.Resp.MQTT_CONNECTED, null);
            }

            @Override
            public void onConnectedFailed() {
                Trace.d(TAG, ">>>>>Remote.RESP.MQTT_CONN_FAILED");
                sendMessageToClient(Constants.Resp.MQTT_CONN_FAILED, null);
            }

            @Override
            public void onConnectedLost() {
                Trace.d(TAG, ">>>>>Remote.RESP.MQTT_CONN_LOST");
                sendMessageToClient(Constants.Resp.MQTT_CONN_LOST, null);
            }

            @Override
            public void onSubscribeSuccess() {
                Trace.d(TAG, ">>>>>Remote.RESP.MQTT_SUB_SUCCESS");
                sendMessageToClient(Constants.Resp.MQTT_SUB_SUCCESS, null);
            }

            @Override
            public void onSubscribeFailed() {
                Trace.d(TAG, ">>>>>Remote.RESP.MQTT_SUB_FAILED");
                sendMessageToClient(Constants.Resp.MQTT_SUB_FAILED, null);
            }

            @Override
            public void onUnsubscribeSuccess() {
                Trace.d(TAG, ">>>>>Remote.RESP.MQTT_UNSUB_SUCCESS");
                sendMessageToClient(Constants.Resp.MQTT_UNSUB_SUCCESS, null);
            }

            @Override
            public void onUnsubscribeFailed() {
                Trace.d(TAG, ">>>>>Remote.RESP.MQTT_UNSUB_FAILED");
                sendMessageToClient(Constants.Resp.MQTT_UNSUB_FAILED, null);
            }

            @Override
            public void onPostReconnect() {
                Trace.d(TAG, ">>>>>Remote.RESP.MQTT_POST_RECONNECTED");
                sendMessageToClient(Constants.Resp.MQTT_POST_RECONNECTED, null);
            }

            //log
            @Override
            public void onLog(String message) {
                Bundle data = new Bundle();
                data.putString("LOG", message);
                sendMessageToClient(Constants.Resp.LOG, data);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind intent = " + intent);
        // A null intent skips all configuration but still takes the wake lock and returns the
        // binder, so the client talks to whatever PushSDK state already exists.
        if (intent != null) {
            String host = intent.getStringExtra("HOST");
            String uPushId = intent.getStringExtra("PUSH_ID");
            boolean enableSSL = intent.getBooleanExtra("ENABLE_SSL", true);
            String appId = intent.getStringExtra("FPUSH_APP_ID");
            String appKey = intent.getStringExtra("FPUSH_APP_KEY");
            String deviceId = intent.getStringExtra("DEVICE_ID");
            String pkgName = intent.getStringExtra("PKG_NAME");
            Trace.e(TAG, "init sdk, host = " + host + ", SSL：" + enableSSL);
            // Without a host there is nothing to connect to, so the service stops itself and
            // returns a null binder; no wake lock is taken on this path.
            if (host == null) {
                stopSelf();
                return null;
            }
            MqttManager.getInstance().setContext(getApplication());
            PushSDK.getInstance()
                    .setHost(host)
                    .setEnableSSL(enableSSL)
                    .setAppInfo(appId, appKey)
                    .setDeviceId(deviceId)
                    .setPackageName(pkgName);

            // Both checks must pass. If either fails, postReconnect schedules a later connect
            // after a delay from StrategyManager instead of trying now.
            boolean available = NetUtils.isNetWorkAvailable(getApplicationContext())
                    && NetUtils.isAvailableByPing(host);
            boolean ret = available;
            if (ret) {
                PushSDK.getInstance().connect();
            } else {
                Trace.e(TAG, ">>>无法建立连接...请检查网络");
                PushSDK.getInstance().postReconnect();
            }
        }
        requireWeakLock();
        return mMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind ！！！");
        releaseWeakLock();
        return super.onUnbind(intent);
    }

    @SuppressLint("InvalidWakeLockTag")
    private void requireWeakLock() {
        PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pManager != null) {
            mWeakLock = pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, FPushService.class.getSimpleName());
            mWeakLock.acquire();
        }
    }

    private void releaseWeakLock() {
        // The null check covers an unbind after a bind that never reached requireWeakLock, such as
        // one without a host.
        if (mWeakLock != null) {
            mWeakLock.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    /**
     * Drops the event with an error log when no client Messenger is registered or it has no
     * binder. A RemoteException from a dead client is printed, not rethrown. data is null for
     * events that carry only a code.
     */
    private void sendMessageToClient(int what, Bundle data) {
        if (mClientMessenger == null || mClientMessenger.getBinder() == null) {
            Trace.e(TAG, "mClientMessenger is null");
            return;
        }
        try {
            Message msg = Message.obtain();
            msg.what = what;
            if (data != null) {
                msg.setData(data);
            }
            mClientMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static nested class, so it holds no reference to the service and reaches PushSDK and the
     * client Messenger through static state. Unknown request codes are only logged.
     */
    private static class ReqCMDHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getData creates an empty Bundle when none was set, so the handle methods always
            // receive a Bundle, even for requests without extras.
            Bundle data = msg.getData();
            switch (msg.what) {
                case Constants.Req.INIT_CLIENT_MESSENGER:
                    Trace.v(TAG, ">>>INIT_CLIENT_MESSENGER");
                    // The sender's replyTo becomes the single target for all responses; a later
                    // INIT_CLIENT_MESSENGER replaces it.
                    mClientMessenger = msg.replyTo;
                    break;
                case Constants.Req.SUBSCRIBE:
                    Trace.d(TAG, "onReceiveClient CMD=SUBSCRIBE");
                    handleSubMessage(data);
                    break;
                case Constants.Req.UNSUBSCRIBE:
                    Trace.d(TAG, "onReceiveClient CMD=UNSUBSCRIBE");
                    handleUnsubscribeMessage(data);
                    break;
                case Constants.Req.POST_RECONNECT:
                    Trace.d(TAG, "onReceiveClient CMD=POST_RECONNECT");
                    PushSDK.getInstance().postReconnect();
                    break;
                case Constants.Req.STOP:
                    Trace.d(TAG, "onReceiveClient CMD=STOP");
                    PushSDK.getInstance().disconnect();
                    break;
                case Constants.Req.SET_ALIAS:
                    Trace.d(TAG, "onReceiveClient CMD=SET_ALIAS");
                    handleSetAliasMessage(data);
                    break;
                case Constants.Req.UNSET_ALIAS:
                    Trace.d(TAG, "onReceiveClient CMD=UNSET_ALIAS");
                    handleUnsetAliasMessage(data);
                    break;
                default:
                    Trace.e(TAG, "onReceive known cmd.." + msg.what);
                    break;
            }
        }

        private void handleSubMessage(Bundle data) {
            // A missing key gives null. TextUtils.isEmpty rejects both null and an empty string,
            // so only a non-empty token is subscribed as the topic.
            String wubaToken = data.getString("WUBA_TOKEN");
            Trace.d(TAG, String.format("wubaToken=%s", wubaToken));
            if (!TextUtils.isEmpty(wubaToken)) {
                PushSDK.getInstance().subscribe(wubaToken);
            } else {
                Trace.e(TAG, "58Token is null");
            }
        }

        private void handleUnsubscribeMessage(Bundle data) {
            String wubaToken = data.getString("WUBA_TOKEN");
            Trace.d(TAG, String.format("wubaToken=%s", wubaToken));
            // An empty token is ignored silently here, whereas subscribe logs it.
            if (!TextUtils.isEmpty(wubaToken)) {
                PushSDK.getInstance().unsubscribe(wubaToken);
            }
        }

        private void handleSetAliasMessage(Bundle data) {
            // Alias requests read the "data" key, not the "WUBA_TOKEN" key used by subscribe, and
            // skip the call when it is absent.
            if (data != null && data.getString("data") != null) {
                PushSDK.getInstance().setAlias(data.getString("data"));
            }
        }

        private void handleUnsetAliasMessage(Bundle data) {
            if (data != null && data.getString("data") != null) {
                PushSDK.getInstance().unsetAlias(data.getString("data"));
            }
        }
    }
}
