/*
 * Keeps one process-wide set of push parameters: app id and key, push name, device id, a token per
 * channel, and queues of alias and user values. It builds from them the request beans sent to the
 * server. Most values live in memory and are mirrored to the SharedPreferences returned by
 * PushUtils.getPrefs, so getters can fall back to stored values after a restart; the app key and
 * alias are stored as hex encrypted with PushUtils.wpushKey. The access list from setAccessInfos
 * decides which channels count as supported, and each support check copies the matching entry's id
 * and key into fields that buildTokenInfos and checkGetuiConfig read. Message ids are checked
 * against a history list that is loaded from MessageStore on first use.
 */
package com.dortefen.wbpush.parameter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.wbpush.crypto.AesCipherUtil;
import com.dortefen.wbpush.crypto.AesStringCipher;
import com.dortefen.wbpush.database.MessageStore;
import com.dortefen.wbpush.parameter.bean.AliasParamter;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.DeviceIDInfo;
import com.dortefen.wbpush.parameter.bean.DeviceIDParameter;
import com.dortefen.wbpush.parameter.bean.DeviceInfo;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.HistoryMessage;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;
import com.dortefen.wbpush.parameter.bean.UserIDParameter;
import com.dortefen.wbpush.parameter.bean.UserInfo;
import com.dortefen.wbpush.parameter.bean.UserListParameter;
import com.dortefen.wbpush.parameter.bean.VersionInfo;
import com.dortefen.wbpush.util.PushUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 构建请求参数的工具，还有一些参数的存储操作
 */
public class ParameterManager {
    private static String TAG = "ParamerManager";
    public static String appIdName = "appid";

    /**
     * Preference keys for the app id and the single stored user id; saveUserList and
     * clearStoredUserInfo remove the same USERID key.
     */
    private static String APP_ID = "appid";
    private static String USERID = "userid";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ParameterManager instance;

    /**
     * Durations in seconds: 2 * 24 * 60 * 60 = 172800 for two days, 7200 for two hours, 1800 for
     * half an hour, and 10.
     */
    public static long twoDaySeconds = 2 * 24 * 60 * 60L;
    public static long twoHourSeconds = 7200L;
    public static long halfHourSeconds = 1800L;
    public static long tenSeconds = 10L;
    /**
     * Sent as the version in VersionInfo and in every DeviceIDInfo built below.
     */
    public static int sdkVersion = 2;
    /**
     * Overwritten with the accessid and accesskey of the "mi" access entry each time
     * isSupportPush("mi") finds one; getXMPushId and getXMPushKey return whatever was last
     * written.
     */
    public static String xmPushId = "XM_APP_ID_PLACEHOLDER";
    public static String xmPushKey = "XM_APP_KEY_PLACEHOLDER";
    /**
     * Filled by isSupportPush("gt"); checkGetuiConfig compares the manifest meta-data against
     * these two values.
     */
    public static String getuiAppId = "";
    public static String getuiAppKey = "";
    /**
     * Filled from the "oppo" access entry by isSupportPush("oppo").
     */
    public static String oppoAccessId = "";
    public static String oppoAccessKey = "";
    /**
     * Set by parseSecurityKey from the characters that follow the 16-character key in the reversed
     * plaintext.
     */
    public static int encryptKeyIndex = 0;
    /**
     * Preference key for the device id; it is public, so other code can use the same key.
     */
    public static String deviceIdKey = "device_id";
    /**
     * Holds seconds from currentTimeSeconds. A value of 0 reads the same whether the time was
     * never saved or was cleared.
     */
    private static String bindTokenTimeKey = "bind_token_time";
    private static String appKeyPrefKey = "appkey";
    private static String pushNameKey = "pn";
    //saved alias, user id and time to sharedpreferences
    private static String aliasKey = "alias";
    /**
     * Alias save time in seconds, and the flag recording whether the alias was sent;
     * clearStoredAlias removes both together with the alias.
     */
    private static String saveAliasTimeKey = "save_alias_time";
    private static String sendAliasSuccessKey = "send_alias_success";

    private static String userSourceKey = "user_source";
    private static String sendUserIdSuccessKey = "send_userid_success";
    private static String saveUserIdTimeKey = "save_userid_time";
    /**
     * Empty sentinels for "no alias" and "no user id". An alias equal to noAlias is written as it
     * is, without encryption, and getSavedAlias returns it when nothing is stored.
     */
    private static String noAlias = "";
    private static String noUserId = "";

    /**
     * A stored user list and a stored single user exclude each other: saveUserInfo removes these
     * two keys, and saveUserList removes the single-user keys.
     */
    private static String userListKey = "user_list";
    private static String saveUserListTimeKey = "save_user_list_time";

    public static String defaultCode = "000000";

    private String appId;
    private String appKey;
    private String pushName;
    private String deviceId;
    /**
     * The tokens are volatile because the setters and buildTokenInfos take no lock; volatile makes
     * the latest write visible to the thread that builds the token request.
     */
    private volatile String miToken;
    private volatile String gtToken;
    private volatile String oppoToken;
    private volatile String vivoToken;
    private volatile String hwToken;

    private String extraParam;
    private List<UserInfo> userInfoList;

    /**
     * Last alias taken from the queue head by getAlias or dequeueAlias. getAlias returns it once
     * the queue is empty, and it stays null until an alias has been queued and read.
     */
    private String mAlias;//mAlias获取之后并不清除

    private boolean needBindToken;
    private boolean binderUserIdEnabled;
    private String pushBrand;

    /**
     * Preference key for the encrypted security key written by saveEncryptedKey and read by
     * getSecurityKey.
     */
    private String encryptedKeyPrefKey = "ENCRYPTED_KEY";
    /**
     * Cache for getSecurityKey: while empty the key is resolved again on each call, and once
     * non-empty it is returned directly.
     */
    private String securityKey = "";

    /**
     * Stays null until hasHistoryMessage or getHistoryMessage loads it from MessageStore; guarded
     * by this.
     */
    private ArrayList<HistoryMessage> historyMessages;
    /**
     * Last user taken off userInfoQueue by dequeueUserInfo; getFirstUserInfo falls back to it when
     * the queue is empty. saveUserList sets it to null.
     */
    private UserInfo userInfo;
    /**
     * Used as its own lock by setAccessInfos and isSupportPush; its contents are replaced, never
     * the list object.
     */
    ArrayList<DeviceResponseInfo.AccessInfo> accessInfos = new ArrayList<DeviceResponseInfo.AccessInfo>();
    /**
     * Copied from the "vivo" and "hw" access entries by isSupportPush.
     */
    private String vivoAccessId = "";
    private String vivoAccessKey = "";
    private String hwAccessId = "";
    private String hwAccessKey = "";

    private String placeholder = "";
    private boolean needBindAlias = false;

    private boolean initialized = false;
    private boolean registered = false;

    /**
     * Pending user ids and aliases, first in first out; guarded by this through the synchronized
     * methods and the block in saveUserList.
     */
    private ArrayList<UserInfo> userInfoQueue = new ArrayList<UserInfo>();
    private ArrayList<String> aliasQueue = new ArrayList<String>();

    private long lastUpdateTime = 0L;

    /**
     * "mi" is the default brand; getPushBrand also returns "mi" when the brand is later set to
     * null or empty.
     */
    private ParameterManager() {
        pushBrand = "mi";
    }

    /**
     * Synchronized so that two threads calling at the same time for the first time still get a
     * single instance.
     */
    public static synchronized ParameterManager getInstance() {
        if (instance == null) {
            instance = new ParameterManager();
        }
        return instance;
    }

    /**
     * 设置APPID，并保存到sp
     */
    public void setAppId(String apid, Context context) {
        // The memory value is set before the write, so getAppId returns the new id even if storing
        // it fails.
        appId = apid;
        try {
            SharedPreferences prefs = PushUtils.getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(APP_ID, appId);
            // commit writes synchronously, so the value is on disk when this method returns.
            editor.commit();
        } catch (Exception e) {
            PushUtils.logError(TAG, "setAppID error:" + e.toString());
        }
    }

    /**
     * 设置APPKEY，加密后保存到sp
     */
    public void setAppKey(String appKey, Context context) {
        this.appKey = appKey;
        try {
            SharedPreferences prefs = PushUtils.getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            // The key is stored as hex encrypted with PushUtils.wpushKey; getAppKey decrypts it
            // with the same key. If encryption throws, nothing is stored, but the memory value is
            // already set.
            editor.putString(appKeyPrefKey, AesCipherUtil.encryptToHex(PushUtils.wpushKey, this.appKey));
            editor.commit();
        } catch (Exception e) {
            PushUtils.logError(TAG, "setAppKey error:" + e.toString());
        }
    }

    /**
     * 设置推送名称，为null时只置为空串，不保存
     */
    public void setPushName(String appname, Context context) {
        // A null name sets the memory value to empty and leaves the stored value alone; a null
        // context keeps a non-null name in memory only.
        if (appname != null) {
            pushName = appname;
            if(context==null){
                return;
            }
            try {
                SharedPreferences prefs = PushUtils.getPrefs(context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(pushNameKey, appname);
                editor.commit();
            } catch (Exception e) {
                PushUtils.logError(TAG, "setAppID error:" + e.toString());
            }
        } else {
            pushName = "";
        }
    }

    /**
     * Duplicates and null are accepted; each call adds one entry at the tail.
     */
    public synchronized void enqueueAlias(String alias) {
        if (aliasQueue != null) {
            aliasQueue.add(alias);
        }
    }

    /**
     * Reads the head without removing it and records it in mAlias. With an empty queue it returns
     * the previous mAlias, which may be null.
     */
    public synchronized String getAlias() {
        String alias = mAlias;
        if (aliasQueue != null && aliasQueue.size() > 0) {
            alias = aliasQueue.get(0);
            mAlias=alias;
        }
        return alias;
    }

    public synchronized int getAliasCount() {
        if (aliasQueue != null) {
            return aliasQueue.size();
        } else {
            return 0;
        }
    }

    /**
     * Always removes the head, whatever alias is passed, and returns true only if the removed
     * value equals alias ignoring case. Example: for the queue ["a", "B"], dequeueAlias("b")
     * removes "a", returns false and leaves ["B"]. On an empty queue nothing is removed and mAlias
     * keeps its value, so only an empty alias gives true.
     */
    public synchronized boolean dequeueAlias(String alias) {
        String removed = "";
        boolean ret = false;
        if (aliasQueue != null && aliasQueue.size() > 0) {
            removed = aliasQueue.remove(0);
            mAlias=removed;
        }
        if (removed != null && removed.equalsIgnoreCase(alias)) {
            ret = true;
        }
        PushUtils.logDebug(TAG, "exitQueueAlias ret :" + ret);
        return ret;
    }

    /**
     * Wraps the id and source in a new UserInfo and adds it at the tail; duplicates are kept.
     */
    public synchronized void enqueueUserInfo(String uid, String source) {
        if (userInfoQueue != null) {
            userInfoQueue.add(new UserInfo(uid, source));
        }
    }

    /**
     * Returns the head without removing it, or else the last dequeued userInfo. Unlike getAlias,
     * it does not change the remembered value.
     */
    public synchronized UserInfo getFirstUserInfo() {
        UserInfo ui = userInfo;
        if (userInfoQueue != null && userInfoQueue.size() > 0) {
            ui = userInfoQueue.get(0);
        }
        return ui;
    }

    public synchronized int getUserInfoCount() {
        if (userInfoQueue != null) {
            return userInfoQueue.size();
        } else {
            return 0;
        }
    }

    /**
     * Removes the head whatever is passed, stores it in userInfo, and returns whether it equals ui
     * according to UserInfo.equals. An empty queue returns false and leaves userInfo unchanged.
     */
    public synchronized boolean dequeueUserInfo(UserInfo ui) {
        UserInfo removed = null;
        boolean ret = false;
        if (userInfoQueue != null && userInfoQueue.size() > 0) {
            removed = userInfoQueue.remove(0);
            userInfo=removed;
        }
        if (removed != null && removed.equals(ui)) {
            ret = true;
        }
        PushUtils.logDebug(TAG, "exitQueueUserInfo ret :" + ret);
        return ret;
    }

    /**
     * Synchronized like the queue methods, so a long written by one thread is read whole by
     * another.
     */
    public synchronized void setLastUpdateTime(long t) {
        lastUpdateTime = t;
    }

    public synchronized long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * The memory value is set even when context is null; the preference write happens only with a
     * context.
     */
    public void setDeviceId(String id, Context context) {
        deviceId = id;
        if(context==null){
            return;
        }
        try {
            SharedPreferences prefs = PushUtils.getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(deviceIdKey, deviceId);
            editor.commit();
        } catch (Exception e) {
            PushUtils.logError(TAG, "store deviceID to sharedPreferences error: " + e.toString());
        }
    }

    /**
     * The clear and addAll run under the list's own lock, so isSupportPush never sees a
     * half-filled list. infos must be non-null.
     */
    public void setAccessInfos(ArrayList<DeviceResponseInfo.AccessInfo> infos) {
        synchronized (accessInfos) {
            accessInfos.clear();
            accessInfos.addAll(infos);
        }
    }

    /**
     * A token is sent only if its channel is also supported in the access list; see
     * buildTokenInfos.
     */
    public void setMiToken(String token) {
        miToken = token;
    }

    public void setGtToken(String token) {
        gtToken = token;
    }

    public void setOppoToken(String token) {
        oppoToken = token;
    }

    public void setVivoToken(String token) {
        vivoToken = token;
    }

    public void setHwToken(String token) {
        hwToken = token;
    }

    public String getGtToken(){
        return gtToken;
    }

    public String getHwToken() {
        return hwToken;
    }

    public void setExtraParam(String param) {
        extraParam = param;
    }

    public void setNeedBindToken(boolean needBindToken) {
        this.needBindToken = needBindToken;
    }

    public void setPushBrand(String brand) {
        pushBrand = brand;
    }

    public void setNeedBindAlias(boolean needBindAlias) {
        this.needBindAlias = needBindAlias;
    }

    public boolean isNeedBindAlias() {
        return needBindAlias;
    }

    /**
     * Null or empty falls back to "mi", the same default the constructor sets.
     */
    public String getPushBrand() {
        return TextUtils.isEmpty(pushBrand) ? "mi" : pushBrand;
    }

    public boolean isNeedBindToken() {
        return needBindToken;
    }

    public void setBinderUserIdEnabled(boolean enable) {
        binderUserIdEnabled = enable;
    }

    public boolean isBinderUserIdEnabled() {
        PushUtils.logDebug(TAG, "getEnableBinderUserID: "+binderUserIdEnabled);
        return binderUserIdEnabled;
    }

    /**
     * Returns the current static value, which the most recent isSupportPush("mi") may have
     * replaced.
     */
    public String getXMPushId() {
        PushUtils.logDebug(TAG, "getXMPushID:"+xmPushId);
        return xmPushId;
    }

    public String getXMPushKey() {
        PushUtils.logDebug(TAG, "getXMPushKey:"+xmPushKey);
        return xmPushKey;
    }

    /**
     * 获取APPKEY，内存中没有时从sp读取并解密
     */
    public String getAppKey(Context context) {
        // Returns the memory value when it is non-empty. Otherwise it decrypts the stored hex on
        // every call, because the result is not written back to appKey. Returns null for a null
        // context, when nothing is stored, or when decryption throws.
        String ak = null;
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        }

        if(context==null){
            return null;
        }
        try {
            SharedPreferences prefs = PushUtils.getPrefs(context);
            String encrypted = prefs.getString(appKeyPrefKey, "");
            if (!TextUtils.isEmpty(encrypted)) {
                ak = AesCipherUtil.decryptFromHex(PushUtils.wpushKey, encrypted);
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "getAppKey error:" + e.toString());
        }
        return ak;
    }

    /**
     * On the first call it deletes stored rows older than 7 * 24 * 60 * 60 = 604800 seconds and
     * then loads the rest into historyMessages. Later calls scan only the memory list. Ids match
     * ignoring case, and an empty mid returns false before anything is loaded.
     */
    public synchronized boolean hasHistoryMessage(String mid, Context context) {
        boolean ret = false;
        if (TextUtils.isEmpty(mid)) {
            return false;
        }

        if (historyMessages == null) {
            // Example: if currentTimeSecondsString gives "1000000", rows older than 1000000 -
            // 604800 = 395200 are deleted.
            MessageStore.getInstance(context).deleteBefore(new HistoryMessage(mid, null, false, 0L), Long.valueOf(currentTimeSecondsString()) - ((7) * 24 * 60 * 60));
            historyMessages = (ArrayList<HistoryMessage>) MessageStore.getInstance(context).loadHistory(new HistoryMessage(mid, null, false, 0L));
        }

        for (int i = 0; i < historyMessages.size(); i++) {
            if (mid.equalsIgnoreCase(historyMessages.get(i).msgid)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * The record is added to memory only when the list is already loaded. Otherwise the next lazy
     * load reads it back from MessageStore, so it is not lost.
     */
    public synchronized void saveHistoryMessage(String mid, String cuid, boolean arrived, Context context) {
        HistoryMessage h = new HistoryMessage(mid, cuid, arrived, Long.valueOf(currentTimeSecondsString()));
        if (historyMessages != null) {
            historyMessages.add(h);
        }
        MessageStore.getInstance(context).save(h);
    }

    /**
     * Same lazy load and case-insensitive scan as hasHistoryMessage, but returns the matching
     * record. An empty mid or a null context returns null before anything is loaded.
     */
    public synchronized HistoryMessage getHistoryMessage(String mid, Context context) {
        HistoryMessage ret = null;
        if (TextUtils.isEmpty(mid)) {
            return null;
        }

        if (context == null) {
            return null;
        }
        if (historyMessages == null) {
            MessageStore.getInstance(context).deleteBefore(new HistoryMessage(mid, null, false, 0L), Long.valueOf(currentTimeSecondsString()) - ((7) * 24 * 60 * 60));
            historyMessages = (ArrayList<HistoryMessage>) MessageStore.getInstance(context).loadHistory(new HistoryMessage(mid, null, false, 0L));
        }

        for (int i = 0; i < historyMessages.size(); i++) {
            if (mid.equalsIgnoreCase(historyMessages.get(i).msgid)) {
                ret = historyMessages.get(i);
                break;
            }
        }
        return ret;
    }

    public String getExtraParam() {
        return extraParam;
    }

    /**
     * Returns the memory id when it is non-empty. Otherwise, with a context, it reads the stored
     * id, using the memory value as the default. With a null context, or if reading fails, the
     * memory value, which may be null or empty, is returned.
     */
    public String getDeviceId(Context context) {
        String did = deviceId;
        if (!TextUtils.isEmpty(deviceId)) {
            did = deviceId;
        } else if(context!=null) {
            try {
                SharedPreferences prefs = PushUtils.getPrefs(context);
                did = prefs.getString(deviceIdKey, deviceId);
            } catch (Exception e) {
                PushUtils.logError(TAG, "get sharedPreferences deviceID error: " + e.toString());
            }
        }
        return did;
    }

    /**
     * The stored id is not copied back into appId, and this method does not catch preference
     * errors. When nothing is stored it returns an empty string.
     */
    public String getAppId(Context context) {
        String _appid = null;
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }

        if (context == null) {
            return null;
        }
        SharedPreferences prefs = PushUtils.getPrefs(context);
        _appid = prefs.getString(APP_ID, "");
        return _appid;
    }

    /**
     * With a context, the stored name wins over the memory one, which serves only as the default.
     * Example: memory "A" and stored "B" give "B". With a null context the non-empty memory name,
     * or null, is returned.
     */
    public String getPushName(Context context) {
        String pn = null;
        if (!TextUtils.isEmpty(pushName)) {
            pn = pushName;
        }

        if(context==null){
            return pn;
        }
        try {
            SharedPreferences prefs = PushUtils.getPrefs(context);
            pn = prefs.getString(pushNameKey, pushName);
        } catch (Exception e) {
            PushUtils.logError(TAG, "getPn error: " + e.toString());
        }
        return pn;
    }

    /**
     * Each support check goes through isSupportPush, which also copies that channel's access id
     * and key into fields.
     */
    public boolean isMiSupported() {
        return isSupportPush("mi");
    }

    public boolean isGtSupported() {
        return isSupportPush("gt");

    }

    public boolean isOppoSupported() {
        return isSupportPush("oppo");
    }

    public boolean isVivoSupported() {
        return isSupportPush("vivo");
    }

    public boolean isHwSupported() {
        return isSupportPush("hw");
    }

    /**
     * Walks the list under its lock and stops at the first entry whose type equals the argument
     * ignoring case. It copies that entry's accessid and accesskey into the matching channel's
     * fields and returns true. If no entry matches it returns false and changes no fields.
     */
    private boolean isSupportPush(String type) {
        boolean ret = false;
        synchronized (accessInfos) {
            if (accessInfos == null) {
                PushUtils.logDebug(TAG, "isSupportPush accessInfos is null ---"+type);
                return false;
            }

            for (int i = 0; i < accessInfos.size(); i++) {
                if (type.equalsIgnoreCase(accessInfos.get(i).type)) {
                    if (type.equalsIgnoreCase("hw")){
                        hwAccessId = accessInfos.get(i).accessid;
                        hwAccessKey = accessInfos.get(i).accesskey;
                    } else if (type.equalsIgnoreCase("vivo")){
                        vivoAccessId = accessInfos.get(i).accessid;
                        vivoAccessKey = accessInfos.get(i).accesskey;
                    } else if (type.equalsIgnoreCase("oppo")) {
                        oppoAccessId = accessInfos.get(i).accessid;
                        oppoAccessKey = accessInfos.get(i).accesskey;
                    } else if (type.equalsIgnoreCase("gt")) {
                        getuiAppId = accessInfos.get(i).accessid;
                        getuiAppKey = accessInfos.get(i).accesskey;
                    } else if (type.equalsIgnoreCase("mi")) {
                        xmPushId = accessInfos.get(i).accessid;
                        xmPushKey = accessInfos.get(i).accesskey;
                    } else {
                        //其它类型不算支持，继续查找
                        continue;
                    }
                    // Reached only for the five known types, after their id and key have been
                    // copied.
                    ret = true;
                    break;
                }
            }
        }
        PushUtils.logDebug(TAG, "isSupportPush :" + ret+"---"+type);
        return ret;
    }

    /**
     * 检查AndroidManifest中getui的配置是否完整且与服务端下发的一致
     */
    public void checkGetuiConfig(Context context) {
        // Reads PUSH_APPID, PUSH_APPSECRET and PUSH_APPKEY from the application meta-data. If any
        // is empty it logs that the channel can't be used; otherwise it logs when the id or key
        // differs from getuiAppId and getuiAppKey. The secret is only checked for presence. Those
        // fields are filled only after isGtSupported has found a "gt" entry. The method logs and
        // never throws.
        if (context == null) {
            return;
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                String appID = appInfo.metaData.getString("PUSH_APPID");
                String appSecret = appInfo.metaData.getString("PUSH_APPSECRET");
                String appKey = appInfo.metaData.getString("PUSH_APPKEY");
                if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                    Log.e("PushUtils", "error: getui PUSH_APPID or PUSH_APPKEY or PUSH_APPSECRET in AndroidMinifest.xml is empty ,can't use getui push, please contact wpush developer!");
                } else if (!(appID.equals(getuiAppId) && appKey.equals(getuiAppKey))) {
                    Log.e("PushUtils", "error: getui PUSH_APPID or PUSH_APPKEY in AndroidMinifest.xml is not correct , please contact wpush developer!");
                }
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "check getui config exception: " + e.toString());
        }

    }

    /**
     * Uses the appId field directly, without the stored fallback, so the id is null until setAppId
     * has run in this process; the same holds for the builders below that read appId, deviceId or
     * pushName directly.
     */
    public VersionInfo buildVersionInfo() {
        VersionInfo vi = new VersionInfo();
        vi.version = sdkVersion;
        vi.appid = appId;
        return vi;
    }

    public DeviceInfo getDeviceInfo(Context context) {
        return PushUtils.buildDeviceInfo(context, appId, pushName);
    }

    public DeviceIDParameter buildDeviceIdParameter(Context context) {
        return new DeviceIDParameter(sdkVersion, appId, PushUtils.buildDeviceInfo(context, appId, pushName));
    }

    public TokenParameter buildTokenParameter(Context context) {
        // The permission result from PushUtils.hasRequiredPermissions travels with the token
        // request.
        boolean needTelPms = PushUtils.hasRequiredPermissions(context);
        // buildTokenInfos runs the support checks, so building this parameter also refreshes the
        // copied access ids and keys.
        return new TokenParameter(new DeviceIDInfo(sdkVersion, appId, deviceId), PushUtils.buildDeviceInfo(context, appId, pushName), buildTokenInfos(),needTelPms);
    }

    public UserIDParameter buildUserIdParameter(){
        // Sends the queue head without removing it; callers dequeue with dequeueUserInfo
        // afterwards.
        return new UserIDParameter(new DeviceIDInfo(sdkVersion, appId, deviceId),getFirstUserInfo());
    }

    public UserListParameter buildUserListParameter(String userList){
        return new UserListParameter(new DeviceIDInfo(sdkVersion,appId,deviceId),userList);
    }

    public AliasParamter buildAliasParameter(){
        // getAlias peeks at the queue head and records it in mAlias, but does not remove it.
        return new AliasParamter(new DeviceIDInfo(sdkVersion,appId,deviceId),getAlias());
    }

    public ArriveReportParameter buildArriveReportParameter(String mid, String cuid, String source, ArriveReportParameter.OperateType operateType, String operateLog, Context context) {
        // Unlike the builders above, this one uses the getters, so app id, device id and push name
        // fall back to stored values. ARRIVE is sent as "1"; every other operation type is sent as
        // "2".
        ArriveReportParameter arr = new ArriveReportParameter(new DeviceIDInfo(sdkVersion, getAppId(context), getDeviceId(context)),
                new UserInfo(cuid, source), currentTimeSecondsString(), getPushName(context), PushUtils.getAppVersion(context), mid, operateType == ArriveReportParameter.OperateType.ARRIVE ? "1" : "2", operateLog,getAliasOrSaved(context));
        return arr;
    }

    /**
     * The user comes from the queue head or the last dequeued user. If that is null or has an
     * empty id, the stored user is used when there is a context. A new empty UserInfo is used only
     * when no user was found.
     */
    public AliveReportParameter buildAliveReportParameter(Context context){
        UserInfo u = getFirstUserInfo();
        if((u==null||TextUtils.isEmpty(u.getUserid()))&&context!=null){
            u = getSavedUserInfo(context);
        }
        if(u==null){
            u = new UserInfo("","");
        }
        return new AliveReportParameter(new DeviceIDInfo(sdkVersion, appId, deviceId),u,currentTimeSecondsString(),pushName,PushUtils.getAppVersion(context),getAliasOrSaved(context));
    }

    public UnCallBackMessage buildUnCallBackMessage(PushMessageModel pushMessageModel){
        UnCallBackMessage message = new UnCallBackMessage();
        message.pushMessageModel=pushMessageModel;
        return message;
    }

    public DeviceResponseInfo buildDeviceResponseInfo(int code,String codeDesc,String devid,boolean binduser,ArrayList<DeviceResponseInfo.AccessInfo> infos){
        return new DeviceResponseInfo(code,codeDesc,devid,binduser,infos);
    }

    /**
     * Stores the current currentTimeSeconds value; errors are logged and ignored.
     */
    public static void saveBindTokenTime(Context context){
        try {
            SharedPreferences prefs = PushUtils.getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(bindTokenTimeKey, currentTimeSeconds());
            editor.commit();
        } catch (Exception e) {
            PushUtils.logError(TAG, "setLastBinderTokenTime error: " + e.toString());
        }
    }

    /**
     * Returns 0 when nothing was saved, after clearBindTokenTime, or when reading fails.
     */
    public static long getBindTokenTime(Context context){
        long s = 0;
        try {
            SharedPreferences prefs = PushUtils.getPrefs(context);
            s = prefs.getLong(bindTokenTimeKey, 0);
        } catch (Exception e) {
            PushUtils.logError(TAG, "getLastBinderTokenTime error: " + e.toString());
        }
        return s;
    }

    /**
     * Writes 0 instead of removing the key, so getBindTokenTime returns the same value as when
     * nothing was saved.
     */
    public static void clearBindTokenTime(Context context){
        try {
            SharedPreferences prefs = PushUtils.getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(bindTokenTimeKey, 0);
            editor.commit();
        } catch (Exception e) {
            PushUtils.logError(TAG, "clearLastBinderTokenTime error: " + e.toString());
        }
    }

    /**
     * Stores the current alias with the time it was saved; the sent flag is left unchanged.
     */
    public void saveAlias(Context context){
        if(context==null){
            PushUtils.logError(TAG,"saveAlias context is null");
            return;
        }
        // getAlias takes the queue head, or the previous mAlias when the queue is empty.
        mAlias=getAlias();
        if(mAlias==null){//为null时，说明没有设置alias，不需要保存
            PushUtils.logError(TAG,"saveAlias alias is empty,not save");
            return;
        }
        try{
            SharedPreferences prefs = PushUtils.getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            // An empty alias is stored as it is, and any other alias is encrypted to hex, matching
            // the empty check in getSavedAlias.
            String aliasEc = mAlias.equals(noAlias)?mAlias:AesCipherUtil.encryptToHex(PushUtils.wpushKey, mAlias);
            editor.putString(aliasKey, aliasEc);
            editor.putLong(saveAliasTimeKey,currentTimeSeconds());
            editor.commit();
        }catch (Exception e){
            PushUtils.logError(TAG,"saveAlias error:"+e.toString());
        }
    }

    /**
     * Decrypts the stored hex with PushUtils.wpushKey. Returns noAlias for a null context or when
     * nothing is stored.
     */
    public String getSavedAlias(Context context){
        String ret = ParameterManager.noAlias;
        if(context==null){
            PushUtils.logError(TAG,"getSavedAlias context is null");
            return ret;
        }

        try{
            SharedPreferences prefs = PushUtils.getPrefs(context);
            ret = prefs.getString(aliasKey, ParameterManager.noAlias);
            if(!TextUtils.isEmpty(ret)) {
                ret = AesCipherUtil.decryptFromHex(PushUtils.wpushKey, ret);
            }
        }catch (Exception e){
            PushUtils.logError(TAG,"getSavedAlias error: "+e.toString());
        }
        return ret;
    }

    /**
     * 返回保存别名的时间
     */
    public long getSavedAliasTime(Context context){
        long ret=0;
        if(context==null){
            PushUtils.logError(TAG,"getSavedAliaTime context is null");
            return ret;
        }

        try{
            SharedPreferences prefs = PushUtils.getPrefs(context);
            ret = prefs.getLong(saveAliasTimeKey, 0L);
        }catch (Exception e){
            PushUtils.logError(TAG,"getSavedAliaTime error: "+e.toString());
        }
        return ret;
    }

    /**
     * 保存别名是否发送成功的标志
     */
    public void saveSendAliasSuccess(boolean success,Context context){
        if(context==null){
            PushUtils.logError(TAG,"saveSendAliasSuccess context is null");
            return;
        }
        try{
            SharedPreferences prefs = PushUtils.getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(sendAliasSuccessKey, success);
            editor.commit();
        }catch (Exception e){
            PushUtils.logError(TAG,"saveSendAliasSuccess error:"+e.toString());
        }
    }

    /**
     * Defaults to false when nothing is stored, the context is null, or reading fails.
     */
    public boolean isSendAliasSuccess(Context context){
        if(context==null){
            PushUtils.logError(TAG,"getSendAliasSucess context is null");
            return false;
        }

        boolean ret = false;
        try{
            SharedPreferences prefs = PushUtils.getPrefs(context);
            ret = prefs.getBoolean(sendAliasSuccessKey, false);
        }catch (Exception e){
            PushUtils.logError(TAG,"getSendAliasSuccess error:"+e.toString());
        }
        return ret;
    }


    /**
     * 保存用户信息以及保存用户信息的时间，同时清除保存的用户列表
     */
    public void saveUserInfo(Context context){
        if(context==null){
            PushUtils.logError(TAG,"saveUserInfo context is null");
            return;
        }
        userInfo = getFirstUserInfo();
        if(userInfo==null|| userInfo.getUserid()==null){
            PushUtils.logError(TAG,"saveUserInfo userid is empty,not save");
            return;
        }

        try{
            SharedPreferences prefs = PushUtils.getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(USERID, userInfo.getUserid());
            String source = userInfo.getSource();
            if(source==null){
                source="";
            }
            editor.putString(userSourceKey, source);
            editor.putLong(saveUserIdTimeKey,currentTimeSeconds());
            editor.remove(userListKey);
            editor.remove(saveUserListTimeKey);
            editor.commit();
        }catch (Exception e){
            PushUtils.logError(TAG,"saveUserInfo error:"+e.toString());
        }

    }

    /**
     * 删除已经保存的用户信息
     */
    public void clearStoredUserInfo(Context context) {
        // Also removes the user id sent flag; the stored user list is not touched.
        if(context==null){
            PushUtils.logError(TAG,"clearStoredUserInfo context is null");
            return ;
        }
        try{
            SharedPreferences prefs = PushUtils.getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(USERID);
            editor.remove(userSourceKey);
            editor.remove(saveUserIdTimeKey);
            editor.remove(sendUserIdSuccessKey);
            editor.commit();
        }catch (Exception e){
            PushUtils.logError(TAG,"clearStoredUserInfo error:"+e.toString());
        }
    }

    /**
     * 删除已经保存的alias
     */
    public void clearStoredAlias(Context context) {
        // Removes the alias, its save time and its sent flag in one commit.
        if(context==null){
            PushUtils.logError(TAG,"clearStoredAlias context is null");
            return ;
        }
        try{
            SharedPreferences prefs = PushUtils.getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(aliasKey);
            editor.remove(saveAliasTimeKey);
            editor.remove(sendAliasSuccessKey);
            editor.commit();
        }catch (Exception e){
            PushUtils.logError(TAG,"clearStoredAlias error:"+e.toString());
        }
    }

    /**
     * 获取保存到sp的用户信息
     */
    public UserInfo getSavedUserInfo(Context context){
        // Never returns null: a null context or a read error gives a UserInfo with the noUserId id
        // and an empty source.
        UserInfo ui = new UserInfo(noUserId,"");
        if(context==null){
            PushUtils.logError(TAG,"getSavedUserInfo context is null");
            return ui;
        }

        try{
            SharedPreferences prefs = PushUtils.getPrefs(context);
            String uid = prefs.getString(USERID,noUserId);
            String source = prefs.getString(userSourceKey,"");
            ui = new UserInfo(uid,source);
        }catch (Exception e){
            PushUtils.logError(TAG,"getSavedUserInfo error:"+e.toString());
        }
        return ui;

    }

    /**
     * 获取保存userid的时间
     */
    public long getSavedUserIdTime(Context context){
        long ret=0;
        if(context==null){
            PushUtils.logError(TAG,"getSavedUserIdTime context is null");
            return ret;
        }

        try{
            SharedPreferences prefs = PushUtils.getPrefs(context);
            ret = prefs.getLong(saveUserIdTimeKey, 0L);
        }catch (Exception e){
            PushUtils.logError(TAG,"getSavedUserId error:"+e.toString());
        }
        return ret;
    }


    /**
     * 保存userid是否发送成功的标志
     */
    public void saveSendUserIdSuccess(boolean success,Context context){
        if(context==null){
            PushUtils.logError(TAG,"saveSendUserIdSuccess context is null");
            return;
        }
        try{
            SharedPreferences prefs = PushUtils.getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(sendUserIdSuccessKey, success);
            editor.commit();
        }catch (Exception e){
            PushUtils.logError(TAG,"saveSendUserIdSuccess error:"+e.toString());
        }
    }

    /**
     * Defaults to false when nothing is stored, the context is null, or reading fails.
     */
    public boolean isSendUserIdSuccess(Context context){
        if(context==null){
            PushUtils.logError(TAG,"getSendUserIdSuccess context is null");
            return false;
        }

        boolean ret = false;
        try{
            SharedPreferences prefs = PushUtils.getPrefs(context);
            ret = prefs.getBoolean(sendUserIdSuccessKey, false);
        }catch (Exception e){
            PushUtils.logError(TAG,"getSendUserIdSuccess error:"+e.toString());
        }
        return ret;
    }

    /**
     * 保存用户列表信息以及保存用户列表信息的时间，同时清除单用户信息
     */
    public void saveUserList(Context context,String userList){
        if(context==null){
            PushUtils.logError(TAG,"saveUserList context is null");
            return;
        }

        try{
            SharedPreferences prefs = PushUtils.getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(userListKey, userList);
            editor.putLong(saveUserListTimeKey,currentTimeSeconds());

            //本地保存的userinfo不再使用
            synchronized (this) {
                userInfo=null;
                userInfoQueue.clear();
            }
            editor.remove(USERID);
            editor.remove(userSourceKey);
            editor.remove(saveUserIdTimeKey);
            editor.commit();
        }catch (Exception e){
            PushUtils.logError(TAG,"saveUserInfos error:"+e.toString());
        }
    }

    /**
     * Returns an empty string when no list is stored or the context is null.
     */
    public String getSavedUserList(Context context){
        String ret = "";
        if(context==null){
            PushUtils.logError(TAG,"getSavedUserList context is null");
            return ret;
        }

        try{
            SharedPreferences prefs = PushUtils.getPrefs(context);
            ret = prefs.getString(userListKey, "");
        }catch (Exception e){
            PushUtils.logError(TAG,"getSavedUserList error:"+e.toString());
        }
        return ret;
    }

    /**
     * 获取保存用户列表的时间
     */
    public long getSavedUserListTime(Context context){
        long ret=0;
        if(context==null){
            PushUtils.logError(TAG,"getSavedUserListTime context is null");
            return ret;
        }

        try{
            SharedPreferences prefs = PushUtils.getPrefs(context);
            ret = prefs.getLong(saveUserListTimeKey, 0L);
        }catch (Exception e){
            PushUtils.logError(TAG,"getSavedUserListTime error:"+e.toString());
        }
        return ret;
    }

    /**
     * get time as second
     */
    private static String currentTimeSecondsString() {
        Calendar calendar = Calendar.getInstance();
        TimeZone zone = TimeZone.getDefault();
        return String.valueOf((calendar.getTimeInMillis() - zone.getRawOffset()) / 1000);
    }

    /**
     * Same calculation as currentTimeSecondsString, returned as a long; used for all stored save
     * times.
     */
    public static long currentTimeSeconds(){
        Calendar calendar = Calendar.getInstance();
        TimeZone zone = TimeZone.getDefault();
        return (calendar.getTimeInMillis()-zone.getRawOffset())/1000;
    }

    /**
     * Returns the cached key when it is non-empty. Otherwise it reads the stored encrypted key. If
     * that is empty, the app key becomes the security key and parseSecurityKey returns at once. If
     * it is not empty, parseSecurityKey replaces securityKey when decryption and parsing succeed.
     * A value that ends up non-empty is cached for later calls.
     */
    public String getSecurityKey(Context context) {
        if (!TextUtils.isEmpty(securityKey)) {
            return securityKey;
        }

        try {
            String key = null;
            if (context != null) {
                try {
                    SharedPreferences prefs = PushUtils.getPrefs(context);
                    key = prefs.getString(encryptedKeyPrefKey, "");
                } catch (Exception e) {
                    PushUtils.logError(TAG, "get key from sp error: " + e.toString());
                }
            }
            if (TextUtils.isEmpty(key)) {
                securityKey = ParameterManager.getInstance().getAppKey(context);
            }
            parseSecurityKey(key,context);
        } catch (Exception e) {
            PushUtils.logError(TAG, "getSecurityKey error:" + e.toString());
        }
        return securityKey;
    }

    /**
     * 解析安全key：用appkey解密后反转，前16位为key，其余为key index
     */
    public void parseSecurityKey(String key, Context context) {
        // Decrypts key with the app key as the password and mode 0, then reverses the text. The
        // first 16 characters become securityKey and the rest must parse as an int, which becomes
        // encryptKeyIndex. Example: the text "21PONMLKJIHGFEDCBA" reverses to
        // "ABCDEFGHIJKLMNOP12", giving the key "ABCDEFGHIJKLMNOP" and index 12.
        if(context==null){
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            byte[] bs = AesStringCipher.decryptWithMode(ParameterManager.getInstance().getAppKey(context), key, 0);
            if (bs == null) {
                return;
            }
            String decrypted = new String(bs);
            StringBuilder builder = new StringBuilder(decrypted);
            String reversed = builder.reverse().toString();
            // At least one character must follow the 16-character key to hold the index, so 16
            // characters or fewer are rejected.
            if (reversed.length() <= 16) {
                PushUtils.logError(TAG, "key length is error");
                return;
            }
            String keyIndex = reversed.substring(16);
            String realKey = reversed.substring(0, 16);
            // The index is parsed before the key is assigned, so a non-numeric index throws into
            // the catch and leaves both encryptKeyIndex and securityKey unchanged.
            ParameterManager.encryptKeyIndex = Integer.parseInt(keyIndex);
            securityKey = realKey;
        } catch (Exception e) {
            PushUtils.logError(TAG, e.toString());
        }
    }

    /**
     * Only stores the key. Once securityKey is cached, getSecurityKey keeps returning it; a new
     * key takes effect after parseSecurityKey is called with it.
     */
    public void saveEncryptedKey(String key, Context context) {
        if(context==null){
            return;
        }
        try {
            SharedPreferences prefs = PushUtils.getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(encryptedKeyPrefKey, key);
            editor.commit();
        } catch (Exception e) {
            PushUtils.logError(TAG, "set enc key to sp error: " + e.toString());
        }
    }

    public void setUserInfoList(List<UserInfo> list) {
        userInfoList = list;
    }

    public List<UserInfo> getUserInfoList() {
        return userInfoList;
    }

    /**
     * 优先使用当前的alias，如果获取不到，则获取保存到sp的alias
     */
    public String getAliasOrSaved(Context context) {
        // A null or empty alias from the queue or mAlias falls back to the stored alias when there
        // is a context.
        String alias = getAlias();
        if (TextUtils.isEmpty(alias) && context!=null) {
            alias = getSavedAlias(context);
        }
        return alias;
    }

    /**
     *  检查服务端返回的appid和本地的appid是否匹配
     */
    public boolean checkAppIdMatch(Context context,String responseAppId){
        // A mismatch is reported only when both ids are non-empty and differ; a missing id on
        // either side counts as a match.
        boolean match=true;
        String localAppid = getAppId(context);
        if(!TextUtils.isEmpty(responseAppId) && !TextUtils.isEmpty(localAppid)&&!responseAppId.equals(localAppid)){
            match=false;
            PushUtils.logError(TAG, "服务端提供的appid: "+responseAppId+",本地appid: "+localAppid);
        }
        return match;
    }

    /**
     * Accepts "xg" besides the five types that isSupportPush checks; brand must be non-null.
     */
    public static boolean isSupportedBrand(String brand) {
        return brand.equalsIgnoreCase("xg") || brand.equalsIgnoreCase("mi") || brand.equalsIgnoreCase("oppo") || brand.equalsIgnoreCase("gt") || brand.equalsIgnoreCase("vivo") || brand.equalsIgnoreCase("hw");
    }

    /**
     * Adds a token for each channel that is supported in the access list and has a non-null token,
     * in the order mi, gt, oppo, vivo, hw. An empty token is still sent, and a result with no
     * tokens is an empty list, not null.
     */
    private ArrayList<TokenParameter.TokenInfo> buildTokenInfos() {
        ArrayList<TokenParameter.TokenInfo> tokenInfos = new ArrayList<TokenParameter.TokenInfo>();
        if (isMiSupported() && miToken != null) {
            tokenInfos.add(new TokenParameter.TokenInfo("mi", miToken));
        }
        if (isGtSupported() && gtToken != null) {
            tokenInfos.add(new TokenParameter.TokenInfo("gt", gtToken));
        }
        if (isOppoSupported() && oppoToken != null) {
            tokenInfos.add(new TokenParameter.TokenInfo("oppo", oppoToken));
        }
        if (isVivoSupported() && vivoToken != null) {
            tokenInfos.add(new TokenParameter.TokenInfo("vivo", vivoToken));
        }
        if (isHwSupported() && hwToken != null) {
            tokenInfos.add(new TokenParameter.TokenInfo("hw", hwToken));
        }
        return tokenInfos;
    }
}
