/*
 * Receives push broadcasts and routes them by action to four abstract callbacks that an app
 * subclass implements. onReceive is final, so the routing cannot be overridden. Message broadcasts
 * are split by message type, and notification clicks first launch BridgeActivity and then call the
 * subclass. Errors pass their code and text to onError.
 */
package com.dortefen.jr.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adups.trace.Trace;

public abstract class FPushReceiver extends BroadcastReceiver {
    public static final String TAG = "FPushReceiver";
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An Intent without an action is ignored, as is any action other than the three handled
        // below.
        if(action==null){
            return;
        }
        Trace.d(TAG,">>>>FPushReceiver.onReceive:"+action);
        switch (action){
            case Constants.Action.MESSAGE:
                FMessage message = (FMessage) intent.getSerializableExtra(Constants.Extra.MESSAGE);
                // Only TYPE_PASS_THROUGH (0) goes to onPassThroughMessage; TYPE_NOTIFICATION and
                // every other value go to onNotifyMessage.
                if(message.getMsgType()==FMessage.TYPE_PASS_THROUGH){
                    onPassThroughMessage(context,message);
                }else{
                    onNotifyMessage(context,message);
                }
                break;
            case Constants.Action.NOTIFICATION:
                FMessage msg = (FMessage) intent.getSerializableExtra(Constants.Extra.MESSAGE);
                Intent bridgeIntent = new Intent(context, BridgeActivity.class);
                bridgeIntent.putExtra(Constants.Extra.MESSAGE,msg);
                // Required because a receiver's Context is not an Activity, and starting an
                // activity from such a context needs a new task.
                bridgeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(bridgeIntent);
                // Runs after BridgeActivity has already been started, so this callback cannot
                // prevent the jump.
                onNotificationMessageClicked(context,msg);
                break;
            case Constants.Action.ERROR:
                // -1 is returned when ERROR_CODE is absent, a value no ErrorCode constant uses.
                int errCode = intent.getIntExtra(Constants.Extra.ERROR_CODE,-1);
                String errMsg = intent.getStringExtra(Constants.Extra.ERROR_MSG);
                onError(errCode,errMsg);
                break;
            default:
                break;
        }
    }

    /**
     * 通知消息,开发者可决定前后台进行通知的展示
     * @param context 运行的context
     * @param message push消息
     */
    public abstract void onNotifyMessage(Context context, FMessage message);

    /**
     * 透传消息(需要开发者自行展示通知消息)
     * @param context 运行的context
     * @param message push的消息
     */
    public abstract void onPassThroughMessage(Context context,FMessage message);


    /**
     * 点击通知后的消息回调
     * @param context 运行的context
     * @param message push的消息
     */
    public abstract void onNotificationMessageClicked(Context context,FMessage message);

    /**
     * SDK错误回调
     * @param errCode 错误码
     * @param errMsg 错误信息
     */
    public abstract void onError(int errCode,String errMsg);
}
