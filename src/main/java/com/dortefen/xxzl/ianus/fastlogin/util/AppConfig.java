/*
 * Singleton holding the host app's package details, a store id derived from the package name and
 * signing certificate, and the app ids and keys for three operator types read from an encrypted
 * config. init loads package info, derives the store id, then fills the operator keys from a cache
 * younger than one day or else from a server request whose listener decrypts, stores and caches
 * the result. Callers block on a ReentrantLock condition until notifyInitDone re-initialises the
 * registered OperatorAuth providers and signals, or until the timeout in seconds passes; a
 * still-incomplete config then yields result code 1.
 */
package com.dortefen.xxzl.ianus.fastlogin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.dortefen.xxzl.ianus.fastlogin.IanusV2CallBack;
import com.dortefen.xxzl.ianus.fastlogin.cache.ConfigCache;
import com.dortefen.xxzl.ianus.fastlogin.net.ConfigManager;
import com.dortefen.xxzl.ianus.fastlogin.net.ConfigTask;
import com.dortefen.xxzl.ianus.fastlogin.auth.AuthManager;
import com.dortefen.xxzl.ianus.fastlogin.auth.OperatorAuth;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig {
    private static final String TAG = "d";
    private static AppConfig instance = new AppConfig();
    private Signature signature;
    private String appLabel;
    private String versionCode;
    private String versionName;
    private String packageName;
    private Context context;

    private String tyAppKey;
    private String tyAppId;
    private String ydAppKey;
    private String ydAppId;
    private String ltAppId;
    private String ltAppKey;

    private String storeId;
    private ConfigTask.ConfigListener configCallback;
    private Lock lock = new ReentrantLock();
    private Condition initDone = lock.newCondition();

    public static AppConfig getInstance() {
        return instance;
    }

    private void initConfigs(int timeOut, final IanusV2CallBack callback) {
        if (needsConfigRefresh()) {
            Logger2.logDebug(TAG, "initConfigs: need");

            final String cacheValue = ConfigCache.getInstance(context).getConfigData();
            final String cacheKey = ConfigCache.getInstance(context).getConfigKey();
            final long lastUpdateTime = ConfigCache.getInstance(context).getUpdateTime();

            // Runs from ConfigManager with the server's key and encrypted data; after updateKey
            // returns, waiters are signalled whether or not the data was accepted, so a bad reply
            // ends the wait early and the later needsConfigRefresh check reports failure.
            configCallback = new ConfigTask.ConfigListener() {
                @Override
                public void onFinish(String cfgKey, String data) {
                    Logger2.logDebug(TAG, "onFinish: key " + cfgKey);
                    Logger2.logDebug(TAG, "onFinish: data " + data);
                    updateKey(cfgKey, data);
                    notifyInitDone();
                }
            };

            // 如果缓存存在并且未过期（一天），从缓存中获取
            if (!TextUtils.isEmpty(cacheValue) && System.currentTimeMillis() - lastUpdateTime <= 86400000L &&
                    parseOperatorConfigs(cacheKey, cacheValue)) {
                //直接使用
                notifyInitDone();
            } else {
                //从服务器获取
                Logger2.logDebug(TAG, "initConfigs: from server");

                // The lock is held from before the request until await releases it, so a listener
                // on another thread blocks in notifyInitDone and cannot signal before this thread
                // waits; waitForInit re-locks the same reentrant lock and await releases both
                // holds.
                lock.lock();
                try {
                    ConfigManager.getInstance(context).requestConfig(storeId, configCallback);
                    waitForInit(timeOut);
                } finally {
                    lock.unlock();
                }
                // Rechecks after the wait ends by signal or timeout; on the cache path and on
                // success the callback is never called.
                if (needsConfigRefresh()) {
                    Logger2.logDebug(TAG, "faild to get cfg from server time out");
                    callback.onResult(1, "拉取服务配置失败，请检查网络与服务器是否正常", null, null);
                }
            }
        } else {
            Logger2.logDebug(TAG, "initConfigs: no need");
        }
    }

    /**
     * Derives the AES key as sign(key) cut to its middle 16 characters, decrypts data and copies
     * appId and appKey from each sdkConfig entry whose type is ty, yd or lt; other types are
     * skipped and fields missing from this payload keep earlier values. Success needs only
     * ltAppKey, tyAppId and ydAppId to be non-empty, fewer than the six fields needsConfigRefresh
     * tests. Any failure, including a null decrypt result or a non-object entry, is caught and
     * returns false.
     */
    private synchronized boolean parseOperatorConfigs(String key, String data) {
        Logger2.logDebug(TAG, "initOpertatorAppKeys: start");
        key = sign(key);
        String originJsonStr = AesCrypto.decryptAes(AesCrypto.sliceKeyMiddle(key), data);
        Logger2.logDebug(TAG, "initOpertatorAppKeys: cfg key " + key);
        Logger2.logDebug(TAG, "initOpertatorAppKeys: cfg data " + originJsonStr);
        try {
            JSONArray sdkConfigJsonArray = new JSONObject(originJsonStr).optJSONArray("sdkConfig");
            if (sdkConfigJsonArray == null || sdkConfigJsonArray.length() == 0) {
                Logger2.logDebug(TAG, "initOpertatorAppKeys: fail to get config");
                return false;
            } else {
                for (int i = 0; i < sdkConfigJsonArray.length(); i++) {
                    JSONObject obj = sdkConfigJsonArray.optJSONObject(i);
                    String type = obj.optString("type");
                    String appId = obj.optString("appId");
                    String appKey = obj.optString("appKey");
                    if ("ty".equals(type)) {
                        tyAppId = appId;
                        tyAppKey = appKey;
                    } else if ("yd".equals(type)) {
                        ydAppId = appId;
                        ydAppKey = appKey;
                    } else if ("lt".equals(type)) {
                        ltAppId = appId;
                        ltAppKey = appKey;
                    }
                }
                Logger2.logDebug(TAG, "initOpertatorAppKeys: end");
                return !(TextUtils.isEmpty(ltAppKey) || TextUtils.isEmpty(tyAppId) || TextUtils.isEmpty(ydAppId));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger2.logDebug(TAG, "initOpertatorAppKeys: fail to get config");
            return false;
        }
    }

    /**
     * Stores and returns the MD5 hex of the package name, the signature's MD5 hex and a fixed
     * suffix, so the id changes with either the package or the signing certificate.
     */
    private String initStoreId(String packageName, String md5) {
        String origin = packageName + md5 + "HqwIqwpcRewCtt";
        storeId = Md5Util.md5(origin.getBytes());
        Logger2.logDebug(TAG, "initStoreId: " + storeId);
        return storeId;
    }

    private boolean needsConfigRefresh() {
        return TextUtils.isEmpty(tyAppId)
                || TextUtils.isEmpty(tyAppKey)
                || TextUtils.isEmpty(ltAppId)
                || TextUtils.isEmpty(ltAppKey)
                || TextUtils.isEmpty(ydAppKey)
                || TextUtils.isEmpty(ydAppId);
    }

    /**
     * Providers are initialised before the signal because OperatorAuthHandler.init copies the lt
     * credentials that parseOperatorConfigs has just set; ids 1 to 3 that AuthManager does not
     * return are skipped.
     */
    private void notifyInitDone() {
        int[] providers = new int[]{1, 2, 3};
        for (int provider : providers) {
            OperatorAuth auth = AuthManager.getInstance().getProvider(provider);
            if (auth != null) {
                auth.init(context);
            }
        }

        Logger2.logDebug(TAG, "initOperators: try lock");
        lock.lock();
        initDone.signalAll();
        lock.unlock();
        Logger2.logDebug(TAG, "initOperators: end");
    }

    /**
     * Reads label, version and package name, then queries again with GET_SIGNATURES and keeps only
     * the first signature; if the lookup fails the fields keep their previous values.
     */
    private void loadPackageInfo() {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            ApplicationInfo applicationInfo = manager.getApplicationInfo(context.getPackageName(), 0);
            appLabel = String.valueOf(manager.getApplicationLabel(applicationInfo));
            versionCode = String.valueOf(info.versionCode);
            versionName = info.versionName;
            packageName = info.packageName;
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signature = info.signatures[0];

            Logger2.logDebug(TAG, "initPackageInfo: app signature "+ signature.toCharsString());
            Logger2.logDebug(TAG, "initPackageInfo: package name "+ packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the lowercase 32-character MD5 hex of key followed by the signature's MD5 hex, so
     * loadPackageInfo must have set signature first; parseOperatorConfigs cuts this to 16
     * characters for AES.
     */
    public String sign(String key) {
        String originKey;
        originKey = key + Md5Util.md5(signature.toByteArray());
        Logger2.logDebug("sign", originKey);
        return Md5Util.md5(originKey.getBytes());

    }

    /**
     * Waits at most timeOut seconds for signalAll; an interrupt is printed and ends the wait
     * early, and the caller cannot tell which case happened.
     */
    public void waitForInit(int timeOut) {
        Logger2.logDebug(TAG, "waitForInitEnd: start thread id " + Thread.currentThread().getId());
        lock.lock();
        try {
            initDone.await(timeOut, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        lock.unlock();
        Logger2.logDebug(TAG, "waitForInitEnd: end");
    }

    public void init(Context context, int timeOut, IanusV2CallBack callback) {
        Logger2.logDebug(TAG, "init: start");
        // Only the first non-null context is kept; later calls reuse it but still reload package
        // info and rerun the config check, which returns at once when all six values are present.
        if (this.context == null) {
            this.context = context;
        }
        loadPackageInfo();
        initStoreId(packageName, Md5Util.md5(signature.toByteArray()));
        initConfigs(timeOut, callback);
        Logger2.logDebug(TAG, "init: end");
    }

    public void updateKey(String ssKey, String cfgData) {
        Logger2.logDebug(TAG, "updateKey: start");
        // Cache writes happen only when the payload parses, so a rejected server reply does not
        // replace a cached config; the encrypted data and its key are stored and are decrypted
        // again through sign on the next start.
        if (parseOperatorConfigs(ssKey, cfgData) && context != null) {
            ConfigCache.getInstance(context).saveConfigData(cfgData);
            ConfigCache.getInstance(context).saveUpdateTime(System.currentTimeMillis());
            ConfigCache.getInstance(context).saveConfigKey(ssKey);
            Logger2.logDebug(TAG, "updateKey: end");
        } else {
            Logger2.logDebug(TAG, "updateKey: end1");
        }
    }

    public String getYdAppId() {
        return ydAppId;
    }

    public String getYdAppKey() {
        return ydAppKey;
    }

    public String getTyAppId() {
        return tyAppId;
    }

    public String getTyAppKey() {
        return tyAppKey;
    }

    public String getLtAppId() {
        return ltAppId;
    }

    public String getLtAppKey() {
        return ltAppKey;
    }

    public String getStoreId() {
        return storeId;
    }

    public Context getContext() {
        return context;
    }
}
