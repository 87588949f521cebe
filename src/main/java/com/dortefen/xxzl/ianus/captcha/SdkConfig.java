/*
 * Holds the SDK's per-app configuration. The instance is a singleton that initConfig fills with
 * the application context and package details. initConfig checks the stored init code and asks
 * CaptchaManager to fetch a new one when it is missing, more than a day old or invalid.
 * verifyConfig decrypts a code and fills the ty, yd and lt id and key fields that the getters
 * return. saveConfig stores a code only when it verifies.
 */
package com.dortefen.xxzl.ianus.captcha;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortefen.xxzl.ianus.Ianus;

import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkConfig {
    /**
     * Created eagerly; fields stay null until initConfig and a successful verifyConfig have run.
     */
    private static SdkConfig instance = new SdkConfig();
    private String tyAppId;
    private String tyAppKey;

    private String ltAppId;
    private String ltAppKey;
    private String ydAppId;
    private String ydAppKey;

    private String appLabel;
    private String packageName;
    private String versionName;
    private String versionCode;

    private Context context;

    public static SdkConfig getInstance() {
        return instance;
    }

    public static String getSignatureMd5(Context mContext) {
        if (mContext == null) {
            return "";
        }
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Hashes only the first signing certificate. The result is 32 lower-case hex
            // characters, or "" for a null context or an unknown package.
            return md5(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    //返回字符串的md5哈希值
    public static String md5(byte[] bytes) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(bytes);
            byte[] bs = digest.digest();
            return toHex(bs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 转为16进制字符串
    public static String toHex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (byte b : data) { // 逐字节变为16进制字符串
            int v = b & 0xff;
            // sb.append(0) appends the character "0". So a byte of 5 becomes "05", while 0xAB
            // gives "ab" in lower case, unlike the upper-case AesCrypto.toHex.
            if (v < 16) { // 小于16前面补一位0
                sb.append(0);
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /**
     * If the package cannot be found, all four fields stay null.
     */
    private void loadAppInfo() {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            String name = String.valueOf(pm.getApplicationLabel(appInfo));

            this.appLabel = name;
            this.versionCode = String.valueOf(pi.versionCode);
            this.versionName = pi.versionName;
            this.packageName = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String encode(String str) {
        return Ianus.getInstance().encode(str);
    }

    /**
     * 基础SDK初始化方法，加载本地缓存的初始化码，并与本地的device id信息进行比对
     * @param context
     */
    public void initConfig(Context context, String storeId) {
        // Must run before saveConfig, getDeviceIds or getSmartId, which all use this context.
        this.context = context.getApplicationContext();
        loadAppInfo();

        String cachedCode = AuthConfig.get(context).getCode();

        String verifyCode = AuthConfig.get(context).getVerifyCode();

        long lastInitTime = AuthConfig.get(context).getLastInitTime();
        boolean needReInit = false;

        // Checks run in order: an empty code, then an age over 86,400,000 ms (24 hours), then a
        // failed decrypt or verify; any one of them triggers a fetch.
        if (TextUtils.isEmpty(cachedCode)) {
            // 尚未初始化过
            needReInit = true;
        } else if (System.currentTimeMillis() - lastInitTime > 24 * 60 * 60 * 1000) {
            // 缓存已过期
            needReInit = true;
        } else if (!verifyConfig(verifyCode, cachedCode)) {
            // 响应非法
            needReInit = true;
        }

        // initConfig only calls fetchStoreCode here; the fields are filled when a code is verified
        // through saveConfig or verifyConfig.
        if (needReInit) {
            // 需要再次初始化
            CaptchaManager.getInstance(context).fetchStoreCode(storeId);
        }
    }

    /**
     * 保存sdk的初始化码信息
     * @param verifyCode
     * @param code
     */
    public void saveConfig(String verifyCode, String code) {
        // Verifying also loads the id and key fields. Storing is skipped when initConfig has not
        // set a context, but the fields are loaded anyway.
        if (verifyConfig(verifyCode, code)) {
            if (context != null) {
                AuthConfig.get(context).setCode(code);
                AuthConfig.get(context).setLastInitTime(System.currentTimeMillis());
                AuthConfig.get(context).setVerifyCode(verifyCode);
            }
        }
    }

    /**
     * 校验sdk初始化码的信息
     * @param verifyCode   服务器返回
     * @param code   缓存的初始化码
     * @return
     */
    public synchronized boolean verifyConfig(String verifyCode, String code) {

        // The encoded verify code supplies characters 8 to 23 as the AES key and IV, provided it
        // is at least 32 characters long.
        String key = Ianus.getInstance().encode(verifyCode);

        String iv = AesCrypto.extractIv(key);

        // A null result, from a failed decrypt, makes the JSONObject constructor throw, and the
        // catch returns false.
        String content = AesCrypto.decrypt(iv, code);

        try {
            JSONObject object = new JSONObject(content);
            JSONArray array = object.optJSONArray("sdkConfig");
            if(array == null || array.length() == 0){
                return false;
            }

            // Cleared before parsing so that values from an earlier code do not survive. When a
            // type appears more than once, the last entry wins, and unknown types are ignored.
            tyAppId = tyAppKey = ydAppId = ydAppKey = ltAppId = ltAppKey = null;
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                String type = obj.optString("type");
                String appId = obj.optString("appId");
                String appKey = obj.optString("appKey");
                if("ty".equals(type)){
                    tyAppId = appId;
                    tyAppKey = appKey;
                }else if("yd".equals(type)){
                    ydAppId = appId;
                    ydAppKey = appKey;
                }else if("lt".equals(type)){
                    ltAppId = appId;
                    ltAppKey = appKey;
                }

            }

            // Only the lt key and the ty and yd ids are required. When this check fails, the
            // fields keep whatever partial values were parsed.
            if(TextUtils.isEmpty(ltAppKey) || TextUtils.isEmpty(tyAppId) || TextUtils.isEmpty(ydAppId)){
                return false;
            }

            return true;
        }
        catch (Throwable ex) {
            // Any failure, including a null array element, counts as an invalid code.
            return false;
        }
    }

    public String getYdAppId() {
        return ydAppId;
    }

    public String getTyAppId() {
        return tyAppId;
    }

    public String getYdAppKey() {
        return ydAppKey;
    }


    public String getTyAppKey() {
        return tyAppKey;
    }

    public String getDeviceIds() {
        return DeviceIdStore.getDeviceIds(context);
    }

    public String getSmartId() {
        return DeviceIdStore.getSmartId(context);
    }

    public String getLtAppId() {
        return ltAppId;
    }

    public String getLtAppKey() {
        return ltAppKey;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppLabel() {
        return appLabel;
    }
}
