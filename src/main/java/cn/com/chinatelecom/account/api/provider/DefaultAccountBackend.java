/*
 * Implements each backend call by delegating to a static Helper method from the account api
 * package. The two decrypt calls first turn the key string into bytes with ByteConverter.toBytes.
 * They then pass those bytes and the data to Helper and build a String from the returned bytes.
 */
package cn.com.chinatelecom.account.api.provider;

import android.content.Context;

import cn.com.chinatelecom.account.api.Helper;
import cn.com.chinatelecom.account.api.util.ByteConverter;

public class DefaultAccountBackend implements AccountBackend {
    @Override
    public String getDeviceInfo() {
        return Helper.cepahsul();
    }

    @Override
    public String fetchAuthResult(Context context, String type, String method, String payload, long timeout, String key) {
        return Helper.dnepah(context, type, method, payload, timeout, key);
    }

    @Override
    public String fetchAuthResultByKey(Context context, String key, String type, String method, String payload, long timeout, String uid) {
        return Helper.cinetw(context, key, type, method, payload, timeout, uid);
    }

    @Override
    public String decryptData(String key, String data) {
        // Catching Throwable also covers errors, not only exceptions. Any failure in conversion or
        // decryption prints the stack trace and yields "", so callers cannot tell a failure from
        // an empty plaintext.
        try {
            // new String(byte[]) decodes with the platform default charset.
            String result = new String(Helper.dnepmret(ByteConverter.toBytes(key), data));
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getAppInfo() {
        return Helper.cemppmul();
    }

    @Override
    public String fetchLoginResult(Context context, String appId, String carrierId, String signKey, long timeout, String payload) {
        return Helper.dnepmo(context, appId, carrierId, signKey, timeout, payload);
    }

    @Override
    public String decryptPayload(String rand, String payload) {
        // Same pattern as decryptData: any Throwable becomes an empty string after the stack trace
        // is printed.
        try {
            String result = new String(Helper.dnenwret(ByteConverter.toBytes(rand), payload));
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getNetworkType() {
        return Helper.cemnetwul();
    }
}
