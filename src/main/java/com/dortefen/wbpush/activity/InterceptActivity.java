/*
 * Handles a notification tap by reading title, content and description from the launch intent,
 * passing them to PushInternal.handleMessage as a Notify message, and finishing without showing
 * any UI. Two launch forms are accepted: a VIEW intent whose data string holds one of two URI
 * prefixes followed by a JSON object, and a custom action that carries the fields as string
 * extras. prepare fills the two prefixes in the shared PushConstants.Defaults from the package
 * name and must run first, because the matching in handleIntent depends on them.
 */
package com.dortefen.wbpush.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.core.PushConstants;
import com.dortefen.wbpush.core.PushInternal;
import com.dortefen.wbpush.util.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InterceptActivity extends Activity {
    private final String TAG = InterceptActivity.class.getName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is handled synchronously before finish, so all work happens inside onCreate
        // and the activity never stays on screen.
        handleIntent();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void prepare() {
        if (TextUtils.isEmpty(PushConstants.Defaults.hwUriPrefix) || TextUtils.isEmpty(PushConstants.Defaults.vivoUriPrefix)) {
            PushConstants.Defaults.hwUriPrefix = "push://" + getApplicationInfo().packageName + ":300/hwpush?param=";
            PushConstants.Defaults.vivoUriPrefix = "push://" + getApplicationInfo().packageName + ":200/vpush?param=";
            PushUtils.logDebug(TAG, "hw uri " + PushConstants.Defaults.hwUriPrefix + " vivo uri " + PushConstants.Defaults.vivoUriPrefix);
        }
    }

    private void handleIntent() {
        prepare();
        Intent intent = getIntent();
        String content = null;  //内容
        String title = null;    // 标题
        String des = null;
        String channel = null;
        if (intent != null) {
            String action = intent.getAction();
            PushUtils.logDebug(TAG, "action : " + action);
            if (Intent.ACTION_VIEW.equalsIgnoreCase(action)) {//华为或Vivo
                String dataString = intent.getDataString();
                PushUtils.logDebug(TAG, dataString);
                if (TextUtils.isEmpty(dataString)) {
                    PushUtils.logDebug(TAG, "doDistribute：dataString is Null ");
                } else {
                    String jsonData = null;
                    int index = dataString.indexOf(PushConstants.Defaults.vivoUriPrefix);
                    if (index != -1) {
                        channel = "vivo";
                        jsonData = dataString.substring(index + PushConstants.Defaults.vivoUriPrefix.length());
                    } else {
                        index = dataString.indexOf(PushConstants.Defaults.hwUriPrefix);
                        if (index != -1) {
                            channel = "hw";
                            jsonData = dataString.substring(index + PushConstants.Defaults.hwUriPrefix.length());
                        }
                    }
                    // index holds the result of the last lookup, so -1 here means neither prefix
                    // matched and channel is still null.
                    if (index != -1) {
                        if (!TextUtils.isEmpty(jsonData)) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonData);
                                // has is checked first because optString would turn an absent key
                                // into an empty string; absent keys therefore stay null.
                                if (jsonObject.has("custom_title")) {
                                    title = jsonObject.optString("custom_title");
                                }
                                if (jsonObject.has("custom_content")) {
                                    content = jsonObject.optString("custom_content");
                                }
                                if (jsonObject.has("custom_description")) {
                                    des = jsonObject.optString("custom_description");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                PushUtils.logDebug(TAG, "doDistribute：json 解析异常");
                            }
                        } else {
                            PushUtils.logDebug(TAG, "doDistribute：jsonData is null");
                        }
                    } else {
                        PushUtils.logDebug(TAG, "doDistribute：dataString 格式错误");
                    }

                }
            } else if ("com.dortefen.push.intercept.MESSAGER".equalsIgnoreCase(action)) {//OPPO
                channel = "oppo";
                content = intent.getStringExtra("custom_content");
                title = intent.getStringExtra("custom_title");
                des = intent.getStringExtra("custom_description");
            }
        } else {
            PushUtils.logDebug(TAG, "doDistribute：getIntent 为 Null ");
        }

        // Title and description fall back to empty strings, but content keeps null when nothing
        // supplied it.
        if (title == null) {
            PushUtils.logDebug(TAG, "doDistribute：title == null 已经赋值为 空串");
            title = "";
        }
        if (des == null) {
            PushUtils.logDebug(TAG, "doDistribute：des == null 已经赋值为 空串");
            des = "";
        }
        if (!TextUtils.isEmpty(content)) {
            PushUtils.logDebug(TAG, "doDistribute-content:" + content + "title : " + title + "Des " + des);
        } else {
            PushUtils.logDebug(TAG, "doDistribute：content为空");
        }
        // Reached on every path, including a null intent or an unrecognized action, in which case
        // content and channel are both null.
        PushInternal.getInstance().handleMessage(this, Push.MessageType.Notify, content, title, des, channel);
    }
}
