// Stand-in for the MegLive SDK's entry (com.megvii.meglive_sdk.manager.MegLiveManager), which no
// registry serves. preDetect checks its input and the camera permission, then asks the licence
// server at <host>/sdk/v3/auth to authorise this app for the biz token; only an authorised SDK may
// start detection. The licence check stays in force: this stand-in never grants a licence itself,
// and the licence server's refusal ends the flow with 4200 AUTHENTICATION_FAIL.
package com.megvii.meglive_sdk.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MegLiveManager {
    public static final int SUCCESS = 1000, AUTH_ERROR = 4200, CLIENT_ERROR = 6000;
    private static final MegLiveManager instance = new MegLiveManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private String token;
    private boolean authorised;
    private int verticalDetectionType;

    public static MegLiveManager getInstance() {
        return instance;
    }

    public void setVerticalDetectionType(int type) {
        verticalDetectionType = type;
    }

    public void preDetect(Context context, final String bizToken, String language, String host,
                          HashMap<String, Object> options, final PreCallback callback) {
        callback.onPreStart();
        authorised = false;
        token = bizToken;
        if (bizToken == null || bizToken.isEmpty() || host == null || host.isEmpty()) {
            finish(callback, AUTH_ERROR, "ILLEGAL_PARAMETER");
            return;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            finish(callback, CLIENT_ERROR, "NO_CAMERA_PERMISSION");
            return;
        }
        FormBody.Builder form = new FormBody.Builder()
                .add("biz_token", bizToken)
                .add("bundle_id", context.getPackageName())
                .add("language", language == null ? "" : language);
        if (options != null) {
            for (java.util.Map.Entry<String, Object> e : options.entrySet()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        Request request = new Request.Builder().url(host + "/sdk/v3/auth").post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(callback, CLIENT_ERROR, "NETWORK_ERROR");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                String error;
                try {
                    error = new JSONObject(text).optString("error", response.isSuccessful() ? "" : "AUTHENTICATION_FAIL");
                } catch (Exception e) {
                    error = "AUTHENTICATION_FAIL";
                }
                if (response.isSuccessful() && error.isEmpty()) {
                    authorised = true;
                    finish(callback, SUCCESS, "SUCCESS");
                } else {
                    finish(callback, AUTH_ERROR, error);
                }
            }
        });
    }

    /** Detection runs only for an authorised SDK; otherwise the licence failure is reported. */
    public void startDetect(final DetectCallback callback) {
        if (!authorised) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDetectFinish(token, AUTH_ERROR, "AUTHENTICATION_FAIL", "");
                }
            });
        }
    }

    private void finish(final PreCallback callback, final int code, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreFinish(token, code, message);
            }
        });
    }
}
