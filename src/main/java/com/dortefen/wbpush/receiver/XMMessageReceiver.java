/*
 * Receives Xiaomi MiPush callbacks and turns them into PushInternal calls under the channel name
 * "mi". Pass-through and notification-arrival messages are URL-decoded, parsed as MessageInfo JSON
 * and wrapped in a PushMessageModel for handleMessage, with a fallback MessageInfo built from the
 * raw message when parsing fails; a notification click passes the raw content to another
 * handleMessage overload. Registration results become onRegistered plus, on failure, onError with
 * a code from ErrorCodeMapper, while other command results only update this instance's alias,
 * account, topic and accept-time fields and log. Permission requests are forwarded to PushInternal
 * on Android 6.0 and newer targets.
 */
package com.dortefen.wbpush.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.R;
import com.dortefen.wbpush.core.PushInternal;
import com.dortefen.wbpush.json.JsonUtils;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.util.PushUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XMMessageReceiver extends PushMessageReceiver {

    private static String TAG = XMMessageReceiver.class.getSimpleName();
    private String mMessage;
    /**
     * Set only by a successful register result on this instance; the failure paths report it as it
     * stands, so it is null unless this same instance saw a success earlier.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    /**
     * Written by incoming messages and command results and read only to build log text; mTopic and
     * mAccount are used the same way.
     */
    private String mAlias;
    private String mTopic;
    private String mAccount;
    /**
     * Start and end of the accept-time window from the last successful accept-time command, kept
     * as the raw argument strings.
     */
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        try {
            PushUtils.logDebug(TAG, "onReceivePassThroughMessage is called. " + miPushMessage.toString());

            // The localized line with the content is built only for the debug log.
            String logText = context.getString(R.string.wpush_recv_passthrough_message, miPushMessage.getContent());
            PushUtils.logDebug(TAG, "onReceivePassThroughMessage log:" + logText);

            // A topic takes precedence: the alias is recorded only when the message has no topic.
            if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
                mTopic = miPushMessage.getTopic();
            } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
                mAlias = miPushMessage.getAlias();
            }

            MessageInfo messageInfo = null;
            String content = miPushMessage.getContent();

            if (!TextUtils.isEmpty(content)) {
                // Content is URL-decoded before parsing, so the JSON may arrive percent-encoded;
                // empty content skips parsing and goes straight to the fallback.
                content = PushUtils.urlDecode(content);
                PushUtils.logDebug(TAG, "onReceivePassThroughMessage customContent:" + content);

                try {
                    // A parse failure is logged without the exception and leaves messageInfo null.
                    messageInfo = JsonUtils.parseObject(content, MessageInfo.class);
                } catch (Exception e) {
                    PushUtils.logError(TAG, "XMMessageReceiver onReceivePassThroughMessage parseObject error:");
                }
            }

            PushMessageModel urlMessageModel = new PushMessageModel();
            urlMessageModel.pushType = "mi";
            urlMessageModel.isReceiver = true;
            urlMessageModel.messageType = Push.MessageType.PassThrough;
            // Title and description always come from the MiPush message, whether or not the
            // content parsed.
            urlMessageModel.description = miPushMessage.getDescription();
            urlMessageModel.title = miPushMessage.getTitle();

            // The fallback keeps the MiPush message id and the whole message's toString as
            // customer, so the handler still receives a model for unparseable content; passthrough
            // copies PushUtils.pushEnabled.
            if (null == messageInfo) {
                PushUtils.logDebug(TAG, "xm customContent is null or format error");
                messageInfo = new MessageInfo();
                messageInfo.msgid = miPushMessage.getMessageId();
                messageInfo.customer = miPushMessage.toString();
                messageInfo.passthrough = PushUtils.pushEnabled;
                messageInfo.intent_uri = "";
                messageInfo.web_uri = "";
                messageInfo.appid = "";
                messageInfo.custom_info_type = 0;
                messageInfo.channel_id = "";
                messageInfo.channel_name = "";
            }

            urlMessageModel.serveMessage = messageInfo;
            PushInternal.getInstance().handleMessage(urlMessageModel);
        } catch (Exception e) {
            // Any other exception, e.g. from handleMessage, ends the call after logging; the
            // message is not retried.
            PushUtils.logError(TAG, "onReceivePassThroughMessage error: " + e.toString());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        try {
            PushUtils.logDebug(TAG, "onNotificationMessageClicked is called. " + miPushMessage.toString());

            // Same topic-over-alias rule as the pass-through path.
            if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
                mTopic = miPushMessage.getTopic();
            } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
                mAlias = miPushMessage.getAlias();
            }

            String content = miPushMessage.getContent();
            // Unlike the other two message paths, the content goes to this overload raw, without
            // URL decoding or parsing here, together with the Context and the channel name "mi".
            PushInternal.getInstance().handleMessage(context, Push.MessageType.Notify, content, miPushMessage.getTitle(), miPushMessage.getDescription(),"mi");

        } catch (Exception e) {
            PushUtils.logError(TAG, "onNotificationMessageClicked error: " + e.toString());
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        try {
            PushUtils.logDebug(TAG, "onNotificationMessageArrived is called. " + miPushMessage.toString());

            if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
                mTopic = miPushMessage.getTopic();
            } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
                mAlias = miPushMessage.getAlias();
            }

            MessageInfo messageInfo = null;
            String content = miPushMessage.getContent();

            // As in the pass-through path, a parse exception here is caught locally, so a
            // malformed payload still reaches handleMessage through the fallback.
            if (!TextUtils.isEmpty(content)) {
                content = PushUtils.urlDecode(content);
                PushUtils.logDebug(TAG, "onNotificationMessageArrived customContent:" + content);

                try {
                    messageInfo = JsonUtils.parseObject(content, MessageInfo.class);
                } catch (Exception e) {
                    PushUtils.logError(TAG, "XMMessageReceiver onNotificationMessageArrived parseObject error:");
                }
            }

            PushMessageModel urlMessageModel = new PushMessageModel();
            urlMessageModel.pushType = "mi";
            urlMessageModel.isReceiver = true;
            // Built the same way as the pass-through model except that messageType is Notify.
            urlMessageModel.messageType = Push.MessageType.Notify;
            urlMessageModel.description = miPushMessage.getDescription();
            urlMessageModel.title = miPushMessage.getTitle();

            if (null == messageInfo) {
                PushUtils.logDebug(TAG, "xm customContent is null or format error");
                messageInfo = new MessageInfo();
                messageInfo.msgid = miPushMessage.getMessageId();
                messageInfo.customer = miPushMessage.toString();
                messageInfo.passthrough = PushUtils.debugLogEnabled;
                messageInfo.intent_uri = "";
                messageInfo.web_uri = "";
                messageInfo.appid = "";
                messageInfo.custom_info_type = 0;
                messageInfo.channel_id = "";
                messageInfo.channel_name = "";

                urlMessageModel.serveMessage = messageInfo;
            }

            urlMessageModel.serveMessage = messageInfo;
            // serveMessage holds either the parsed MessageInfo or the fallback, so it is never
            // null here.
            PushInternal.getInstance().handleMessage(urlMessageModel);

        } catch (Exception e) {
            PushUtils.logError(TAG, "onNotificationMessageArrived error: " + e.toString());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        try {

            PushUtils.logDebug(TAG, "onCommandResult is called. " + miPushCommandMessage.toString());

            String command = miPushCommandMessage.getCommand();
            List<String> arguments = miPushCommandMessage.getCommandArguments();
            // Missing arguments become null rather than throwing; cmdArg2 is used only by
            // accept-time.
            String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
            String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

            String logText = "";
            // Command names are compared exactly and case-sensitively; unknown names fall to the
            // final branch.
            if ("register".equals(command)) {

                // A successful register only leaves logText empty; within this class registration
                // is reported from onReceiveRegisterResult, not here.
                if (miPushCommandMessage.getResultCode() != 0L) {
                    logText = context.getString(R.string.wpush_register_fail);
                    PushUtils.logError(TAG, "COMMAND_REGISTER fail:" + logText);
                }
            } else if ("set-alias".equals(command)) {
                // Each branch follows one pattern: result code 0 stores the first argument in the
                // matching field and formats a success string with it, any other code formats a
                // failure string with the reason.
                if (miPushCommandMessage.getResultCode() == 0L) {
                    mAlias = cmdArg1;
                    logText = context.getString(R.string.wpush_set_alias_success, mAlias);
                } else {
                    logText = context.getString(R.string.wpush_set_alias_fail, miPushCommandMessage.getReason());

                }
            } else if ("unset-alias".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    // mAlias takes the argument on unset too, so afterwards it names the alias
                    // that was just removed.
                    mAlias = cmdArg1;
                    logText = context.getString(R.string.wpush_unset_alias_success, mAlias);

                } else {
                    logText = context.getString(R.string.wpush_unset_alias_fail, miPushCommandMessage.getReason());

                }
            } else if ("set-account".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    mAccount = cmdArg1;
                    logText = context.getString(R.string.wpush_set_account_success, mAccount);

                } else {
                    logText = context.getString(R.string.wpush_set_account_fail, miPushCommandMessage.getReason());

                }
            } else if ("unset-account".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {

                    // Likewise mAccount is set to the account that was just unset.
                    mAccount = cmdArg1;
                    logText = context.getString(R.string.wpush_unset_account_success, mAccount);

                } else {
                    logText = context.getString(R.string.wpush_unset_account_fail, miPushCommandMessage.getReason());
                }
            } else if ("subscribe-topic".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {

                    mTopic = cmdArg1;
                    logText = context.getString(R.string.wpush_subscribe_topic_success, mTopic);

                } else {

                    logText = context.getString(R.string.wpush_subscribe_topic_fail, miPushCommandMessage.getReason());

                }
            } else if ("unsubscibe-topic".equals(command)) {
                // This branch leaves mTopic untouched; the success text uses whatever topic was
                // last stored by a subscribe or an incoming message.
                if (miPushCommandMessage.getResultCode() == 0L) {

                    logText = context.getString(R.string.wpush_unsubscribe_topic_success, mTopic);

                } else {
                    logText = context.getString(R.string.wpush_unsubscribe_topic_fail, miPushCommandMessage.getReason());

                }
            } else if ("accept-time".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    // Start then end of the accept window; either is null if MiPush sent fewer
                    // arguments.
                    mStartTime = cmdArg1;
                    mEndTime = cmdArg2;
                    logText = context.getString(R.string.wpush_set_accept_time_success, mStartTime, mEndTime);

                } else {
                    logText = context.getString(R.string.wpush_set_accept_time_fail, miPushCommandMessage.getReason());

                }
            } else {
                // Any unrecognised command is logged as an error with its reason, whatever its
                // result code.
                logText = miPushCommandMessage.getReason();
                PushUtils.logError(TAG, "onCommandResult faild:" + getSimpleDate() + " log:" + logText);
            }

            // Runs for every recognised command; logText is empty for a successful register.
            PushUtils.logDebug(TAG, "onCommandResult " + getSimpleDate() + " log:" + logText);
        } catch (Exception e) {
            PushUtils.logError(TAG, "onCommandResult error: " + e.toString());
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        try {
            PushUtils.logDebug(TAG, "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());

            String command = miPushCommandMessage.getCommand();
            List<String> arguments = miPushCommandMessage.getCommandArguments();
            // Only the first argument, the registration id on success, is needed here.
            String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

            if ("register".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    mRegId = cmdArg1;
                    String logText = context.getString(R.string.wpush_register_success);
                    // Success reports the id with channel "mi" and no error.
                    PushInternal.getInstance().onRegistered("mi", mRegId, true);
                    PushUtils.logDebug(TAG, "onReceiveRegisterResult " + logText);

                } else {
                    String logText = context.getString(R.string.wpush_register_fail) + miPushCommandMessage.getReason();
                    // E.g. result code 70000002 maps to AUTHENTICATE_ERROR (1011), whose message
                    // is the wpush_authenticate_error string; any unlisted code maps to
                    // INTERNAL_ERROR (1012).
                    int errorCode = ErrorCodeMapper.toErrorCode(miPushCommandMessage.getResultCode());
                    // The error is reported first, then the failed registration with whatever
                    // mRegId this instance holds.
                    PushInternal.getInstance().onError(errorCode, ErrorCodeMapper.getInstance().getErrorMessage(context, errorCode));
                    PushInternal.getInstance().onRegistered("mi", mRegId, false);
                    PushUtils.logError(TAG, "onReceiveRegisterResult fail" + logText);

                }
            } else {
                // A result for any other command is treated as a registration failure in the same
                // way, with the reason used only for logging.
                String logText = miPushCommandMessage.getReason();
                int errorCode = ErrorCodeMapper.toErrorCode(miPushCommandMessage.getResultCode());
                PushInternal.getInstance().onError(errorCode, ErrorCodeMapper.getInstance().getErrorMessage(context, errorCode));
                PushInternal.getInstance().onRegistered("mi", mRegId, false);
                PushUtils.logError(TAG, "onReceiveRegisterResult error" + logText);
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "onReceiveRegisterResult error: " + e.toString());
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDate() {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe; hh
        // is the 12-hour clock with no AM/PM marker, so a time of 14:05:09 prints as 02:05:09.
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        // The superclass handler runs first, then the request may be forwarded.
        super.onRequirePermissions(context, permissions);
        PushUtils.logDebug(TAG, "onRequirePermissions is called ");
        // Runtime permission requests apply only when the device runs Android 6.0 (API 23) or
        // later and the app targets it; otherwise permissions are granted at install and nothing
        // is forwarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            PushInternal.getInstance().requestPermissions(permissions);
        }
    }
}
