/*
 * Acts as a lazily created singleton at the center of the push library. It forwards events to
 * whichever listeners have been set, and turns raw channel payloads into PushMessageModel objects.
 * For notification messages it runs a background dispatch that checks the appid, drops messages
 * whose id has been seen, calls the click listener, and then opens an intent URI, a web URL or the
 * launcher activity. init should run first, because setDebugLogging uses the context that only
 * init stores.
 */
package com.dortefen.wbpush.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.json.JsonUtils;
import com.dortefen.wbpush.parameter.ParameterManager;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.BeanUitls;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.receiver.listener.ClickListener;
import com.dortefen.wbpush.receiver.listener.ErrorListener;
import com.dortefen.wbpush.receiver.listener.MessageListener;
import com.dortefen.wbpush.receiver.listener.PermissionListener;
import com.dortefen.wbpush.receiver.listener.RegisterListener;
import com.dortefen.wbpush.util.PushThreadRunner;
import com.dortefen.wbpush.util.PushUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 核心模块
 */
public class PushInternal implements ErrorListener, MessageListener, ClickListener, PermissionListener, RegisterListener {

    private static final String TAG = "com.dortefen.wbpush.d.b";
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * object to other threads.
     */
    private static volatile PushInternal instance = null;
    /**
     * Message ids seen so far, guarded by locking on the list itself. The code here only adds to
     * it, so it grows for the life of the process.
     */
    private final ArrayList<Push.PushMessage> receivedMessages = new ArrayList<>();
    private ErrorListener errorListener;
    private MessageListener messageListener;
    private RegisterListener registerListener;
    private ClickListener clickListener;
    private PermissionListener tagListener;
    private Context mContext;

    private PushInternal() {
    }

    public static PushInternal getInstance() {
        if (instance == null) {
            synchronized (PushInternal.class) {
                if (instance == null) {
                    instance = new PushInternal();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the application context so no caller context is held on to. The launcher icon id is
     * looked up only while it is still 0 or less. Any exception is logged and init returns without
     * rethrowing.
     */
    public void init(final Context context) {
        try {
            mContext = context.getApplicationContext();

            //init 上下文后再获取图标资源
            if (PushUtils.launcherIconId <= 0) {
                PushUtils.launcherIconId = PushUtils.getLauncherIconId(PushUtils.getPackageName(context), context);
            }
        } catch (Exception pe) {
            PushUtils.logDebug(TAG, "PushInternal init is exception :" + pe.toString());
        }
    }

    @Override
    public void handleMessage(PushMessageModel model) {
        // Like the other listener delegates below, the event is dropped silently when no listener
        // has been set.
        if(messageListener != null) messageListener.handleMessage(model);
    }

    @Override
    public void reportOperate(Push.PushMessage message, ArriveReportParameter.OperateType operateType, String pushType, Context mContext) {
        if(messageListener != null) messageListener.reportOperate(message,operateType,pushType,mContext);
    }

    @Override
    public void onRegistered(String token, String pushToken, boolean result) {
        if(registerListener != null) registerListener.onRegistered(token,pushToken,result);
    }

    @Override
    public void onError(int errorCode, String pushType) {
        if(errorListener != null) errorListener.onError(errorCode,pushType);
    }

    @Override
    public void onPushMessage(Push.PushMessage message) {
        if(clickListener != null) clickListener.onPushMessage(message);
    }

    @Override
    public void requestPermissions(String[] permissions) {
        if(tagListener != null) tagListener.requestPermissions(permissions);
    }

    /**
     * 开启调试模式
     */
    public void setDebugLogging(boolean isDebug) {
        // true installs a logger that routes the Xiaomi SDK's log lines to PushUtils.logDebug;
        // false passes null to Logger.setLogger.
        if (isDebug) {
            LoggerInterface newLogger = new LoggerInterface() {
                @Override
                public void setTag(String tag) {

                }

                @Override
                public void log(String content, Throwable t) {
                    // This calls toString on t, so a null Throwable here would throw.
                    PushUtils.logDebug(TAG, content + t.toString());
                }

                @Override
                public void log(String content) {
                    PushUtils.logDebug(TAG, "mi debug" + content);
                }

            };

            Logger.setLogger(mContext, newLogger);
        } else {
            Logger.setLogger(mContext, null);
        }

    }

    /**
     * Builds the model from the channel's fields and always passes it to the message listener.
     * Only messages of type Notify go on to dispatchMessage.
     */
    public void handleMessage(Context context, Push.MessageType type, String customContent, String title, String description, String pushType) {
        PushMessageModel pushMessageModel = new PushMessageModel();
        MessageInfo messageInfo = decodeMessageInfo(customContent);
        pushMessageModel.description = description;
        pushMessageModel.messageType = type;
        pushMessageModel.isReceiver = true;
        pushMessageModel.title = title;
        pushMessageModel.pushType = pushType;

        // When customContent is empty or fails to decode, a fallback MessageInfo is built instead.
        // It keeps the raw content as customer, takes passthrough from PushUtils.pushEnabled, and
        // leaves every id and URI empty; custom_info_type is 0.
        if (messageInfo == null) {
            PushUtils.logDebug(TAG, "handleMessage customContent is null or format error");
            messageInfo = new MessageInfo();
            messageInfo.msgid = "";
            messageInfo.customer = customContent;
            messageInfo.passthrough = PushUtils.pushEnabled;
            messageInfo.intent_uri = "";
            messageInfo.web_uri = "";
            messageInfo.appid = "";
            messageInfo.custom_info_type = 0;
            messageInfo.channel_id = "";
            messageInfo.channel_name = "";

            pushMessageModel.serveMessage = messageInfo;
        }
        pushMessageModel.serveMessage = messageInfo;
        handleMessage(pushMessageModel);
        if (type == Push.MessageType.Notify) {
            dispatchMessage(context, pushMessageModel);
        }
    }

    /**
     * customer解码
     *
     * @param customContent customer
     */
    private MessageInfo decodeMessageInfo(String customContent) {
        // Returns null for empty input or when JSON parsing throws. The content is URL-decoded
        // before it is parsed.
        MessageInfo messageInfo = null;
        if (!TextUtils.isEmpty(customContent)) {
            String decodeString = PushUtils.urlDecode(customContent);
            PushUtils.logDebug(TAG, "decodeMessageInfo customContent:" + decodeString);

            try {
                messageInfo = JsonUtils.parseObject(decodeString, MessageInfo.class);
            } catch (Exception e) {
                PushUtils.logError(TAG, "decodeMessageInfo parseObject error:");
            }
        }
        return messageInfo;
    }

    /**
     * 开始消息分发处理
     *
     * @param context
     * @param pushMessageModel
     */
    public void dispatchMessage(final Context context, final PushMessageModel pushMessageModel) {
        // All checks and navigation run on PushThreadRunner, not on the caller's thread. Any
        // exception inside, including ones escaping openIntentUri or openMainActivity, is caught
        // and logged at the end of run.
        PushThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (pushMessageModel == null || pushMessageModel.serveMessage == null) {
                        return;
                    }

                    Push.PushMessage pushMessage = BeanUitls.convertToPushMessage(pushMessageModel);


                    // Messages whose appid does not pass ParameterManager's check are dropped
                    // before any callback or deduplication.
                    if (!ParameterManager.getInstance().checkAppIdMatch(context, pushMessageModel.serveMessage.appid)) {
                        PushUtils.logError(TAG, "messageId: " + pushMessage.messageID + "," + "该消息不进行回调处理，原因appid和服务端提供的不一致!");
                        return;
                    }
                    // isDuplicate also records the id, so the first arrival is delivered and any
                    // later one with the same id is dropped before the click listener sees it.
                    if (!isDuplicate(pushMessage)) {
                        onPushMessage(pushMessage);//走回调给业务发消息
                    } else {
                        PushUtils.logDebug(TAG, "messageId: " + pushMessage.messageID + "," + "VPUSH click 相同的msgid 消息 丢弃!");
                        return;
                    }

                    // When messageContentType is 2, the click callback has already run but no
                    // navigation follows.
                    if (pushMessage.messageContentType == 2) {
                        return;
                    }

                    PushUtils.logDebug(TAG, "onReceive: 开始进行跳转");
                    //根据条件决定是否跳转 如果全不符合则什么都不进行
                    if (PushUtils.jumpEnabled) {
                        PushUtils.logDebug(TAG, "onReceive intentUrl:" + pushMessage.intentUri + " webUrl:" + pushMessage.webUri);
                        if (!TextUtils.isEmpty(pushMessage.intentUri)) {
                            openIntentUri(context, pushMessage.intentUri);
                        } else if (!TextUtils.isEmpty(pushMessage.webUri)) {
                            openWebUrl(context, pushMessage.webUri);
                        } else if (!TextUtils.isEmpty(PushUtils.getPackageName(context)) && !TextUtils.isEmpty(PushUtils.launcherActivityName)) {
                            openMainActivity(context, pushMessage.pushType);
                        } else {
                            PushUtils.logDebug(TAG, "onReceive: 条件都没匹配到");
                        }
                    } else {
                        PushUtils.logDebug(TAG, "onReceive: 不进入点击");
                    }
                } catch (Exception e) {
                    PushUtils.logDebug(TAG, "onReceive error: " + e.toString());
                }
            }
        });
    }

    /**
     * 打开action_web
     *
     * @param context context
     * @param webUri  weburi
     */
    private void openWebUrl(Context context, String webUri) {
        if (context == null || TextUtils.isEmpty(webUri)) {
            return;
        }
        try {
            PushUtils.logDebug(TAG, "onReceive: webUrl");
            Intent web_intent = new Intent();
            web_intent.setAction(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context used here may not be an
            // Activity.
            web_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse(webUri);
            web_intent.setData(uri);
            context.startActivity(web_intent);
        } catch (Exception e) {
            PushUtils.logError(TAG, "onReceive IllegalArgumentException:" + e.toString());
        }
    }

    /**
     * 打开action_intent
     *
     * @param context   context
     * @param intentUri intenturi
     */
    private void openIntentUri(Context context, String intentUri) {
        if (context == null || TextUtils.isEmpty(intentUri)) {
            return;
        }
        try {
            PushUtils.logDebug(TAG, "onReceive: URI_INTENT_SCHEME");
            Intent it;

            it = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
            // setFlags replaces any flags parsed from the URI with just FLAG_ACTIVITY_NEW_TASK.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PushUtils.logDebug(TAG, "onReceive it:" + it.toString() + "intent url:" + intentUri);
            //SCHEME无法解析到Activity时不跳转（防止跳转崩溃）
            if (context.getPackageManager().queryIntentActivities(it, 0).isEmpty()) {
                PushUtils.logDebug(TAG, "onReceive: 不能进入点击因为SCHEME无效");
            } else {
                context.startActivity(it);
            }

        } catch (URISyntaxException use) {
            PushUtils.logError(TAG, "onReceive error:" + use.toString());
        } catch (IllegalArgumentException ine) {
            PushUtils.logError(TAG, "onReceive error:" + ine.toString());
        } catch (ActivityNotFoundException e) {
            PushUtils.logError(TAG, "onReceive error ActivityNotFoundException:" + e.toString());
        }
    }

    /**
     * 打开主页面
     *
     * @param context
     */
    private void openMainActivity(Context context, String pushType) {
        if (TextUtils.isEmpty(PushUtils.getPackageName(context)) || TextUtils.isEmpty(PushUtils.launcherActivityName))
            return;
        PushUtils.logDebug(TAG, "onReceive: MainActivityName");
        Intent it;
        it = new Intent("android.intent.action.MAIN");
        it.addCategory("android.intent.category.LAUNCHER");
        it.setClassName(PushUtils.getPackageName(context), PushUtils.launcherActivityName);
        // OPPO messages get only FLAG_ACTIVITY_NEW_TASK, while other channels also get
        // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED. A null pushType throws here, and the catch in
        // dispatchMessage logs it.
        if (pushType.equalsIgnoreCase("oppo")) {
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }

        context.startActivity(it);
    }

    /**
     * 是否重复请求
     *
     * @param message
     * @return
     */
    private boolean isDuplicate(Push.PushMessage message) {
        // A linear scan under the list's lock with case-insensitive id comparison. If "AB" is
        // recorded first, a later "ab" counts as a duplicate. Checking and adding happen in one
        // locked block, so two threads cannot both treat the same id as new.
        boolean isDuplicate = false;
        synchronized (this.receivedMessages) {
            Iterator<Push.PushMessage> iterator = this.receivedMessages.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                Push.PushMessage received = iterator.next();
                if (message.messageID.equalsIgnoreCase(received.messageID)) {
                    isDuplicate = true;
                    break;
                }
            }

            if (!isDuplicate) {
                this.receivedMessages.add(message);
            }

            return isDuplicate;
        }
    }

    //错误回调
    public void setErrorListener(ErrorListener listener) {
        // Each setter replaces the previous listener; passing null turns that kind of event off.
        this.errorListener = listener;
    }

    //消息处理回调
    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    //注册回调
    public void setRegisterListener(RegisterListener listener){
        this.registerListener = listener;
    }

    //点击回调
    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void setTagListener(PermissionListener listener) {
        this.tagListener = listener;
    }
}
