// Stand-in for the MegLive SDK's entry (com.megvii.meglive_sdk.manager.MegLiveManager), which no
// registry serves. preDetect checks its input and the camera permission, then asks the licence
// server at <host>/sdk/v3/auth to authorise this app for the biz token and grant the engine its
// licence. startDetect opens the detection screen (FmpActivity), whose engine runs only under that
// licence. The licence check stays in force: this stand-in never grants a licence itself; the
// licence server's refusal is reported as 4200 AUTHENTICATION_FAIL, and a detection started anyway
// ends in the screen's FACE_INIT_FAIL.
package com.megvii.meglive_sdk.manager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.megvii.action.fmp.liveness.lib.engine.FmpEngine;
import com.megvii.meglive_sdk.activity.FmpActivity;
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
    private String token, language, manifestPack;
    private Context appContext;
    private int verticalDetectionType;

    public static MegLiveManager getInstance() {
        return instance;
    }

    /** The package the licence is asked for (the app's manifest package). */
    public void setManifestPack(Context context, String pack) {
        manifestPack = pack;
    }

    public void setVerticalDetectionType(int type) {
        verticalDetectionType = type;
    }

    public void preDetect(Context context, final String bizToken, String language, String host,
                          HashMap<String, Object> options, final PreCallback callback) {
        callback.onPreStart();
        FmpEngine.getInstance().licence = null;
        token = bizToken;
        this.language = language;
        appContext = context.getApplicationContext();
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
                .add("bundle_id", manifestPack == null ? context.getPackageName() : manifestPack)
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
                String error, licence = "";
                try {
                    JSONObject reply = new JSONObject(text);
                    error = reply.optString("error", response.isSuccessful() ? "" : "AUTHENTICATION_FAIL");
                    licence = reply.optString("licence");
                } catch (Exception e) {
                    error = "AUTHENTICATION_FAIL";
                }
                if (response.isSuccessful() && error.isEmpty() && !licence.isEmpty()) {
                    FmpEngine.getInstance().licence = licence;
                    finish(callback, SUCCESS, "SUCCESS");
                } else {
                    finish(callback, AUTH_ERROR, error.isEmpty() ? "AUTHENTICATION_FAIL" : error);
                }
            }
        });
    }

    /** Opens the detection screen; its one result goes to the callback. */
    public void startDetect(DetectCallback callback) {
        LivenessSdkManager.getInstance().begin(token, callback);
        Intent intent = new Intent(appContext, FmpActivity.class)
                .putExtra("language", language)
                .putExtra("verticalCheckType", verticalDetectionType)
                .putExtra("logoFileName", "")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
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
