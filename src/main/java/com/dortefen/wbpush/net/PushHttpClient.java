/*
 * Each post runs on the client's own single worker thread, so requests go out one at a time in the
 * order they were posted. postAsync appends one encoded query parameter to the url, posts the body
 * as UTF-8 JSON, and reports either the reply text or a failure string to the callback on that
 * thread. Only a 200 answer counts as success.
 */
package com.dortefen.wbpush.net;

import android.content.Context;

import com.dortefen.wbpush.util.PushUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON bodies to the push servers. The urls end in '?', so the query parameter is appended
 * directly; the body is the request bean as JSON.
 */
public class PushHttpClient {
    private static final String TAG = "PushHttpClient";
    private static volatile PushHttpClient instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private PushHttpClient() {
    }

    /**
     * The context is not used; every caller gets the one shared client and its executor.
     */
    public static PushHttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (PushHttpClient.class) {
                if (instance == null) {
                    instance = new PushHttpClient();
                }
            }
        }
        return instance;
    }

    public void postAsync(final String url, final HttpCallback callback, final String body,
                          final String paramName, final String paramValue) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // Name and value are form-encoded and appended straight onto the url: "X?"
                    // with "devid" and "a b" gives "X?devid=a+b". A null value is sent as an empty
                    // one.
                    String full = url + URLEncoder.encode(paramName, "UTF-8") + "="
                            + URLEncoder.encode(paramValue == null ? "" : paramValue, "UTF-8");
                    conn = (HttpURLConnection) new URL(full).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    // Any other status fails with a text such as "http 404", without reading the
                    // reply body.
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFailure("http " + code);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = in.read(b)) > 0) {
                        buf.write(b, 0, n);
                    }
                    in.close();
                    // The reply bytes are decoded as UTF-8 all at once, so a multibyte character
                    // split across two reads stays intact.
                    callback.onSuccess(buf.toString("UTF-8"));
                } catch (Exception e) {
                    PushUtils.logError(TAG, "post " + url + " failed: " + e);
                    // Failures anywhere from building the url to reading the reply end here, are
                    // logged, and are reported with the exception's text.
                    callback.onFailure(e.toString());
                } finally {
                    if (conn != null) {
                        // This runs after the callback too, so the connection is released only
                        // once the callback has returned.
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
