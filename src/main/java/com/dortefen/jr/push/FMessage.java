/*
 * Holds one push message as a Serializable bean so it can travel as an Intent extra, and converts
 * it to and from a Bundle under fixed string keys. toBundle writes every int and boolean field,
 * but skips empty strings and a null attach map. fromBundle reads every key back, so any skipped
 * string returns as null. toString prints a subset of the fields.
 */
package com.dortefen.jr.push;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class FMessage implements Serializable{
    /**
     * These keys are shared by toBundle and fromBundle. Renaming one without the other silently
     * loses that field, because fromBundle then reads null or 0.
     */
    private static final String KEY_TITLE        = "title";
    private static final String KEY_TICKER       = "ticker";
    private static final String KEY_DESC         = "description";
    private static final String KEY_MESSAGE_ID   = "msg_id";
    private static final String KEY_MESSAGE_TYPE = "msg_type";

    private static final String KEY_NOTIFIED     = "notified";
    private static final String KEY_SOUND_URI    = "sound_uri";
    private static final String KEY_NOTIFY_ID    = "notify_id";
    private static final String KEY_NOTIFY_TYPE  = "notify_type";
    private static final String KEY_PAYLOAD      = "payload";
    private static final String KEY_CATEGORY     = "category";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_ATTACH       = "attach";
    //应用在前台时是否通知
    private static final String KEY_NOTIFY_FOREGROUND  = "notify_foreground";
    private static final String KEY_NOTIFY_JUMP        = "notify_jump";
    //角标字段
    private static final String KEY_BADGE        = "badge";
    private static final String KEY_HANDLE_RESULT= "handle_result";
    private static final String KEY_ROUTER_PATH = "path";
    private static final String KEY_WEB_URL = "web_uri";

    /**
     * 透传(不会主动显示通知,需要开发者在收到的回调中处理展示逻辑)
     */
    public static final int TYPE_PASS_THROUGH = 0;
    /**
     * 通知消息
     */
    public static final int TYPE_NOTIFICATION = 1;

    /**
     * Fixed so that serialized messages stay readable after compatible class changes. Changing it
     * makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1987535125364162L;
    private String            msgId;                 //消息ID
    /**
     * FPushReceiver compares this with TYPE_PASS_THROUGH: 0 selects the pass-through callback and
     * any other value selects the notification callback.
     */
    private int               msgType;              //消息类型
    private String            payload;             //数据体
    private String            description;         //描述
    private int               notifyType;          //通知类型
    private int               notifyId;            //通知ID
    private boolean           isNotified;          //客户端是否已通知系统
    private String            title;               //通知标题
    private String            soundUri;            //通知铃声
    private String            category;            //消息业务种类
    private String            packageName;         //包名
    private String            ticker;              //通知概括内容
    /**
     * Starts as an empty map rather than null, but setAttach and fromBundle can replace it with
     * null.
     */
    private HashMap<String,String> attach = new HashMap<>();           //消息自定义内容
    private int               notifyForeground=1;  //应用在前台收到消息是否 1:通知   0:不通知
    private int               notifyJump;
    private int               badge= 0;
    private String            path;                 //路由跳转
    private int               handleResult=0;


    /**
     * fromBundle uses this no-argument constructor, so every field starts at its declared default
     * before being overwritten.
     */
    public FMessage() {
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public boolean isNotified() {
        return isNotified;
    }

    public void setNotified(boolean notified) {
        isNotified = notified;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNotifyForeground() {
        return notifyForeground;
    }

    public void setNotifyForeground(int notifyForeground) {
        this.notifyForeground = notifyForeground;
    }

    public int getNotifyJump() {
        return notifyJump;
    }

    public void setNotifyJump(int notifyJump) {
        this.notifyJump = notifyJump;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getSoundUri() {
        return soundUri;
    }

    public void setSoundUri(String soundUri) {
        this.soundUri = soundUri;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public int getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(int handleResult) {
        this.handleResult = handleResult;
    }

    /**
     * Returns the live map, not a copy, so caller changes show up in this message and in later
     * toBundle output.
     */
    public HashMap<String, String> getAttach() {
        return attach;
    }

    /**
     * Stores the given map itself. Null is accepted and makes toBundle leave out the attach key.
     */
    public void setAttach(HashMap<String, String> attach) {
        this.attach = attach;
    }

    /**
     * 将FMessage打包为Bundle
     * @return 返回打包后的Bundle
     */
    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE_ID, msgId);
        // msgId is written even when null, unlike the optional strings below, so its key is always
        // present in the Bundle.
        bundle.putInt(KEY_MESSAGE_TYPE,msgType);
        // Strings are added only when non-empty, so "" and null both leave the key out. After
        // fromBundle such a field is null; for example, a payload of "" comes back as null.
        if(!TextUtils.isEmpty(payload)){
            bundle.putString(KEY_PAYLOAD,payload);
        }
        if(!TextUtils.isEmpty(description)){
            bundle.putString(KEY_DESC,description);
        }

        if(!TextUtils.isEmpty(ticker)){
            bundle.putString(KEY_TICKER,ticker);
        }
        if(!TextUtils.isEmpty(soundUri)){
            bundle.putString(KEY_SOUND_URI,soundUri);
        }
        if(!TextUtils.isEmpty(title)) {
            bundle.putString(KEY_TITLE, title);
        }
        // Primitive fields are written unconditionally, so their exact values survive a round trip
        // through fromBundle.
        bundle.putBoolean(KEY_NOTIFIED,isNotified);
        bundle.putInt(KEY_NOTIFY_ID,notifyId);
        bundle.putInt(KEY_NOTIFY_TYPE,notifyType);
        if(!TextUtils.isEmpty(category)){
            bundle.putString(KEY_CATEGORY,category);
        }
        if(!TextUtils.isEmpty(packageName)){
            bundle.putString(KEY_PACKAGE_NAME,packageName);
        }
        // The map is stored as a Serializable, which fromBundle later casts back to a HashMap.
        if(attach!=null){
            bundle.putSerializable(KEY_ATTACH,attach);
        }
        bundle.putInt(KEY_NOTIFY_FOREGROUND,notifyForeground);
        bundle.putInt(KEY_NOTIFY_JUMP,notifyJump);
        bundle.putInt(KEY_BADGE,badge);
        bundle.putInt(KEY_HANDLE_RESULT,handleResult);
        if(!TextUtils.isEmpty(path)){
            bundle.putString(KEY_ROUTER_PATH,path);
        }
        return bundle;
    }

    /**
     * 从打包的Bundle中解析FMessage
     * @param bundle 需要解析的Bundle
     * @return 解析出的FMessage
     */
    static public FMessage fromBundle(Bundle bundle){
        // Missing keys read as null for strings, false for notified and 0 for ints. A Bundle not
        // made by toBundle therefore gets a notifyForeground of 0 instead of the field default of
        // 1.
        FMessage msg = new FMessage();
        msg.setMsgId(bundle.getString(KEY_MESSAGE_ID));
        msg.setMsgType(bundle.getInt(KEY_MESSAGE_TYPE));
        msg.setPayload(bundle.getString(KEY_PAYLOAD));
        msg.setDescription(bundle.getString(KEY_DESC));
        msg.setTicker(bundle.getString(KEY_TICKER));
        msg.setSoundUri(bundle.getString(KEY_SOUND_URI));
        msg.setTitle(bundle.getString(KEY_TITLE));
        msg.setNotified(bundle.getBoolean(KEY_NOTIFIED));
        msg.setNotifyId(bundle.getInt(KEY_NOTIFY_ID));
        msg.setNotifyType(bundle.getInt(KEY_NOTIFY_TYPE));
        msg.setCategory(bundle.getString(KEY_CATEGORY));
        msg.setPackageName(bundle.getString(KEY_PACKAGE_NAME));
        // The cast assumes the value under this key is a HashMap, and generic types are not
        // checked at runtime. An absent key leaves attach null.
        msg.setAttach((HashMap<String,String>)bundle.getSerializable(KEY_ATTACH));
        msg.setNotifyForeground(bundle.getInt(KEY_NOTIFY_FOREGROUND));
        msg.setNotifyJump(bundle.getInt(KEY_NOTIFY_JUMP));
        msg.setBadge(bundle.getInt(KEY_BADGE));
        msg.setHandleResult(bundle.getInt(KEY_HANDLE_RESULT));
        msg.setPath(bundle.getString(KEY_ROUTER_PATH));
        return msg;
    }

    @Override
    public String toString() {
        // Prints only the id, type, payload, notify type and id, notified flag, title,
        // description, foreground and jump flags, and path. Ticker, sound URI, category, package
        // name, attach, badge and handle result are left out.
        return "FMessage{" +
                "msgId='" + msgId + '\'' +
                ", msgType=" + msgType +
                ", payload='" + payload + '\'' +
                ", notifyType=" + notifyType +
                ", notifyId=" + notifyId +
                ", isNotified=" + isNotified +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", notifyForeground=" + notifyForeground +
                ", notifyJump=" + notifyJump +
                ", path='" + path + '\'' +
                '}';
    }
}
