// Stand-in for the China Telecom account SDK's native gateway library (cn.com.chinatelecom.account.api
// Helper), which no registry serves. The real library reaches the carrier's gateway over mobile data
// to read the SIM's number; this device has no such gateway, so every gateway request answers
// "not available" unless a test's own call sets a number with setGatewayNumber. The info getters
// describe the device; the decrypt calls do AES/CBC with the given key.
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Helper {
    public static final int RESULT_NO_GATEWAY = -8100;

    private static String gatewayNumber;
    private static final Map<String, String> accessCodes = new HashMap<>();
    private static final Map<String, String> accessTokens = new HashMap<>();

    /** The SIM number the gateway would report; null means no mobile data gateway. */
    public static synchronized void setGatewayNumber(String number) {
        gatewayNumber = number;
    }

    public static String cepahsul() {
        return info("device", Build.MODEL);
    }

    public static String cemppmul() {
        return info("app", Build.VERSION.RELEASE);
    }

    public static String cemnetwul() {
        return info("network", gatewayNumber == null ? "none" : "mobile");
    }

    public static String dnepah(Context context, String appId, String method, String appKey, long timeout, String payload) {
        return gateway(method, payload);
    }

    public static String dnepmo(Context context, String appId, String method, String appKey, long timeout, String payload) {
        return gateway(method, payload);
    }

    public static String cinetw(Context context, String key, String appId, String method, String payload, long timeout, String uid) {
        return gateway(method, payload);
    }

    public static byte[] dnepmret(byte[] key, String data) throws Exception {
        return decrypt(key, data);
    }

    public static byte[] dnenwret(byte[] key, String data) throws Exception {
        return decrypt(key, data);
    }

    private static synchronized String gateway(String method, String payload) {
        JSONObject json = new JSONObject();
        try {
            if (gatewayNumber == null) {
                json.put("result", RESULT_NO_GATEWAY);
                json.put("msg", "gateway not available: no mobile data gateway");
                return json.toString();
            }
            JSONObject data = new JSONObject();
            if ("login".equals(method)) {
                String number = accessCodes.get(payload);
                if (number == null) {
                    json.put("result", -8101);
                    json.put("msg", "accessCode invalid");
                    return json.toString();
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                accessTokens.put(token, number);
                data.put("accessToken", token);
                json.put("responseData", data);
            } else {
                String code = UUID.randomUUID().toString().replace("-", "");
                accessCodes.put(code, gatewayNumber);
                data.put("accessCode", code);
                data.put("number", gatewayNumber.substring(0, 3) + "****"
                        + gatewayNumber.substring(Math.max(3, gatewayNumber.length() - 4)));
            }
            json.put("result", 0);
            json.put("msg", "success");
            json.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /**
     * The carrier's token exchange that a sign-in server calls: the full number behind an access
     * token the gateway issued, null for a token it never issued.
     */
    public static synchronized String numberOf(String accessToken) {
        return accessTokens.get(accessToken);
    }

    private static String info(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] decrypt(byte[] key, String data) throws Exception {
        byte[] k = Arrays.copyOf(key, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
    }
}
