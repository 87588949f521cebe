/*
 * Handles two callbacks from the vivo push client: a notification click and the delivery of a
 * registration id. For a click, it starts from the message's own title and content. When the skip
 * type is 4, it overrides them with JSON found inside the skip content. It then overrides them
 * again from the message's params map, so a params value wins over the JSON one. The result
 * reaches PushInternal as a Notify message tagged "vivo" only if a usable custom_content was
 * found. A new or refreshed registration id is forwarded to PushInternal.onRegistered with the
 * same "vivo" tag.
 */
package com.dortefen.wbpush.funtouchos;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.core.PushConstants;
import com.dortefen.wbpush.core.PushInternal;
import com.dortefen.wbpush.util.PushUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VPushMessageReceiver extends OpenClientPushMessageReceiver {

    public static final String TAG = "VPushMessageReceiver";

    /**
     * 通知被点击时回调
     *
     * @param context 应用上下文
     * @param msg     ups推送通道的消息bean
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        // A null message is logged and dropped, so nothing reaches PushInternal.
        if (msg == null) {
            PushUtils.logDebug(TAG, "UPSNotificationMessage is null");
            return;
        }

        PushUtils.logDebug(TAG, Thread.currentThread().getName() + " " + msg.toString());
        // Empty strings are turned into null here, so the handler gets null rather than "" when
        // nothing better is found later.
        String title = TextUtils.isEmpty(msg.getTitle()) ? null : msg.getTitle();
        String subTitle = TextUtils.isEmpty(msg.getContent()) ? null : msg.getContent();
        // Unlike title and subtitle, content has no fallback from the message's own fields. It
        // comes only from a custom_content key, so a click without one is never forwarded.
        String content = null;
        // Only skip type 4 is searched for embedded JSON. Any other skip type keeps the title and
        // subtitle from the message fields until the params map is read.
        if (msg.getSkipType() == 4) {
            // skipContent 中标记之后的部分为自定义 JSON
            String dataString = msg.getSkipContent();
            PushUtils.logDebug(TAG, Thread.currentThread().getName() + " " + dataString);
            if (TextUtils.isEmpty(dataString)) {
                PushUtils.logDebug(TAG, "dataString is Null ");
            } else {
                // The JSON is taken as everything after the first occurrence of the prefix. For
                // example, if the prefix starts at index 5 and is 10 characters long, parsing
                // starts at index 15.
                int position = dataString.indexOf(PushConstants.Defaults.vivoUriPrefix);
                if (position != -1) {
                    String jsonData = dataString.substring(position + PushConstants.Defaults.vivoUriPrefix.length());
                    PushUtils.logDebug(TAG, "skiptype == 4 jsonData=" + jsonData);
                    if (TextUtils.isEmpty(jsonData)) {
                        PushUtils.logDebug(TAG, "jsonData is null");
                    } else {
                        try {
                            // If the text is not a valid JSON object, the constructor throws
                            // before any key is read, so title, subtitle and content keep their
                            // earlier values.
                            JSONObject jsonObject = new JSONObject(jsonData);
                            String titleJson;
                            String subTitleJson;
                            String contentJson;
                            // Each custom key replaces the current value only when it is present
                            // and non-empty.
                            if (jsonObject.has("custom_title")) {
                                titleJson = jsonObject.optString("custom_title");
                                if (!TextUtils.isEmpty(titleJson)) {
                                    title = titleJson;
                                }
                            }
                            if (jsonObject.has("custom_content")) {
                                contentJson = jsonObject.optString("custom_content");
                                if (!TextUtils.isEmpty(contentJson)) {
                                    content = contentJson;
                                }
                            }

                            // custom_description feeds the subtitle, not the content.
                            if (jsonObject.has("custom_description")) {
                                subTitleJson = jsonObject.optString("custom_description");
                                if (!TextUtils.isEmpty(subTitleJson)) {
                                    subTitle = subTitleJson;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            PushUtils.logDebug(TAG, "json 解析异常");
                        }
                    }
                } else {
                    PushUtils.logDebug(TAG, "dataString 格式错误");
                }
            }
        }


        // The map is raw, so each value is turned into text with String.valueOf. A null value
        // becomes the text "null", which the checks below reject.
        Map params = msg.getParams();
        if (params != null && params.size() > 0) {
            PushUtils.logDebug(TAG, "skip param " + Thread.currentThread().getName() + " " + params.toString());
            // These params checks run after the JSON block, so any accepted params value replaces
            // the one taken from the skip content.
            if (params.containsKey("custom_title")) {
                String argsTitle = String.valueOf(params.get("custom_title"));
                if (!TextUtils.isEmpty(argsTitle) && !("null".equals(argsTitle))) {
                    title = argsTitle;
                }
            }
            if (params.containsKey("custom_description")) {
                String argsSubTitle = String.valueOf(params.get("custom_description"));
                if (!TextUtils.isEmpty(argsSubTitle) && !("null".equals(argsSubTitle))) {
                    subTitle = argsSubTitle;
                }
            }
            if (params.containsKey("custom_content")) {
                String argsContent = String.valueOf(params.get("custom_content"));
                if (!TextUtils.isEmpty(argsContent) && !("null".equals(argsContent))) {
                    PushUtils.logDebug(TAG, "skip param content " + argsContent);
                    content = argsContent;
                }
            }
        } else {
            PushUtils.logDebug(TAG, "getParams is null");
        }
        // The literal text "null" counts as missing content, the same as an empty string.
        if (TextUtils.isEmpty(content) || "null".equals(content)) {
            PushUtils.logDebug(TAG, "onNotificationMessageClicked,content=" + content);
        } else {
            // Title and subtitle may still be null here; only content is guaranteed to be
            // non-empty.
            PushInternal.getInstance().handleMessage(context, Push.MessageType.Notify, content, title, subTitle, "vivo");
        }
    }


    /**
     * 获取Token,或者更新Token回调
     *
     * @param context 应用上下文
     * @param regId   Token
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        PushUtils.logDebug(TAG, "regId:" + regId);
        // Every id the SDK delivers is forwarded as it is, including a repeat of an id already
        // sent.
        PushInternal.getInstance().onRegistered("vivo", regId, true);
    }
}
