/*
 * Receives Getui SDK service callbacks and feeds two of them into PushInternal under the channel
 * name "gt": a new client id is reported as a successful registration, and each transmitted
 * payload becomes a pass-through PushMessageModel for handleMessage. The payload is read as
 * URL-encoded JSON for a GTMessageInfo; when that fails or lacks custom content, the raw decoded
 * text is wrapped in a fallback MessageInfo so the message is still delivered. The remaining
 * callbacks only log or do nothing.
 */
package com.dortefen.wbpush.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.core.PushInternal;
import com.dortefen.wbpush.json.JsonUtils;
import com.dortefen.wbpush.parameter.bean.GTMessageInfo;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.util.PushUtils;

public class WBPushIntentService extends GTIntentService {

    public static final String TAG = "WBPushIntentService";

    @Override
    public void onReceiveServicePid(Context context, int i) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        PushUtils.logDebug(TAG, "gt clientid: " + clientId);
        PushInternal.getInstance().onRegistered("gt", clientId, true);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {

        try {
            // A null message or payload throws on this line or at the String constructor, and the
            // outer catch drops the message after logging.
            byte[] payload = gtTransmitMessage.getPayload();
            String taskId = gtTransmitMessage.getTaskId();
            String messageId = gtTransmitMessage.getMessageId();

            PushUtils.logDebug(TAG, "taskid:" + taskId + " messageid:" + messageId);
            GTMessageInfo gtMessageInfo = null;

            // Bytes are decoded with the platform default charset, UTF-8 on Android, then
            // URL-decoded before JSON parsing.
            String customContent = new String(payload);
            customContent = PushUtils.urlDecode(customContent);

            if (!TextUtils.isEmpty(customContent)) {
                PushUtils.logDebug(TAG, "receive payload : " + customContent);

                try {
                    // A parse failure is logged and leaves gtMessageInfo null, which selects the
                    // fallback below.
                    gtMessageInfo = JsonUtils.parseObject(customContent, GTMessageInfo.class);
                } catch (Exception e) {
                    PushUtils.logError(TAG, "parse gt MessageInfo exception: " + e.toString());
                }
            }

            PushMessageModel urlMessageModel = new PushMessageModel();
            urlMessageModel.pushType = "gt";
            urlMessageModel.isReceiver = true;
            // Every Getui transmission is delivered as PassThrough, whatever the payload says.
            urlMessageModel.messageType = Push.MessageType.PassThrough;

            // Title and content from the payload are used only when custom_content is present; a
            // parsed payload without it takes the fallback and its title and content are dropped.
            if (null != gtMessageInfo && null != gtMessageInfo.custom_content) {
                urlMessageModel.description = gtMessageInfo.content;
                urlMessageModel.title = gtMessageInfo.title;
                urlMessageModel.serveMessage = gtMessageInfo.custom_content;
            } else {
                PushUtils.logDebug(TAG, "gt customContent is null or format error");

                urlMessageModel.description = "";
                urlMessageModel.title = "";
                // The fallback keeps the Getui message id and the whole decoded payload as
                // customer, sets the other fields empty or zero, and copies PushUtils.pushEnabled
                // into passthrough.
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.msgid = messageId;
                messageInfo.customer = customContent;
                messageInfo.passthrough = PushUtils.pushEnabled;
                messageInfo.intent_uri = "";
                messageInfo.web_uri = "";
                messageInfo.appid = "";
                messageInfo.custom_info_type = 0;
                messageInfo.channel_id = "";
                messageInfo.channel_name = "";
                urlMessageModel.serveMessage = messageInfo;
            }

            PushInternal.getInstance().handleMessage(urlMessageModel);

        } catch (Exception e) {
            // Covers failures outside the inner parse, such as a null payload or an exception from
            // handleMessage; the message is then dropped.
            PushUtils.logError(TAG, "gt passthrough exception: " + e.toString());
        }
    }


    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

        PushUtils.logDebug(TAG, "online = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        if (gtNotificationMessage != null) {
            // Notification arrival and click are only logged; neither reaches PushInternal from
            // this service.
            Log.d(TAG, "gt onNotificationMessageArrived: " + gtNotificationMessage.getContent());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        if (gtNotificationMessage != null) {
            Log.d("PushUtils", "gt onNotificationMessageClicked: " + gtNotificationMessage.getContent());
        }
    }

}
