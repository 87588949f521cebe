// Stand-in for Webank's HTTP library (com.webank.mbank.wehttp): one request. The answer's JSON is
// read by Gson into the class given to execute; the callback hears on the main thread.
package com.webank.mbank.wehttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WeReq {
    /** errorType of onFailed. */
    public static final int ERROR_NETWORK = 1, ERROR_SERVER = 2, ERROR_PARSE = 3;

    public interface WeCallback<T> {
        void onStart(WeReq req);

        void onSuccess(WeReq req, T response);

        void onFailed(WeReq req, int errorType, int code, String msg, IOException e);

        void onFinish();
    }

    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String method;
    private final String url;
    private final WeHttp.Config config;
    private String json = "{}";

    WeReq(String method, String url, WeHttp.Config config) {
        this.method = method;
        this.url = url;
        this.config = config;
    }

    public String url() {
        return url;
    }

    /** The body, written as JSON by Gson. */
    public WeReq bodyJson(Object body) {
        json = GSON.toJson(body);
        return this;
    }

    public <T> void execute(final Class<T> type, final WeCallback<T> callback) {
        callback.onStart(this);
        Request.Builder b = new Request.Builder().url(url);
        if (method.equals("POST")) {
            b.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        }
        config.client().newCall(b.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(ERROR_NETWORK, -1, e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    fail(ERROR_SERVER, response.code(), response.message(), null);
                    return;
                }
                final T parsed;
                try {
                    parsed = GSON.fromJson(text, type);
                } catch (RuntimeException e) {
                    fail(ERROR_PARSE, response.code(), e.getMessage(), null);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(WeReq.this, parsed);
                        callback.onFinish();
                    }
                });
            }

            private void fail(final int type, final int code, final String msg, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(WeReq.this, type, code, msg, e);
                        callback.onFinish();
                    }
                });
            }
        });
    }
}
