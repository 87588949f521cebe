/*
 * Converts a stored PushMessageModel into the public Push.PushMessage. Every field, including
 * messageType and pushType, is copied only when serveMessage is present. Without it the result
 * carries just an empty messageInfos map and default values.
 */
package com.dortefen.wbpush.parameter.bean;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.util.PushUtils;

import java.util.HashMap;

public class BeanUitls {
    private static final String TAG = BeanUitls.class.getName();

    /**
     * item itself must be non-null, because its serveMessage is read without a check.
     */
    public static Push.PushMessage convertToPushMessage(PushMessageModel item) {
        Push.PushMessage pushMessage = new Push.PushMessage();
        pushMessage.messageInfos = new HashMap<>();
        MessageInfo messageInfo = item.serveMessage;
        if (null != messageInfo) {
            pushMessage.messageID = messageInfo.msgid;
            pushMessage.messageContent = messageInfo.customer;
            pushMessage.messageType = item.messageType;
            // The push type is stored twice, in the messageInfos map under "pushType" and in the
            // pushType field.
            pushMessage.messageInfos.put("pushType", item.pushType);
            // custom_info_type is 0 whenever the decoded message lacked that key.
            pushMessage.messageContentType = messageInfo.custom_info_type;
            pushMessage.pushType = item.pushType;

            pushMessage.intentUri=messageInfo.intent_uri;
            pushMessage.webUri=messageInfo.web_uri;
            pushMessage.channelId=messageInfo.channel_id;
            pushMessage.channelName=messageInfo.channel_name;
            pushMessage.user=messageInfo.user;
            pushMessage.source=messageInfo.source;
        } else {
            //这里正常不应该为空，如果为空，打印log，需要排查
            PushUtils.logDebug(TAG, "serveMsg is null");
        }
        return pushMessage;
    }
}
