/*
 * Push message model with its own JSON form. It wraps a MessageInfo under the key "serveMessage".
 * messageType is stored as a boolean that is true only for PassThrough. Decoding maps true back to
 * PassThrough and false to Notify, so any other type comes back as Notify after a round trip. A
 * null messageType is also encoded as false.
 */
package com.dortefen.wbpush.parameter.bean;

import com.dortefen.wbpush.Push;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageModel implements IBaseBeanAction {

    public String title;
    public String description;
    public boolean isReceiver;
    public Push.MessageType messageType;
    public String pushType;

    public MessageInfo serveMessage;

    @Override
    public void encode(JSONObject jsonObject) {
        if(null != jsonObject){
            try {
                jsonObject.put("title", title);
                jsonObject.put("description", description);
                jsonObject.put("pushType", pushType);
                jsonObject.put("isReceiver", isReceiver);
                // For example, a Notify message is written as false, and an unset type is written
                // as false too.
                jsonObject.put("messageType", (messageType == Push.MessageType.PassThrough));
                JSONObject serveMsgEncode = new JSONObject();
                // The serveMessage key is left out when serveMessage is null.
                if(null != serveMessage){
                    serveMessage.encode(serveMsgEncode);
                    jsonObject.put("serveMessage", serveMsgEncode);
                }
            } catch (JSONException e) {
                // Keys written before the failure stay in the object.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void decode(JSONObject jsonObject) {
        if(null != jsonObject){
            if(jsonObject.has("title")){
                title = jsonObject.optString("title");
            }
            if(jsonObject.has("description")){
                description = jsonObject.optString("description");
            }
            if(jsonObject.has("pushType")){
                pushType = jsonObject.optString("pushType");
            }
            if(jsonObject.has("isReceiver")){
                isReceiver = jsonObject.optBoolean("isReceiver");
            }
            if(jsonObject.has("messageType")){
                messageType=jsonObject.optBoolean("messageType")?Push.MessageType.PassThrough:Push.MessageType.Notify;
            }

            // decode always sets a fresh MessageInfo, even without the key. After decoding a
            // non-null object, serveMessage is therefore never null, so BeanUitls copies its
            // default values.
            serveMessage = new MessageInfo();
            if(jsonObject.has("serveMessage")){
                // A value that is not an object gives null here. MessageInfo.decode then only
                // logs, leaving an empty message.
                JSONObject msgObj = jsonObject.optJSONObject("serveMessage");
                serveMessage.decode(msgObj);
            }
        }
    }

}
