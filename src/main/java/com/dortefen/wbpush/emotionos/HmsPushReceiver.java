/*
 * Receives HMS push callbacks and forwards them to PushInternal, tagged with the channel name
 * "hw". onPushMsg turns the raw payload into a pass-through message and onToken reports the
 * registration token. The event and push-state callbacks keep the base class behavior.
 */
package com.dortefen.wbpush.emotionos;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.core.PushInternal;
import com.dortefen.wbpush.util.PushUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为推送相关回调处理类
 *
 */

public class HmsPushReceiver extends PushReceiver {


    private String TAG = HmsPushReceiver.class.getName();

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        String content = null;
        String title = null;
        String desc = null;
        try {
            String raws = new String(bytes, "UTF-8");
            PushUtils.logDebug(TAG, "onPushMsg:" + raws);
            try {
                JSONObject raw = new JSONObject(raws);
                String customTitle = null;
                String customContent = null;
                String customDescription = null;
                // Each custom_ key is used only when present and non-empty. For example,
                // {"custom_title":"","custom_content":"hi"} gives title null, content "hi" and
                // desc null.
                if (raw.has("custom_title")) {
                    customTitle = raw.optString("custom_title");
                    if (!TextUtils.isEmpty(customTitle)) {
                        title = customTitle;
                    }
                }
                if (raw.has("custom_content")) {
                    customContent = raw.optString("custom_content");
                    if (!TextUtils.isEmpty(customContent)) {
                        content = customContent;
                    }
                }
                if (raw.has("custom_description")) {
                    customDescription = raw.optString("custom_description");
                    if (!TextUtils.isEmpty(customDescription)) {
                        desc = customDescription;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                PushUtils.logDebug(TAG, "json 解析异常");
            }
        } catch (UnsupportedEncodingException e) {
            content = null;
            PushUtils.logDebug(TAG, e.toString());
        }
        // Always reached, so a payload that is not valid JSON still produces a PassThrough
        // message, with null fields.
        PushInternal.getInstance().handleMessage(context, Push.MessageType.PassThrough, content, title, desc, "hw");
        return true;
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        PushUtils.logDebug(TAG, "hms get token success :" + token);
        // The last argument is passed as true for every token delivered here.
        PushInternal.getInstance().onRegistered("hw", token, true);
    }


    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Delegates to the base receiver unchanged, as does onPushState below.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean state) {
        super.onPushState(context, state);
    }

}
