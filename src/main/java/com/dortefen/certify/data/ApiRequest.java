/*
 * Wraps one certify server call built by RequestBuilder. build checks the url, and toRequest turns
 * the collected parameters into a form POST or a query-string GET. enqueue runs it on the
 * OkHttpClient. Both the failure path and the answer path fill an ApiResponse and pass it to
 * deliver, which posts the callback to the main looper. Parameters keep their insertion order, and
 * a repeated key keeps only its last value.
 */
package com.dortefen.certify.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dortefen.certify.thrid.parsefull.impl.GenericParser;
import com.dortefen.certify.thrid.parsefull.impl.ParseCallback;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One call to the certify server. The answer is parsed off the main thread and handed to the
 * callback on the main thread. Code -2332 marks a TLS failure (the connection may be watched),
 * -1 any other network failure.
 */
public class ApiRequest {
    /**
     * Both failure codes are negative, so neither can equal an HTTP status.
     */
    public static final int CODE_SSL_ERROR = -2332;
    public static final int CODE_NETWORK_ERROR = -1;

    private final HttpUrl url;
    private final Map<String, String> params;
    private final boolean post;
    private final GenericParser parser;
    private final ParseCallback callback;
    /**
     * One Handler on the main looper is shared by all requests for delivery.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static class ApiResponse {
        /** HTTP status, or CODE_SSL_ERROR / CODE_NETWORK_ERROR. */
        public int code;
        /** The parsed answer (for example a ListResponse); null when it could not be parsed. */
        public Object data;
        /** The "body" part of the answer as sent, or null. */
        public Object body;
        /**
         * The raw answer text, also filled for non-200 answers; it is null when the body could not
         * be read.
         */
        public String text;
    }

    private ApiRequest(RequestBuilder builder) {
        url = builder.url;
        params = builder.params;
        post = builder.post;
        parser = builder.parser;
        callback = builder.callback;
    }

    private Request toRequest() {
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return new Request.Builder().url(url).post(form.build()).build();
        }
        // For GET, parameters are appended after any query the url already has, for example ?a=1
        // plus time=5 gives ?a=1&time=5.
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(urlBuilder.build()).get().build();
    }

    /** Sends the request in the background. */
    public void send(OkHttpClient client) {
        // Behaves exactly like enqueue.
        enqueue(client);
    }

    public void enqueue(OkHttpClient client) {
        client.newCall(toRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ApiResponse response = new ApiResponse();
                // SSLException covers its subclasses, such as handshake failures, so every TLS
                // problem maps to -2332.
                response.code = e instanceof SSLException ? CODE_SSL_ERROR : CODE_NETWORK_ERROR;
                deliver(response);
            }

            @Override
            public void onResponse(Call call, Response r) throws IOException {
                ApiResponse response = new ApiResponse();
                response.code = r.code();
                try {
                    // Reading the body can fail partway through; the HTTP code is then replaced by
                    // a failure code, and the finally block closes the response either way.
                    response.text = r.body() == null ? null : r.body().string();
                } catch (IOException e) {
                    response.code = e instanceof SSLException ? CODE_SSL_ERROR : CODE_NETWORK_ERROR;
                    response.text = null;
                } finally {
                    r.close();
                }
                // Only a 200 answer with text is parsed; any other code reaches the callback with
                // data and body both null.
                if (response.code == 200 && response.text != null) {
                    try {
                        // opt gives null when there is no "body" key, while text that is not a
                        // JSON object throws here and lands in the catch.
                        response.body = new JSONObject(response.text).opt("body");
                        // Without a parser, data is the raw text.
                        response.data = parser == null ? response.text : parser.parse(response.text);
                    } catch (Exception e) {
                        // an answer that is not the expected JSON counts as a failed request
                        response.code = CODE_NETWORK_ERROR;
                        response.body = null;
                    }
                }
                deliver(response);
            }
        });
    }

    private void deliver(final ApiResponse response) {
        // Without a callback the call still runs, but its response is dropped.
        if (callback == null) return;
        // OkHttp calls back on its own thread, and posting here moves the callback onto the main
        // thread.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(ApiRequest.this, response);
            }
        });
    }

    public static class RequestBuilder {
        private final Context context;
        private HttpUrl url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private boolean post;
        private GenericParser parser;
        private ParseCallback callback;

        public RequestBuilder(Context context) {
            // Only the application context is kept, so a builder that outlives a screen does not
            // hold on to it.
            this.context = context.getApplicationContext();
        }

        public RequestBuilder url(HttpUrl url) {
            this.url = url;
            return this;
        }

        /** Null values are left out. */
        public RequestBuilder addParam(String key, String value) {
            if (key != null && value != null) {
                params.put(key, value);
            }
            return this;
        }

        public RequestBuilder post(boolean post) {
            this.post = post;
            return this;
        }

        /**
         * Readies the user's saved identity for the shared client parameters (after a restart the
         * in-memory values are gone).
         */
        public RequestBuilder prepare() {
            CertifyPrefs.get(context).restore();
            return this;
        }

        public RequestBuilder withDefaults() {
            // withDefaults does nothing beyond prepare.
            return prepare();
        }

        public RequestBuilder parser(GenericParser parser) {
            this.parser = parser;
            return this;
        }

        public RequestBuilder callback(ParseCallback callback) {
            this.callback = callback;
            return this;
        }

        public ApiRequest build() {
            // HttpUrl.parse returns null for a string it cannot parse, so a bad url fails here
            // instead of when the call is sent.
            if (url == null) {
                throw new IllegalArgumentException("url");
            }
            return new ApiRequest(this);
        }
    }
}
