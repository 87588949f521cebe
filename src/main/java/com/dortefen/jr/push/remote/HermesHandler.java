/*
 * Converts a decoded HermesMsg protobuf and its MQTT message id into an FMessage, then routes it
 * to the one registered Callback, which FPushService installs to forward messages to its client.
 */
package com.dortefen.jr.push.remote;

import com.dortefen.jr.push.FMessage;
import com.dortefen.jr.push.protobuf.HermesBuf;

public class HermesHandler {
    private static final HermesHandler INSTANCE = new HermesHandler();
    public static HermesHandler getInstance() {
        return INSTANCE;
    }

    private HermesHandler() {

    }

    public interface Callback {
        void onPassThroughMessage(FMessage message);

        void onNotificationMessage(FMessage message);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Called by PushSDK for each parsed incoming message. While no callback is set, the fields are
     * not filled and nothing is dispatched. The message type fills both msgType and notifyJump. A
     * type equal to FMessage.TYPE_PASS_THROUGH goes to onPassThroughMessage, and any other value
     * goes to onNotificationMessage.
     */
    void handleHermesMessage(HermesBuf.HermesMsg msg, String msgId) {
        String payload = msg.getPayload();
        int msg_type = msg.getMsgType();
        FMessage fMessage = new FMessage();
        if (null != callback) {
            fMessage.setMsgId(msgId);
            fMessage.setMsgType(msg_type);
            fMessage.setPayload(payload);
            fMessage.setTitle(msg.getTitle());
            fMessage.setDescription(msg.getDescribe());
            fMessage.setNotifyJump(msg_type);
            fMessage.setPath(msg.getPath());
            fMessage.setNotifyType(msg.getNotifyPrompt());
            fMessage.setNotifyId(msg.getNotifyId());
            if (msg_type == FMessage.TYPE_PASS_THROUGH) {//pass-through
                callback.onPassThroughMessage(fMessage);
            } else {//通知栏消息
                callback.onNotificationMessage(fMessage);
            }
        }
    }
}
