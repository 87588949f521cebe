/*
 * Message body with a JSON round trip. encode writes all eleven fields under their own names into
 * an object the caller supplies. decode reads back each key that is present and leaves the others
 * untouched, except custom_info_type, which resets to 0 when its key is absent. Both methods log
 * instead of throwing, and both ignore a null object.
 */
package com.dortefen.wbpush.parameter.bean;

import com.dortefen.wbpush.util.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PUSH 服务通道下传的消息体
 */
public class MessageInfo implements IBaseBeanAction {

    private final String TAG = MessageInfo.class.getName();
    public String msgid;
    public String customer;
    public boolean passthrough;
    public String intent_uri;
    public String web_uri;
    public int custom_info_type;
    public String appid;

    public String channel_id;
    public String channel_name;
    public String user;
    public String source;


    @Override
    public void decode(JSONObject jsonObject) {
        // Absent keys keep whatever the field already held. A fresh instance therefore keeps null
        // strings and false for passthrough.
        if(jsonObject != null){
            try {
                if(jsonObject.has("customer"))
                    customer = jsonObject.optString("customer");
                if(jsonObject.has("msgid"))
                    msgid = jsonObject.optString("msgid");
                if(jsonObject.has("passthrough"))
                    passthrough = jsonObject.optBoolean("passthrough");
                if(jsonObject.has("intent_uri"))
                    intent_uri = jsonObject.optString("intent_uri");
                if(jsonObject.has("web_uri"))
                    web_uri = jsonObject.optString("web_uri");
                // This is the only field that is reset when missing, so a message without the key
                // always reads as type 0.
                if(jsonObject.has("custom_info_type")) {
                    custom_info_type = jsonObject.optInt("custom_info_type");
                }else {
                    custom_info_type = 0;
                }
                if(jsonObject.has("appid")) {
                    appid = jsonObject.optString("appid");
                }
                if(jsonObject.has("channel_id")){
                    channel_id = jsonObject.optString("channel_id");
                }
                if(jsonObject.has("channel_name")){
                    channel_name = jsonObject.optString("channel_name");
                }
                if(jsonObject.has("user")){
                    user = jsonObject.optString("user");
                }
                if(jsonObject.has("source")){
                    source = jsonObject.optString("source");
                }

            }catch(Exception e){
                // If an exception occurs, the fields decoded before it keep their new values.
                PushUtils.logError(TAG, e.getMessage());
            }
        }else{
            PushUtils.logDebug(TAG, "decode jsonObject is null");
        }
    }

    @Override
    public void encode(JSONObject jsonObject) {
        if(jsonObject != null){
            try {
                // org.json's put drops the key when the value is null. Null string fields
                // therefore do not appear in the output, and decoding that output leaves them null
                // again.
                jsonObject.put("msgid", msgid);
                jsonObject.put("customer", customer);
                jsonObject.put("passthrough", passthrough);
                jsonObject.put("intent_uri", intent_uri);
                jsonObject.put("web_uri", web_uri);
                jsonObject.put("custom_info_type", custom_info_type);
                jsonObject.put("appid",appid);
                jsonObject.put("channel_id", channel_id);
                jsonObject.put("channel_name", channel_name);
                jsonObject.put("user", user);
                jsonObject.put("source", source);

            }catch(JSONException e){
                e.printStackTrace();
                PushUtils.logError(TAG, e.toString());
            }
        }else{
            PushUtils.logDebug(TAG, "encode jsonObject is null");
        }
    }
}
