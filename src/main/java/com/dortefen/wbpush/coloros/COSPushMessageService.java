/*
 * Receives messages from the OPPO push SDK by extending its PushService and overriding three
 * processMessage overloads. Each overload hands the message to the superclass first and then
 * writes the message's string form to the debug log, so the SDK's own handling is kept.
 */
package com.dortefen.wbpush.coloros;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.e.b;
import com.dortefen.wbpush.util.PushUtils;

/**
 * OPPO消息接受Service
 */
public class COSPushMessageService extends PushService {

    /**
     * 处理CommandMessage
     *
     * @param context context
     * @param message message
     */
    @Override
    public void processMessage(Context context, b message) {
        super.processMessage(context, message);
        PushUtils.logDebug(COSPushMessageService.class.getSimpleName(), "Receive CommandMessage" + message.toString());
    }

    /**
     * 处理AppMessage
     */
    @Override
    public void processMessage(Context context, com.coloros.mcssdk.e.a_2 message) {
        super.processMessage(context, message);
        message.getContent();

        PushUtils.logDebug(COSPushMessageService.class.getSimpleName(), "Receive AppMessage" + message.toString());
    }

    /**
     * 处理SptDataMessage
     *
     * @param context context
     * @param message message
     */
    @Override
    public void processMessage(Context context, com.coloros.mcssdk.e.d message) {
        // Unlike the other two overloads, this one passes the application context to the
        // superclass rather than the context it received.
        super.processMessage(context.getApplicationContext(), message);
        message.getContent();
        PushUtils.logDebug(COSPushMessageService.class.getSimpleName(), "Receive SptDataMessage：" + message.toString());
    }


}
