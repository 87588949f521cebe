/*
 * Carries the parameters of a cross-app authorization request (receiver scheme, package name, app
 * token and source, plus provider package name and signature) and converts them to and from a
 * JSONObject. decode copies each key that is present into its field through the setters. encode
 * writes back only the fields that hold text, using the same snake_case keys, so a bean survives a
 * round trip except that empty strings are dropped.
 */
package com.dortefen.loginsdk.auth.bean;

import android.text.TextUtils;

import com.dortefen.loginsdk.model.IBaseCommonBeanAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable holder with no validation of its own: every field starts null and stays null until
 * decode or a setter fills it.
 */
public class AuthRequestBean implements IBaseCommonBeanAction {
    private String receiverScheme;
    private String receiverPackageName;
    private String receiverAppToken;
    private String providerPackageName;
    private String providerMd5Sign;
    private String receiverSource;

    /**
     * Each key is checked with has() before it is read, so a key missing from the JSON leaves its
     * field as it was. Decoding into an instance that already holds values therefore merges the
     * two rather than replacing them. A null object is ignored and nothing changes.
     */
    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.has("receiver_scheme")) {
                setReceiverScheme(jsonObject.optString("receiver_scheme"));
            }
            if (jsonObject.has("receiver_package_name")) {
                setReceiverPackageName(jsonObject.optString("receiver_package_name"));
            }
            if (jsonObject.has("receiver_app_token")) {
                setReceiverAppToken(jsonObject.optString("receiver_app_token"));
            }
            if (jsonObject.has("provider_package_name")) {
                setProviderPackageName(jsonObject.optString("provider_package_name"));
            }
            if (jsonObject.has("provider_md5_sign")) {
                setProviderMd5Sign(jsonObject.optString("provider_md5_sign"));
            }
            if (jsonObject.has("receiver_source")) {
                setReceiverSource(jsonObject.optString("receiver_source"));
            }
        }
    }

    /**
     * TextUtils.isEmpty skips both null and "" fields, so a field set to "" is left out of the
     * output and comes back as null after a later decode. Each put has its own try/catch, so a
     * failure on one key is printed and the remaining keys are still written. Example: with only
     * receiverSource = "x" set, the object gains just {"receiver_source":"x"}. Keys already in the
     * object are kept unless one of these keys overwrites them.
     */
    @Override
    public void encode(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (!TextUtils.isEmpty(getProviderMd5Sign())) {
                try {
                    jsonObject.put("provider_md5_sign", getProviderMd5Sign());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(getProviderPackageName())) {
                try {
                    jsonObject.put("provider_package_name", getProviderPackageName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(getReceiverAppToken())) {
                try {
                    jsonObject.put("receiver_app_token", getReceiverAppToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(getReceiverPackageName())) {
                try {
                    jsonObject.put("receiver_package_name", getReceiverPackageName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(getReceiverScheme())) {
                try {
                    jsonObject.put("receiver_scheme", getReceiverScheme());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(getReceiverSource())) {
                try {
                    jsonObject.put("receiver_source", getReceiverSource());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getReceiverScheme() {
        return receiverScheme;
    }

    public void setReceiverScheme(String receiverScheme) {
        this.receiverScheme = receiverScheme;
    }

    public String getReceiverPackageName() {
        return receiverPackageName;
    }

    public void setReceiverPackageName(String receiverPackageName) {
        this.receiverPackageName = receiverPackageName;
    }

    public String getReceiverAppToken() {
        return receiverAppToken;
    }

    public void setReceiverAppToken(String receiverAppToken) {
        this.receiverAppToken = receiverAppToken;
    }

    public String getProviderPackageName() {
        return providerPackageName;
    }

    public void setProviderPackageName(String providerPackageName) {
        this.providerPackageName = providerPackageName;
    }

    public String getProviderMd5Sign() {
        return providerMd5Sign;
    }

    public void setProviderMd5Sign(String providerMd5Sign) {
        this.providerMd5Sign = providerMd5Sign;
    }

    public String getReceiverSource() {
        return receiverSource;
    }

    public void setReceiverSource(String receiverSource) {
        this.receiverSource = receiverSource;
    }
}
