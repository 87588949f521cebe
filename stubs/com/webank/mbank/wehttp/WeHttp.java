// Stand-in for Webank's HTTP library (com.webank.mbank.wehttp), which no registry serves: the
// members the face SDK calls, on OkHttp: a shared config (timeouts, logger, base URL) and JSON
// requests whose answers Gson reads into the class the caller names.
package com.webank.mbank.wehttp;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class WeHttp {
    private static final Config CONFIG = new Config();

    public static Config config() {
        return CONFIG;
    }

    /** A GET of a path relative to the base URL, or of a full URL. */
    public static WeReq get(String url) {
        return new WeReq("GET", CONFIG.resolve(url), CONFIG);
    }

    public static WeReq post(String url) {
        return new WeReq("POST", CONFIG.resolve(url), CONFIG);
    }

    public static class Config {
        private long connect = 10, read = 10, write = 10;
        private WeLog.Level level = WeLog.Level.NONE;
        private WeLog.Logger logger;
        private String baseUrl = "";
        private OkHttpClient client;

        /** Seconds. */
        public Config timeout(long connect, long read, long write) {
            this.connect = connect;
            this.read = read;
            this.write = write;
            client = null;
            return this;
        }

        public Config log(WeLog.Level level, WeLog.Logger logger) {
            this.level = level;
            this.logger = logger;
            client = null;
            return this;
        }

        /** Cookies are kept per client here; the WebView's store is not shared. */
        public Config cookieWebView(Context context) {
            return this;
        }

        public Config baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        String resolve(String url) {
            return url.startsWith("http://") || url.startsWith("https://") ? url : baseUrl + url;
        }

        synchronized OkHttpClient client() {
            if (client == null) {
                OkHttpClient.Builder b = new OkHttpClient.Builder()
                        .connectTimeout(connect, TimeUnit.SECONDS)
                        .readTimeout(read, TimeUnit.SECONDS)
                        .writeTimeout(write, TimeUnit.SECONDS);
                if (level != WeLog.Level.NONE && logger != null) {
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            logger.log(message);
                        }
                    });
                    logging.setLevel(level == WeLog.Level.BODY ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.HEADERS);
                    b.addInterceptor(logging);
                }
                client = b.build();
            }
            return client;
        }
    }
}
