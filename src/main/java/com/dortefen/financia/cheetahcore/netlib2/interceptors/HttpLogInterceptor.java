/*
 * Logs each OkHttp exchange by wrapping HttpLoggingInterceptor at body level and passing intercept
 * straight to it. Its logger callback collects the line-by-line output in one StringBuilder shared
 * across requests. It pretty-prints lines that are whole JSON objects or arrays, and prints the
 * collected block through CLog when the end marker arrives.
 */
package com.dortefen.financia.cheetahcore.netlib2.interceptors;

import com.dortefen.financia.cheetahcore.loglib.CLog;
import com.dortefen.financia.cheetahcore.netlib2.JsonUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 日志拦截器
 */

public class HttpLogInterceptor implements Interceptor {

    /**
     * Measured in characters: a line longer than 1,048,576 is skipped and never added to the
     * buffer.
     */
    public static final int LIMIT_LENGTH = 1024 * 1024;
    private HttpLoggingInterceptor loggingInterceptor;
    private StringBuilder mMessage = new StringBuilder();

    public HttpLogInterceptor() {
        loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public synchronized void log(String message) {
                // 超过 1MB 的信息不打印
                if (message.length() > LIMIT_LENGTH) {
                    CLog.d("params :  maybe [file part] , too large too print , ignored!");
                    return;
                }
                // A POST start line clears the buffer; it is also cleared after each block is
                // printed.
                if (message.startsWith("--> POST")) {
                    mMessage.setLength(0);
                }
                // Only lines that both start and end with matching braces or brackets count as
                // JSON; unicode escapes are decoded before formatting.
                if (hasCurlyBraces(message) || hasBrackets(message)) {
                    message = JsonUtil.formatJson(JsonUtil.decodeUnicode(message));
                }
                mMessage.append(message.concat("\n"));
                if (message.startsWith("<-- END HTTP")) {
                    CLog.d(mMessage.toString());
                    mMessage.setLength(0);
                }
            }
        });
        // Body level makes the logger receive headers and bodies, not just start lines.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return loggingInterceptor.intercept(chain);
    }


    private boolean hasCurlyBraces(String s) {
        return s.startsWith("{") && s.endsWith("}");
    }

    private boolean hasBrackets(String s) {
        return s.startsWith("[") && s.endsWith("]");
    }

}
