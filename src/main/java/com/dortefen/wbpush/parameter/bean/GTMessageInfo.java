/*
 * Decodes a push payload with a title, content and a custom_content field. custom_content is read
 * as text and parsed again into a MessageInfo. encode writes nothing, so this bean is decode-only.
 */
package com.dortefen.wbpush.parameter.bean;

import com.dortefen.wbpush.util.PushUtils;

import org.json.JSONObject;

public class GTMessageInfo implements IBaseBeanAction {
    private final String TAG = GTMessageInfo.class.getName();
    public String title; // push title
    public String content; // push content
    public MessageInfo custom_content; // push other info

    @Override
    public void encode(JSONObject jsonObject) {

    }

    @Override
    public void decode(JSONObject jsonObject) {
        // A null object leaves every field unchanged.
        if(jsonObject != null){
            try {
                if(jsonObject.has("title"))
                    title = jsonObject.optString("title");
                if(jsonObject.has("content"))
                    content = jsonObject.getString("content");
                if(jsonObject.has("custom_content")) {
                    MessageInfo messageInfo = new MessageInfo();
                    try{
                        // optString also turns a nested object into its JSON text, so
                        // custom_content parses whether it arrives as a string or as an object. A
                        // parse failure is caught here, leaving custom_content null while title
                        // and content are kept.
                        JSONObject contentObject = new JSONObject(jsonObject.optString("custom_content"));
                        messageInfo.decode(contentObject);
                        custom_content = messageInfo;
                    }catch (Exception e){
                        PushUtils.logError(TAG, "build custom_content exception: " + e.toString());
                    }
                }
            }catch(Exception e){
                PushUtils.logError(TAG, "GTMessageInfo parseObject exception: " + e.toString());
            }
        }
    }
}
