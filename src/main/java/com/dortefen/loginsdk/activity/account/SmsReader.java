/*
 * Listens for incoming SMS broadcasts and extracts verification codes with a caller-supplied
 * regular expression, handing every match to an SmsCodeListener. register installs one receiver
 * for both plain and data SMS actions, each restricted to senders holding BROADCAST_SMS. The
 * receiverRegistered flag makes repeated register or unregister calls no-ops, so only a prior
 * register gives unregister anything to remove.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReader {
    private Context mContext;
    private SmsBroadcastReceiver smsReceiver;
    private boolean receiverRegistered;
    private String smsPattern;
    private SmsCodeListener codeListener;

    public SmsReader(Context context, SmsCodeListener listener, String pattern) {
        mContext = context;
        smsPattern = pattern;
        codeListener = listener;
    }

    public void register() {
        if (!receiverRegistered) {
            smsReceiver = new SmsBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            intentFilter.setPriority(1000);
            // One receiver object is registered under both filters, so a single unregisterReceiver
            // call removes it from both.
            mContext.registerReceiver(smsReceiver, intentFilter, android.Manifest.permission.BROADCAST_SMS, null);
            IntentFilter dataSmsFilter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
            dataSmsFilter.addDataScheme("sms");
            dataSmsFilter.setPriority(1000);
            mContext.registerReceiver(smsReceiver, dataSmsFilter, android.Manifest.permission.BROADCAST_SMS, null);
            receiverRegistered = true;
        }
    }

    public void unregister() {
        if (receiverRegistered) {
            mContext.unregisterReceiver(smsReceiver);
            receiverRegistered = false;
        }
    }


    /**
     * Decodes the PDUs in order and scans only the first message whose body contains the fixed
     * marker substring. Every regex match in that body is passed to the listener, and the loop
     * then stops, so later PDUs are not decoded. A debug line is logged when nothing matched.
     */
    public class SmsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            // 判断是否包含pdus key
            if (bundle.get("pdus") == null) {
                return;
            }

            Object[] pdus = (Object[]) bundle.get("pdus");
            SmsMessage[] messages = new SmsMessage[pdus.length];
            boolean match = false;
            for (int i = 0; i < pdus.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                if (!TextUtils.isEmpty(messages[i].getMessageBody()) && messages[i].getMessageBody().contains("示例网")) {
                    // The pattern is compiled afresh from smsPattern each time a marked message
                    // arrives.
                    Pattern pattern = Pattern.compile(smsPattern);
                    Matcher matcher = pattern.matcher(messages[i].getMessageBody());
                    while (matcher.find()) {
                        match = true;
                        if (codeListener != null) {
                            codeListener.onCodeMatched(matcher.group());
                        }
                    }
                    break;
                }
            }
            if (!match) {
                LOGGER.d("SmsReader", "SmsBroadcastReceiver 正则" + smsPattern + "没有识别出动态码");
            }
        }
    }

    public interface SmsCodeListener {
        void onCodeMatched(String code);
    }
}
