/*
 * Replays push messages that were stored but not yet given to the app listener, and resends stored
 * arrive and click reports, in one background pass. init stores the listener and context in static
 * fields and clears the task instance. done then creates and starts the single task, which runs
 * only once until init is called again. doInBackground reads both kinds of record from
 * MessageStore, passes matching ones to the listener, and updates or deletes each record. After
 * release, a run returns -1 without touching the store.
 */
package com.dortefen.wbpush;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dortefen.wbpush.database.MessageStore;
import com.dortefen.wbpush.parameter.ParameterManager;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;
import com.dortefen.wbpush.parameter.bean.UserInfo;
import com.dortefen.wbpush.receiver.PushCallbacks;
import com.dortefen.wbpush.util.PushUtils;

import java.util.ArrayList;

public class DispatchUnCallbackMessageTask extends AsyncTask<Void, Void, Integer>{
    private static PushCallbacks.PushListener listener;
    private static Context context;

    private static String TAG="DispatchUnCallbackMessageTask";

    private static  DispatchUnCallbackMessageTask instance;

    public static void init(PushCallbacks.PushListener listener, Context context){
        DispatchUnCallbackMessageTask.listener = listener;
        DispatchUnCallbackMessageTask.context = context;
        // Clearing the instance lets the next done() build a fresh task, since an AsyncTask can
        // execute only once.
        instance = null;
    }

    public static void release(){
        listener = null;
        context = null;
    }

    public static void done(){
        try {
            if(null == instance) {
                instance = new DispatchUnCallbackMessageTask();
            }
            // A finished or running task is not restarted; only a pending one is executed. Any
            // exception from execute is logged and not thrown.
            if(instance.getStatus() == AsyncTask.Status.FINISHED || instance.getStatus() == Status.RUNNING){
                PushUtils.logDebug(TAG, "Instance has been executed or running");
                return;
            }
            instance.execute();
        }catch (Exception e){
            PushUtils.logDebug(TAG, e.getMessage());
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // -1 means the run stopped before finishing both phases; 0 is returned after a pass, even
        // if an exception stopped it partway.
        if(null == listener) return -1;
        try {
            //此处加上未回调处理业务
            ArrayList<UnCallBackMessage> unCallBackMessageList =
                    (ArrayList<UnCallBackMessage>)MessageStore.getInstance(context).query(new UnCallBackMessage());

            // A null query result ends the run before the report phase.
            if (unCallBackMessageList == null) {
                PushUtils.logDebug(TAG, "doInBackground no UnCallBackMessage");
                return -1;
            }

            PushUtils.logDebug(TAG, "doInBackground UnCallBackMessage size:"+unCallBackMessageList.size());

            for (int index = 0; index < unCallBackMessageList.size(); index++) {
                UnCallBackMessage unMsg = unCallBackMessageList.get(index);

                if (null != unMsg.pushMessageModel
                        && null != unMsg.pushMessageModel.serveMessage) {

                    // A message without a target user is always delivered. One with a user is
                    // delivered only if isCurrentUser accepts it; otherwise it stays in the store
                    // for a later run.
                    if (TextUtils.isEmpty(unMsg.pushMessageModel.serveMessage.user)
                            || isCurrentUser(context, unMsg.pushMessageModel.serveMessage.user)) {

                        PushUtils.logDebug(TAG, "doInBackground onMessageArrive UnCallBackMessage to userid:"+unMsg.pushMessageModel.serveMessage.user);

                        PushMessageModel pushMessage = unMsg.pushMessageModel;

                        listener.handleMessage(pushMessage);

                        // After delivery, the stored record with this msgid is replaced by the one
                        // ParameterManager builds from the message.
                        UnCallBackMessage unCallBackMessage = ParameterManager.getInstance().buildUnCallBackMessage(pushMessage);

                        MessageStore.getInstance(context).update(unCallBackMessage, unMsg.pushMessageModel.serveMessage.msgid);

                    } else {
                        PushUtils.logDebug(TAG, "doInBackground onMessageArrive UnCallBackMessage msg.userid:"+unMsg.pushMessageModel.serveMessage.user);
                    }
                }
            }

            //未上传的消息 reportOperate
            ArrayList<ArriveReportParameter> unReportMessages = (ArrayList<ArriveReportParameter>)MessageStore.getInstance(context).query(new ArriveReportParameter());

            // A null report query also returns -1, even if messages were already delivered above.
            if (null == unReportMessages) {
                PushUtils.logDebug(TAG, "doInBackground no unReportMessages");
                return -1;
            }

            PushUtils.logDebug(TAG, "doInBackground unReportMessages size:"+unReportMessages.size());

            for (int index = 0; index < unReportMessages.size(); index++) {
                ArriveReportParameter arriveReportMessage = unReportMessages.get(index);
                if (!TextUtils.isEmpty(arriveReportMessage.msgid)) {

                    // Reports stored without user info are sent with an empty user id and an empty
                    // source.
                    String userId = "";
                    String source = "";
                    if (null != arriveReportMessage.userInfo) {
                        userId = arriveReportMessage.userInfo.getUserid();
                        source = arriveReportMessage.userInfo.getSource();
                    }
                    String messageId = arriveReportMessage.msgid;
                    com.dortefen.wbpush.Push.PushMessage mPushMessage = new com.dortefen.wbpush.Push.PushMessage();
                    mPushMessage.messageID = messageId;
                    mPushMessage.user = userId;
                    mPushMessage.source = source;

                    // The record is updated before the listener call. An exception in
                    // reportOperate ends the whole loop after this update, and the remaining
                    // reports wait for the next run.
                    MessageStore.getInstance(context).update(arriveReportMessage, arriveReportMessage.msgid);
                    // An op of "1" in any letter case means an arrive report; any other value,
                    // including null, is sent as a click.
                    listener.reportOperate(mPushMessage, "1".equalsIgnoreCase(arriveReportMessage.op) ?
                            ArriveReportParameter.OperateType.ARRIVE : ArriveReportParameter.OperateType.CLICK,
                            arriveReportMessage.pushtype, context);
                } else {
                    // Reports without a msgid can't be matched to a message, so they are deleted.
                    MessageStore.getInstance(context).delete(arriveReportMessage, "msgid is null", null);
                }

            }

        } catch (Exception e) {
            PushUtils.logError(TAG, "doInBackground error: " + e.toString());
        }
        return 0;
    }

    /**
     * When a first user is known, only an exact match with its user id passes. Otherwise the saved
     * user list string is searched with contains, so the id passes if it occurs anywhere in that
     * string. An empty or missing list rejects every id.
     */
    private boolean isCurrentUser(Context context, String msgUserId) {

        UserInfo firstUserInfo = ParameterManager.getInstance().getFirstUserInfo();

        if (null != firstUserInfo) {

            String firstUserid = ParameterManager.getInstance().getFirstUserInfo().getUserid();

            if (!TextUtils.isEmpty(msgUserId) && msgUserId.equals(firstUserid)) {
               return true;
            } else {
                return false;
            }
        } else {
            String savedUserList = ParameterManager.getInstance().getSavedUserList(context);
            if (!TextUtils.isEmpty(savedUserList) && savedUserList.contains(msgUserId)) {
                return true;
            } else {
                return false;
            }
        }

    }
}
