/*
 * Reports the outcome of an operator call. report copies its seven fields into name/value pairs
 * and posts them as a form to REPORT_URL on one shared background thread. The caller returns at
 * once, the response body is ignored, and errors inside the task are only logged.
 */
package com.dortefen.xxzl.ianus.fastlogin.report;

import com.dortefen.xxzl.ianus.fastlogin.util.Logger2;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 运营商调用结果上报（后台发送，失败只记录日志）。
 */
public class ReportHelper {
    public static final String REPORT_URL = "https://verifycode.example/fastlogin/report";
    public static final String TYPE_PHONE_INFO = "1";
    public static final String TYPE_LOGIN = "2";
    public static final String TYPE_VERIFY = "3";

    /**
     * The executor is static, so all instances share one thread and reports go out one at a time,
     * in the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void report(String appId, String level, String type, String sessionId, String code,
                       String costTime, String extra) {
        // Values are captured in an array at call time. Even indexes hold names and odd indexes
        // hold values, which the loop below reads in steps of two.
        final String[] pairs = {"appId", appId, "level", level, "type", type, "sessionId", sessionId,
                "code", code, "costTime", costTime, "extra", extra};
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    for (int i = 0; i < pairs.length; i += 2) {
                        // Only values are URL-encoded, because the names are fixed ASCII. A null
                        // value becomes empty, e.g. appId "a" and level null give
                        // "appId=a&level=&…".
                        body.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                                .append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(REPORT_URL).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    try {
                        OutputStream os = conn.getOutputStream();
                        os.write(body.toString().getBytes("UTF-8"));
                        os.close();
                        // Reading the response code lets the request complete before disconnect;
                        // the code itself is not checked.
                        conn.getResponseCode();
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }
        });
    }
}
