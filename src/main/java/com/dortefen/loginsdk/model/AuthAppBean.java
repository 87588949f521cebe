/*
 * Holds another app's authorization description: an id, an app name, and for both the auth side
 * and the callback side a scheme, a package name and an md5 signature string. decode copies each
 * key it finds into its field through the setters and leaves fields whose keys are absent
 * untouched. encode writes the same keys back, but only for fields that are neither null nor
 * empty, so a decode followed by encode drops empty values. Each put has its own try block, so a
 * failure on one key does not stop the others.
 */
package com.dortefen.loginsdk.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他APP的授权信息
 */
public class AuthAppBean implements IBaseCommonBeanAction {
    private String authAppId;
    private String androidAuthScheme;
    private String androidAuthPackageName;
    /**
     * Both signature fields hold the text exactly as received; this class neither computes nor
     * checks it.
     */
    private String androidAuthMd5Sign;
    private String androidCallbackScheme;
    private String androidCallbackPackageName;
    private String androidCallbackMd5Sign;
    private String appName;

    /**
     * A null object is ignored; otherwise each present key replaces its field, even with an empty
     * string.
     */
    @Override
    public void decode(JSONObject json) {
        if (json != null) {
            if (json.has("authappid")) {
                setAuthAppId(json.optString("authappid"));
            }

            if (json.has("androidauthscheme")) {
                setAndroidAuthScheme(json.optString("androidauthscheme"));
            }
            if (json.has("androidauthpackagename")) {
                setAndroidAuthPackageName(json.optString("androidauthpackagename"));
            }

            if (json.has("androidauthmd5sign")) {
                setAndroidAuthMd5Sign(json.optString("androidauthmd5sign"));
            }

            if (json.has("androidcallbackscheme")) {
                setAndroidCallbackScheme(json.optString("androidcallbackscheme"));
            }

            if (json.has("androidcallbackpackagename")) {

                setAndroidCallbackPackageName(json.optString("androidcallbackpackagename"));
            }

            if (json.has("androidcallbackmd5sign")) {
                setAndroidCallbackMd5Sign(json.optString("androidcallbackmd5sign"));
            }

            if (json.has("appname")) {
                setAppName((json.optString("appname")));
            }
        }
    }

    /**
     * A null target is ignored; TextUtils.isEmpty skips both null and zero-length fields, and keys
     * are written in the reverse of decode's order.
     */
    @Override
    public void encode(JSONObject json) {
        if (json != null) {
            // Example: with appName set and every other field null, the target gains only the
            // appname key.
            if (!TextUtils.isEmpty(getAppName())) {
                try {
                    json.put("appname", getAppName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(getAndroidCallbackMd5Sign())) {
                try {
                    json.put("androidcallbackmd5sign", getAndroidCallbackMd5Sign());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(getAndroidCallbackPackageName())) {
                try {
                    json.put("androidcallbackpackagename", getAndroidCallbackPackageName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(getAndroidCallbackScheme())) {
                try {
                    json.put("androidcallbackscheme", getAndroidCallbackScheme());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(getAndroidAuthMd5Sign())) {
                try {
                    json.put("androidauthmd5sign", getAndroidAuthMd5Sign());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(getAndroidAuthPackageName())) {
                try {
                    json.put("androidauthpackagename", getAndroidAuthPackageName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(getAndroidAuthScheme())) {
                try {
                    json.put("androidauthscheme", getAndroidAuthScheme());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(getAuthAppId())) {
                try {
                    json.put("authappid", getAuthAppId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getAuthAppId() {
        return authAppId;
    }

    public void setAuthAppId(String authAppId) {
        this.authAppId = authAppId;
    }

    public String getAndroidAuthScheme() {
        return androidAuthScheme;
    }

    public void setAndroidAuthScheme(String androidAuthScheme) {
        this.androidAuthScheme = androidAuthScheme;
    }

    public String getAndroidCallbackScheme() {
        return androidCallbackScheme;
    }

    public void setAndroidCallbackScheme(String androidCallbackScheme) {
        this.androidCallbackScheme = androidCallbackScheme;
    }

    public String getAndroidAuthPackageName() {
        return androidAuthPackageName;
    }

    public void setAndroidAuthPackageName(String androidAuthPckageName) {
        this.androidAuthPackageName = androidAuthPckageName;
    }

    public String getAndroidAuthMd5Sign() {
        return androidAuthMd5Sign;
    }

    public void setAndroidAuthMd5Sign(String androidAuthMd5Sign) {
        this.androidAuthMd5Sign = androidAuthMd5Sign;
    }

    public String getAndroidCallbackPackageName() {
        return androidCallbackPackageName;
    }

    public void setAndroidCallbackPackageName(String androidCallbackPackageName) {
        this.androidCallbackPackageName = androidCallbackPackageName;
    }

    public String getAndroidCallbackMd5Sign() {
        return androidCallbackMd5Sign;
    }

    public void setAndroidCallbackMd5Sign(String androidCallbackMd5Sign) {
        this.androidCallbackMd5Sign = androidCallbackMd5Sign;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
