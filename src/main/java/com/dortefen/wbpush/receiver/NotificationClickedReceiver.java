/*
 * Handles notification-click broadcasts: an intent whose action matches PushConstants.clickAction
 * carries a PushMessageModel serialised as JSON, which is rebuilt and handed to
 * PushInternal.dispatchMessage.
 */
package com.dortefen.wbpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortefen.wbpush.core.PushConstants;
import com.dortefen.wbpush.core.PushInternal;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.util.PushUtils;

import org.json.JSONObject;

public class NotificationClickedReceiver extends BroadcastReceiver {

    private static String TAG = NotificationClickedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PushUtils.logDebug(TAG, "onReceive intent:" + intent.toString());

            // The action is compared ignoring case; any other action is ignored without logging.
            if (PushConstants.clickAction.equalsIgnoreCase(intent.getAction())) {
                PushMessageModel message = new PushMessageModel();
                // The extra must hold a JSON object string under this key; a missing or malformed
                // value throws inside the try.
                String messageString = intent.getStringExtra("push_message_model");
                JSONObject jsonObject = new JSONObject(messageString);
                message.decode(jsonObject);
                PushInternal.getInstance().dispatchMessage(context, message);
            }
        } catch (Exception e) {
            PushUtils.logDebug(TAG, "onReceive error: " + e.toString());
        }
    }
}
