/*
 * Builds the session ids and the encrypted request strings that the operator implementations pass
 * to their callbacks. buildEncryptedRequest encrypts an inner JSON body with AesCrypto, using a
 * value derived from Md5Util.md5 over sessionId followed by appId. It then wraps the result in an
 * outer JSON object that carries the sessionId in clear beside it.
 */
package com.dortefen.xxzl.ianus.fastlogin.auth;

import com.dortefen.xxzl.ianus.fastlogin.util.AesCrypto;
import com.dortefen.xxzl.ianus.fastlogin.util.AppConfig;
import com.dortefen.xxzl.ianus.fastlogin.util.Md5Util;
import com.dortefen.xxzl.ianus.fastlogin.util.NetworkUtil2;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 生成sessionId及加密请求
 */
public class SessionUtil {
    public static String generateSessionId() {
        // A random UUID prints as 36 characters with four dashes; removing the dashes leaves 32
        // hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Returns null if any step throws. putOpt skips null values, so a null token or storeId is
     * simply left out of the inner JSON.
     */
    public static String buildEncryptedRequest(
            String token, String appId, int level, String sessionId) {
        JSONObject request = new JSONObject();
        JSONObject outRequest = new JSONObject();
        String encryptSeed = Md5Util.md5((sessionId + appId).getBytes());
        try {
            request
                    .putOpt("token", token)
                    .putOpt("appId", appId)
                    .putOpt("level", level)
                    .putOpt("storeId", AppConfig.getInstance().getStoreId())
                    .putOpt("channel", NetworkUtil2.getChannel())
                    .putOpt("version", "3.0")
                    .putOpt("sdkVer", "2.0.2.0"); // hardcode

            String innerRequest = AesCrypto.sliceKeyMiddle(encryptSeed);
            innerRequest = AesCrypto.encryptAes(innerRequest, request.toString());
            // The sessionId stays outside the encrypted data, so the receiver can read it before
            // decrypting.
            outRequest.putOpt("sessionId", sessionId).putOpt("data", innerRequest);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return outRequest.toString();
    }

}
