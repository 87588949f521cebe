package cn.com.chinatelecom.gateway.lib.login;

import android.content.Context;

import cn.com.chinatelecom.gateway.lib.api.GatewayApi;
import cn.com.chinatelecom.gateway.lib.util.DeviceIdProvider;

import org.json.JSONObject;

/**
 * Sends the SDK's result and event records to the gateway's response log in the background.
 * Failures are only printed; callers never wait for the upload.
 */
public class LogUploader extends TaskExecutor {

    /** Result of one gateway request: url, result code, message and an optional extra. */
    public static void upload(Context context, String appId, String appKey, String url, String result, String msg, String extra) {
        send(context, appId, appKey, new String[]{"url", url, "result", result, "msg", msg, "extra", extra});
    }

    /** A page event with its switch flag, timing, button details and encrypted payload. */
    public static void upload(Context context, String appId, String appKey, String isSwitch, String time, String msg, String androidAd,
                              String actionAb, String btnMsg, String extra, String encrypted, String duration) {
        send(context, appId, appKey, new String[]{"isSwitch", isSwitch, "time", time, "msg", msg, "androidAd", androidAd,
                "actionAb", actionAb, "btnMsg", btnMsg, "extra", extra, "encrypted", encrypted, "duration", duration});
    }

    /** Outcome of a step (method) with its flags, status, message, access code and error action. */
    public static void uploadResult(Context context, String appId, String appKey, String method, String type, String a1, String a2, String a3,
                                    String isSwitch, String time, String a4, String status, String msg, String accessCode, String errorAction) {
        send(context, appId, appKey, new String[]{"method", method, "type", type, "a1", a1, "a2", a2, "a3", a3, "isSwitch", isSwitch,
                "time", time, "a4", a4, "status", status, "msg", msg, "accessCode", accessCode, "errorAction", errorAction});
    }

    private static void send(final Context context, final String appId, final String appKey, String[] pairs) {
        final JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GatewayApi.uploadResponseLog(context, appId, appKey, "", "", DeviceIdProvider.getDeviceId(context), json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
