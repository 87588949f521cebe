/*
 * Static key-value store for login, binding and profile state, backed by one private
 * SharedPreferences file named by LoginParamsContract.PREFS_NAME. init must run first, because it
 * keeps the context that getPrefs uses on every read and write. Each typed accessor pairs a fixed
 * key with one of the saveX or getX primitives, and the per-key defaults differ, e.g. sync true,
 * gender -1, login type 1. The primitives catch every exception: writes log and drop the value,
 * and reads log and return the caller's default, which is also what happens before init.
 */
package com.dortefen.loginsdk.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.utils.UrlUtils;

public class LoginPrefs {
    /**
     * Holds the application context rather than the caller's, so a stored Activity is not kept
     * alive by this static field.
     */
    private static Context appContext;

    /**
     * A null context throws here, because getApplicationContext is called on it directly.
     */
    public static void init(@NonNull Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setUserId(String value) {
        saveString("USERID", value);
    }

    public static String getUserId() {
        return getString("USERID", "");
    }

    public static void setUserName(String value) {
        saveString("USERNAME", value);
    }

    public static String getUserName() {
        return getString("USERNAME", "");
    }

    public static void setMd5Password(String value) {
        saveString("MD5PWD", value);
    }

    public static String getMd5Password() {
        return getString("MD5PWD", "");
    }

    public static void setPpu(String value) {
        saveString("ppu", value);
    }

    public static String getPPU() {
        return getString("ppu", "");
    }


    /**
     * Defaults to true, so sync counts as needed until something stores false.
     */
    public static boolean isNeedSync() {
        return getBoolean("state_need_sync", true);
    }

    public static void setNeedSync(boolean value) {
        saveBoolean("state_need_sync", value);
    }


    public static String getCookieId() {
        return getString("cookie_id_58", "");
    }

    public static void setCookieId(String value) {
        saveString("cookie_id_58", value);
    }

    /**
     * Non-empty heads are stored in https form. An empty value is stored as is, and a null value
     * passed to putString removes the key, as SharedPreferences defines.
     */
    public static void setUserHead(String userHead) {
        if (TextUtils.isEmpty(userHead)) {
            saveString("bind_head", userHead);
        } else {
            saveString("bind_head", UrlUtils.ensureHttps(userHead));
        }
    }

    /**
     * Returns null rather than "" when nothing is stored. ensureHttps runs again so values written
     * under this key through saveStringByKey or saveValue come back in the same form.
     */
    public static String getUserHead() {
        String userHead = getString("bind_head", "");
        if (TextUtils.isEmpty(userHead)) {
            return null;
        }
        return UrlUtils.ensureHttps(userHead);
    }

    public static void setTicket(String value) {
        saveString("ticket", value);
    }

    public static String getTicket() {
        return getString("ticket", "");
    }

    public static void setNickName(String userNickName) {
        saveString("NICKNAME", userNickName);
    }

    public static String getNickName() {
        return getString("NICKNAME", "");
    }

    public static void setUserPhone(String value) {
        saveString("user_phone", value);
    }

    public static String getUserPhone() {
        return getString("user_phone", "");
    }

    public static void setGender(int gender) {
        saveInt("user_gender", gender);
    }

    /**
     * -1 stands for no gender stored.
     */
    public static int getGender() {
        return getInt("user_gender", -1);
    }

    public static void setUserBirthday(String value) {
        saveString("user_birthday", value);
    }

    public static String getUserBirthday() {
        return getString("user_birthday", "");
    }

    public static String getRememberUserPhone() {
        return getString("remember_userphone", "");
    }

    public static void setRememberUserPhone(String value) {
        saveString("remember_userphone", value);
    }

    public static String getRememberUserPassword() {
        return getString("remember_userpassword", "");
    }

    public static void setRememberUserPassword(String value) {
        saveString("remember_userpassword", value);
    }

    public static boolean isLogin() {
        return getBoolean("ISLOGIN", false);
    }

    public static void setLogin(boolean isLogin) {
        saveBoolean("ISLOGIN", isLogin);
    }

    public static void setLoginOnceFlag(boolean login_once_flag) {
        saveBoolean("login_once_flag", login_once_flag);
    }

    public static boolean isLoginOnce() {
        return getBoolean("login_once_flag", false);
    }

    public static void setHomeFinanceLogin(String homeFinanceLogin) {
        saveString("home_finance_login", homeFinanceLogin);
    }

    public static String getHomeFinanceLogin() {
        return getString("home_finance_login", "");
    }

    public static void setHomeFinanceRegiste(String homeFinanceRegiste) {
        saveString("home_finance_registe", homeFinanceRegiste);
    }

    public static String getHomeFinanceRegiste() {
        return getString("home_finance_registe", "");
    }

    public static String getHomeFinanceLoginAction() {
        return getString("home_finance_login_action", "");
    }

    public static void setHomeFinanceLoginAction(String homeFinanceLoginAction) {
        saveString("home_finance_login_action", homeFinanceLoginAction);
    }

    public static void setGetBind(boolean getBind) {
        saveBoolean("get_bind", getBind);
    }

    public static boolean isGetBind() {
        return getBoolean("get_bind", false);
    }

    public static void setQQBind(boolean isBinded) {
        saveBoolean("loginsdk_bind_qq", isBinded);
    }

    public static boolean getQQBindState() {
        return getBoolean("loginsdk_bind_qq", false);
    }

    public static void setWxBind(boolean isBinded) {
        saveBoolean("loginsdk_bind_wx", isBinded);
    }

    public static boolean getWxBindState() {
        return getBoolean("loginsdk_bind_wx", false);
    }

    public static void setSinaBind(boolean isBinded) {
        saveBoolean("bind_sina", isBinded);
    }

    public static boolean getSinaBindState() {
        return getBoolean("bind_sina", false);
    }

    public static void setTelFeedbackKey(boolean telFeedbackKey) {
        saveBoolean("tel_feedback_key", telFeedbackKey);
    }

    public static boolean isTelFeedbackKey() {
        return getBoolean("tel_feedback_key", false);
    }

    public static boolean isBindPoints() {
        return getBoolean("bind_points", false);
    }

    public static void setBindPoints(boolean isBindPoints) {
        saveBoolean("bind_points", isBindPoints);
    }

    public static void setBindPlat(String plat) {
        saveString("bind_plat", plat);
    }

    public static String getBindPlat() {
        return getString("bind_plat", "");
    }

    public static void setTelBind(boolean isBinded) {
        saveBoolean("loginsdk_bind_tel", isBinded);
    }

    public static boolean getTelBindState() {
        return getBoolean("loginsdk_bind_tel", false);
    }

    public static String getGoldText() {
        return getString("gold_text", "");
    }

    public static void setGoldText(String goldText) {
        saveString("gold_text", goldText);
    }

    /**
     * There is no typed getter here; the value is readable through getStringByKey("gold_count").
     */
    public static void setGoldCount(String goldCount) {
        saveString("gold_count", goldCount);
    }

    /**
     * Readable only through getInt("recuit_flag", ...), since no typed getter exists in this
     * class.
     */
    public static void setRecuitFlag(int flag) {
        saveInt("recuit_flag", flag);
    }

    public static void setLoginPlat(String loginPlat) {
        saveString("login_plat", loginPlat);
    }

    public static String getLoginPlat() {
        return getString("login_plat", "");
    }

    public static String getLat() {
        return getString("lat", "");
    }

    public static void setLat(String lat) {
        saveString("lat", lat);
    }

    public static String getLon() {
        return getString("lon", "");
    }

    public static void setLon(String lon) {
        saveString("lon", lon);
    }

    /**
     * Works on the same file as the typed accessors. A key holding a non-String value makes
     * getString throw ClassCastException, which is caught, so the result is "".
     */
    public static String getStringByKey(String key) {
        return getString(key, "");
    }

    public static void saveStringByKey(String key, String value) {
        saveString(key, value);
    }


    public static String getImAnimyLoginUserId() {
        return getString("IM_ANIMY_LOGIN_USERID_KEY", "");
    }

    public static void setImAnimyLoginUserId(String userId) {
        saveString("IM_ANIMY_LOGIN_USERID_KEY", userId);
    }

    public static void setHybridCityName(String cityName) {
        saveString("hybrid_city_name", cityName);
    }

    public static String getHybridCityName() {
        return getString("hybrid_city_name", "");
    }


    public static void setHybridCityId(String cityId) {
        saveString("hybrid_city_id", cityId);
    }

    public static void setLoginType(int type) {
        saveInt("loginType", type);
    }

    /**
     * Defaults to 1 when no login type has been stored.
     */
    public static int getLoginType() {
        return getInt("loginType", 1);
    }

    public static String getHybridCityId() {
        return getString("hybrid_city_id", "");
    }


    public static void setWubaGanjiUniqueId(String uniqueId) {
        saveString("wubaganji_uniqueid", uniqueId);
    }

    public static String getWubaGanjiUniqueId() {
        return getString("wubaganji_uniqueid", "");
    }

    public static void setDeviceId(String deviceId) {
        saveString("device_id", deviceId);
    }

    public static String getDeviceId() {
        return getString("device_id", "");
    }

    public static void setImei(String imei) {
        saveString("imei", imei);
    }

    public static String getImei() {
        return getString("imei", "");
    }

    public static void setRememberPassword(boolean isChecked) {
        saveBoolean("login_is_remember_password", isChecked);
    }

    /**
     * Defaults to true when nothing has been saved.
     */
    public static boolean isRememberPassword(Context mContext) {
        return getBoolean("login_is_remember_password", true);
    }

    public static String getRememberUsername() {
        return getString("remember_username", "");
    }

    public static void setRememberUsername(String username) {
        saveString("remember_username", username);
    }


    public static void setFinanceUserPhone(String financeUserPhone) {
        saveString("finance_user_phone", financeUserPhone);
    }

    public static String getFinanceUserPhone() {
        return getString("finance_user_phone", "");
    }

    public static boolean isVip() {
        return getBoolean("is_vip", false);
    }

    public static void setVip(boolean isVip) {
        saveBoolean("is_vip", isVip);
    }

    public static boolean hasMoney() {
        return getBoolean("has_money", false);
    }

    public static void setHasMoney(boolean hasMoney) {
        saveBoolean("has_money", hasMoney);
    }

    public static boolean isQianGui() {
        return getBoolean("is_qiangui", false);
    }

    public static void setQianGui(boolean isQianGui) {
        saveBoolean("is_qiangui", isQianGui);
    }

    public static String getLoginDeviceId() {
        return getString("login_device_id", "");
    }

    public static void setLoginDeviceId(String deviceId) {
        saveString("login_device_id", deviceId);
    }

    /**
     * 保存支持类型的值
     */
    public static void saveValue(String key, Object value) {
        // Dispatches on the runtime type. Integer and Long are stored as different types, so 5 and
        // 5L must be read back with getInt and getLong respectively; null and any other type match
        // no branch, are logged and store nothing.
        if (value instanceof String) {
            saveString(key, (String) value);
        } else if (value instanceof Integer) {
            saveInt(key, (Integer) value);
        } else if (value instanceof Long) {
            saveLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            saveBoolean(key, (Boolean) value);
        } else {
            LOGGER.log("Unsupported type");
        }
    }


    /**
     * Looked up on every call; the platform returns one shared instance per file name within a
     * process, so reads see earlier writes.
     */
    private static SharedPreferences getPrefs() {
        return appContext.getSharedPreferences(LoginParamsContract.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A fresh editor per call means each save commits only its own single change.
     */
    private static SharedPreferences.Editor getPrefsEditor() {
        return getPrefs().edit();
    }

    /**
     * apply updates the in-memory map at once and writes to disk in the background. Exceptions
     * such as a missing init are logged and swallowed, so callers get no signal that the write was
     * lost.
     */
    public static void saveString(final String alias, final String value) {
        try {
            getPrefsEditor().putString(alias, value).apply();
        } catch (Exception ignore) {
            LOGGER.log("saveString-err", ignore);
        }
    }

    public static void saveInt(final String key, final int value) {
        try {
            getPrefsEditor().putInt(key, value).apply();
        } catch (Exception ignore) {
            LOGGER.log("saveInt-err", ignore);
        }
    }

    public static void saveLong(final String key, final long value) {
        try {
            getPrefsEditor().putLong(key, value).apply();
        } catch (Exception ignore) {
            LOGGER.log("saveLong-err", ignore);
        }
    }

    public static void saveBoolean(final String key, final boolean value) {
        try {
            getPrefsEditor().putBoolean(key, value).apply();
        } catch (Exception ignore) {
            LOGGER.log("saveBoolean-err", ignore);
        }
    }

    /**
     * Returns defaultValue on any exception, including a key stored with a non-String type.
     */
    public static String getString(String alias, String defaultValue) {
        try {
            return getPrefs().getString(alias, defaultValue);
        } catch (Exception ignore) {
            LOGGER.log("saveBoolean-err", ignore);
            return defaultValue;
        }
    }

    /**
     * As with getString, a type mismatch or missing init yields the default.
     */
    public static int getInt(String key, int defaultValue) {
        try {
            return getPrefs().getInt(key, defaultValue);
        } catch (Exception ignore) {
            LOGGER.log("getInt-err", ignore);
            return defaultValue;
        }
    }

    public static long getLong(String key, long defaultValue) {
        try {
            return getPrefs().getLong(key, defaultValue);
        } catch (Exception ignore) {
            LOGGER.log("getLong-err", ignore);
            return defaultValue;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            return getPrefs().getBoolean(key, defaultValue);
        } catch (Exception ignore) {
            LOGGER.log("getBoolean-err", ignore);
            return defaultValue;
        }
    }

    /**
     * Deletes the key, so later typed reads fall back to their defaults.
     */
    public static void remove(final String key) {
        try {
            getPrefsEditor().remove(key).apply();
        } catch (Exception ignore) {
            LOGGER.log("remove-err", ignore);
        }
    }

    /**
     * 返回保存的用户指纹支持状态
     *
     * @return 未保存时返回false
     */
    public static boolean isUserFingerSupport() {
        return getBoolean("user_finger_support_state", false);
    }

    public static void setUserFingerSupport(boolean userFingerSupport) {
        saveBoolean("user_finger_support_state", userFingerSupport);
    }

    /**
     * Stored under its own key, separate from the user fingerprint flag, and defaults to false.
     */
    public static boolean isMobileFingerSupport() {
        return getBoolean("mobile_finger_support_state", false);
    }

    public static void setMobileFingerSupport(boolean mobileFingerSupport) {
        saveBoolean("mobile_finger_support_state", mobileFingerSupport);
    }
}
