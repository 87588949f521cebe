/*
 * Manages the MQTT connection for the push service on top of MqttManager: configuration setters,
 * connect with credentials derived from the last message time, single-topic subscribe and
 * unsubscribe, and retry scheduling. Incoming messages arrive through the MqttCallback registered
 * in the constructor; they are parsed as HermesBuf messages and handed to HermesHandler. Outcomes
 * and log lines go to one Listener. postReconnect cancels any pending retry and schedules
 * reconnectTask on a single background thread after a StrategyManager delay. That task calls
 * connect, and a successful connect resets the strategy and resubscribes the remembered topic.
 */
package com.dortefen.jr.push.remote;

import android.support.annotation.NonNull;

import com.adups.trace.Trace;
import com.dortefen.jr.push.Constants;
import com.dortefen.jr.push.IPushSDK;
import com.dortefen.jr.push.R;
import com.dortefen.jr.push.mqtt.cmd.ConnectCommand;
import com.dortefen.jr.push.mqtt.cmd.DisconnectCommand;
import com.dortefen.jr.push.mqtt.cmd.MqttManager;
import com.dortefen.jr.push.mqtt.cmd.SubCommand;
import com.dortefen.jr.push.mqtt.cmd.UnsubCommand;
import com.dortefen.jr.push.mqtt.lib.mqttv3.IMqttActionListener;
import com.dortefen.jr.push.mqtt.lib.mqttv3.IMqttDeliveryToken;
import com.dortefen.jr.push.mqtt.lib.mqttv3.IMqttToken;
import com.dortefen.jr.push.mqtt.lib.mqttv3.MqttCallback;
import com.dortefen.jr.push.mqtt.lib.mqttv3.MqttException;
import com.dortefen.jr.push.mqtt.lib.mqttv3.MqttMessage;
import com.dortefen.jr.push.mqtt.lib.mqttv3.internal.wire.MqttReceivedMessage;
import com.dortefen.jr.push.mqtt.lib.service.ParcelableMqttMessage;
import com.dortefen.jr.push.protobuf.HermesBuf;
import com.dortefen.jr.push.strategy.StrategyManager;
import com.dortefen.jr.push.utils.FPushSPUtils;
import com.dortefen.jr.push.utils.MD5Util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class PushSDK implements IPushSDK {

    private static final String TAG = "PushSDK";
    /**
     * Created lazily by getInstance without synchronisation. Each construction registers a new
     * message callback with MqttManager.
     */
    private static PushSDK mInstance;
    //region parameters
    private String host;
    private boolean enableSSL = true;
    private String appId;
    private String appKey;
    private String deviceId;
    private String pkg;
    //endregion

    private boolean isConnecting = false;
    /**
     * Set before the async subscribe request and cleared in both callbacks and on MqttException,
     * so a second call while one is in flight returns early. isConnecting does the same for
     * connect.
     */
    private boolean isSubscribing = false;

    /**
     * Topics confirmed by the broker's tokens. It is cleared on connection loss so topics are
     * subscribed again after reconnecting, and it is checked to reject duplicate subscribes and
     * unknown unsubscribes.
     */
    private Set<String> subscribedTopics = new HashSet<>(); //手动维护已订阅的topic

    /**
     * Pending reconnect task, kept so postReconnect can cancel it before scheduling the next one.
     */
    private ScheduledFuture<?> schedule;
    private ScheduledExecutorService executorService;
    private Listener mListener;
    /**
     * Last topic passed to subscribe, kept even when that call could not subscribe. Each
     * successful connect subscribes it again; unsubscribe clears it.
     */
    private String mTopic;

    private PushSDK() {
        // A single worker thread, so scheduled reconnects run one at a time off the caller's
        // thread.
        executorService = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "PUSH-SDK-Pool-Thread-%d");
            }
        });
        MqttManager.getInstance().registerMessageListener(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                loge("connectionLost");
                // Only a non-null cause schedules a retry. The listener is told and the topic
                // record is cleared in either case.
                if (cause != null) {
                    cause.printStackTrace();
                    if (cause instanceof MqttException) {
                        int reasonCode = ((MqttException) cause).getReasonCode();
                        if (reasonCode == MqttException.REASON_CODE_WRITE_TIMEOUT) {
                            loge("REASON_CODE_WRITE_TIMEOUT");
                        }
                    }
                    postReconnect();
                }
                if (mListener != null) {
                    mListener.onConnectedLost();
                }
                subscribedTopics.clear();
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                logd("messageArrived() id = " + message.getId());
                // Only ParcelableMqttMessage payloads are decoded and delivered.
                // MqttReceivedMessage is just logged, and other types are reported as unknown.
                if (message instanceof MqttReceivedMessage) {
                    int messageId = ((MqttReceivedMessage) message).getMessageId();
                    logd("recvMsg.Received.messageId=" + messageId);
                } else if (message instanceof ParcelableMqttMessage) {
                    ParcelableMqttMessage mqttMessage = (ParcelableMqttMessage) message;
                    int id = mqttMessage.getId();
                    String messageId = mqttMessage.getMessageId();
                    logd("recvMsg.Parcelable.messageId=" + messageId + ", id = " + id);
                    // Stored before parsing, so even a payload that fails to parse moves the
                    // timestamp used in the next connect's user name and password.
                    FPushSPUtils.getInstance().setLastMsgTime(System.currentTimeMillis());
                    try {
                        HermesBuf.HermesMsg hermesMessage = HermesBuf.HermesMsg.parseFrom(message.getPayload());
                        HermesHandler.getInstance().handleHermesMessage(hermesMessage, messageId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    loge("unknown msg type :" + message.getClass().getName());
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                logd("发送成功:MessageId=" + token.getMessageId());
            }
        });
    }

    public static PushSDK getInstance() {
        if (null == mInstance) {
            mInstance = new PushSDK();
        }
        return mInstance;
    }

    public PushSDK setHost(String host) {
        this.host = host;
        return this;
    }

    public PushSDK setEnableSSL(boolean ssl) {
        this.enableSSL = ssl;
        return this;
    }

    public PushSDK setAppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        return this;
    }

    public PushSDK setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public PushSDK setPackageName(String pkg) {
        this.pkg = pkg;
        return this;
    }

    private String getPwd(long timestamp) {
        // MD5 of the app key followed by the decimal timestamp; for example, appKey "k" and
        // timestamp 1000 hash the string "k1000".
        return MD5Util.encrypt(appKey + timestamp);
    }

    private String getUserName(long timestamp) {
        // Built by string concatenation: appId "a" and timestamp 1000 give {cc:"a",t:"1000"}, with
        // unquoted keys.
        return "{cc:\"" + appId + "\",t:\"" + timestamp + "\"}";
    }

    public void connect() {
        try {
            // Returns early while a connect is in flight or the client is already connected, so
            // repeated retries do not start parallel connections.
            if (isConnecting) {
                loge("正在连接...");
                return;
            } else if (MqttManager.getInstance().isConneect()) {
                loge("已连接，不需要重新连接。");
                return;
            }
            isConnecting = true;
            // User name and password both embed the time of the last received message, so both
            // change whenever a message arrives.
            long lastMsgTime = FPushSPUtils.getInstance().getLastMsgTime();
            String userName = getUserName(lastMsgTime);
            String password = getPwd(lastMsgTime);

            // The device id is the client id, and the session is not clean, so under MQTT rules
            // the broker may keep subscriptions across reconnects.
            ConnectCommand connect = new ConnectCommand()
                    .setClientId(deviceId)
                    .setServer(host)
                    .setPort(Constants.Default.CONNECT_PORT)
                    .setUserNameAndPassword(userName, password)
                    .setKeepAlive(Constants.Default.TIME_KEEP_ALIVE)
                    .setTimeout(Constants.Default.CONNECT_TIME_OUT)
                    .setCleanSession(false);
            if (enableSSL) {
                connect.setSsl(R.raw.hermers_service, "KEYSTORE_PASSWORD_PLACEHOLDER");
            }
            MqttManager.getInstance().connect(connect, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    isConnecting = false;
                    logd("connect.onSuccess()");
                    // Records the topics reported by the connect token, resets the StrategyManager
                    // reconnect index and subscribes the remembered topic again.
                    saveTopics(asyncActionToken);

                    // 连接成功
                    StrategyManager.getInstance().resetReconnectStrategyIndex();
                    if (mListener != null) mListener.onConnectedSuccess();
                    if (mTopic != null)
                        subscribe(mTopic);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    isConnecting = false;
                    loge("connect.onFailure() :" + asyncActionToken);
                    Trace.e(TAG, exception);
                    if (mListener != null) mListener.onConnectedFailed();
                    // Each failure notifies the listener and schedules another attempt, so retries
                    // continue until a connect succeeds.
                    postReconnect();
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
            // A synchronous MqttException must also clear the in-flight flag, or every later
            // connect would return early.
            isConnecting = false;
            postReconnect();
        }
    }


    public void disconnect() {
        try {
            DisconnectCommand disConnect = new DisconnectCommand();
            disConnect.setQuiesceTimeout(10L);

            MqttManager.getInstance().disConnect(disConnect, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    logd("disconnect.onSuccess() ");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    loge("disconnect.onFailure() ");
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void subscribe(String topic) {
        try {
            // Stored before any guard, so a topic requested while disconnected or mid-subscribe is
            // picked up by the next successful connect.
            mTopic = topic;
            if (isSubscribing) {
                loge("subscribing ...");
                return;
            } else if (!MqttManager.getInstance().isConneect()) {
                loge("还没连接，不可以订阅");
                // While disconnected, schedules a reconnect whose success subscribes mTopic.
                postReconnect();
                return;
            } else if (subscribedTopics.contains(topic)) {
                loge("已经订阅，不要重复订阅：" + topic);
                return;
            }
            isSubscribing = true;
            // QoS 1 subscription; the local record is updated from the token only on success.
            MqttManager.getInstance().sub(new SubCommand()
                    .setQos(1)
                    .setTopic(topic), new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    logd("subscribe.onSuccess() ");
                    isSubscribing = false;
                    saveTopics(token);
                    if (mListener != null) mListener.onSubscribeSuccess();
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    isSubscribing = false;
                    loge("subscribe.onFailure");
                    if (mListener != null) mListener.onSubscribeFailed();
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
            isSubscribing = false;
        }
    }

    private void saveTopics(IMqttToken token) {
        if (token != null && token.getTopics() != null) {
            subscribedTopics.addAll(Arrays.asList(token.getTopics()));
        }
        logd("subscribed.topics:" + subscribedTopics.toString());
    }

    @Override
    public void setAlias(String alias) {

    }

    @Override
    public void unsetAlias(String alias) {

    }

    @Override
    public void unsubscribe(String topic) {
        try {
            // Nothing is sent while disconnected or for a topic absent from the local record, and
            // mTopic is then left unchanged.
            if (!MqttManager.getInstance().isConneect()) {
                loge("还没连接，不可以订阅");
                return;
            } else if (!subscribedTopics.contains(topic)) {
                loge("未订阅，不可取消订阅：" + topic);
                return;
            }
            // Removed before the request is sent, so after a failed unsubscribe the topic is still
            // out of the record, and a later subscribe to it is sent again.
            subscribedTopics.remove(topic); //优先清除
            MqttManager.getInstance().unSub(new UnsubCommand().setTopic(topic), new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    logd("unsubscribe.onSuccess()");
                    if (token != null && token.getTopics() != null) {
                        subscribedTopics.removeAll(Arrays.asList(token.getTopics()));
                    }
                    if (mListener != null) mListener.onUnsubscribeSuccess();
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    loge("unsubscribe.onFailure()");
                    if (mListener != null) mListener.onUnsubscribeFailed();
                }
            });
            // Cleared whichever topic was passed, right after the request is queued rather than on
            // success, so the next connect does not resubscribe.
            mTopic = null;
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public void pub(String topic, String message) {
    }

    /**
     * Each line goes to Trace and, prefixed with "[PushSDK]", to the listener, which FPushService
     * forwards to its client.
     */
    private void logd(String message) {
        Trace.d(TAG, message);
        if (mListener != null) {
            mListener.onLog("[PushSDK]" + message);
        }
    }

    private void loge(String message) {
        Trace.e(TAG, message);
        if (mListener != null) {
            mListener.onLog("[PushSDK]" + message);
        }
    }

    @Override
    public void postReconnect() {
        //停止当前连接
        ConnectCommand connect = MqttManager.getInstance().getConnect();
        // An open connection is closed first, so the scheduled connect is not rejected as already
        // connected.
        if (connect != null && connect.getClient() != null && connect.getClient().isConnected()) {
            disconnect();
        }
        //取消之前的重连任务
        if (schedule != null)
            schedule.cancel(true);
        // The earlier pending retry was cancelled with interruption above, so each call leaves at
        // most one task pending. The StrategyManager delay is in milliseconds.
        long delay = StrategyManager.getInstance().getNextReconnectDelay();
        schedule = executorService.schedule(reconnectTask, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Tells the listener a retry is starting, then calls connect on the executor thread, where
     * connect's own guards decide whether to proceed.
     */
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onPostReconnect();
            }
            connect();
        }
    };

    /**
     * FPushService relays each callback to its client with a matching response code.
     */
    public interface Listener {
        void onConnectedSuccess();

        void onConnectedFailed();

        void onConnectedLost();

        void onSubscribeSuccess();

        void onSubscribeFailed();

        void onUnsubscribeSuccess();

        void onUnsubscribeFailed();

        void onPostReconnect();

        void onLog(String message);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
