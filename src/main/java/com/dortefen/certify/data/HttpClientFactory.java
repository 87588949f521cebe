/*
 * Builds an OkHttp client that sends the session value held by CertifyApp as a PPU cookie and adds
 * a fixed set of client parameters to outgoing requests. The interceptor reads the CertifyApp
 * values again on every call, so later changes apply without rebuilding the client. GET requests
 * get the parameters in the query string. POST requests with a form or multipart body get them
 * appended to a rebuilt body. Any other request passes through unchanged.
 */
package com.dortefen.certify.data;

import android.text.TextUtils;

import com.dortefen.certify.CertifyApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientFactory {

    /**
     * Each call returns a new client with its own cookie jar and interceptor. Cookies from
     * responses are dropped, so the only cookie sent is the one loadForRequest builds.
     */
    public static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.cookieJar(new CookieJar() {

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = new ArrayList<>();
                // TextUtils.isEmpty covers both null and "", so no cookie is sent until the value
                // is set. The url argument is ignored, so the same cookie is returned for every
                // request.
                if (!TextUtils.isEmpty(CertifyApp.getInstance().ppu)) {
                    Cookie cppu = new Cookie.Builder().name("PPU").value(CertifyApp.getInstance().ppu)
                            .domain("certify.example").build();
                    cookies.add(cppu);
                }
                return cookies;
            }
        });
        return builder.addInterceptor(new CommonParamsInterceptor()).build();
    }

    // Appends the common client parameters to form, multipart and GET requests
    private static class CommonParamsInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            // isAssignableFrom against the final classes FormBody and MultipartBody matches only
            // bodies of exactly those types. A JSON or other body on a POST is left as it was.
            if (request.method().equalsIgnoreCase("post") && request.body() != null) {
                if (request.body().getClass().isAssignableFrom(FormBody.class)) {
                    RequestBody body = rebuildFormBody(request);
                    builder.post(body);
                } else if (request.body().getClass().isAssignableFrom(MultipartBody.class)) {
                    RequestBody body = rebuildMultipartBody(request);
                    builder.post(body);
                }
            } else if (request.method().equalsIgnoreCase("get")) {
                // addQueryParameter appends and percent-encodes, so a name already in the URL,
                // such as userId, ends up twice rather than replaced.
                HttpUrl.Builder urlBuilder = request.url().newBuilder();
                addQueryParam(urlBuilder, "osVersion", android.os.Build.VERSION.SDK);
                addQueryParam(urlBuilder, "userId", CertifyApp.getInstance().userId);
                addQueryParam(urlBuilder, "ppu", CertifyApp.getInstance().ppu);
                addQueryParam(urlBuilder, "pId", CertifyApp.getInstance().accessKey);
                addQueryParam(urlBuilder, "appId", CertifyApp.getInstance().authType);
                addQueryParam(urlBuilder, "version", CertifyApp.getVersion());
                addQueryParam(urlBuilder, "os", "android");
                addQueryParam(urlBuilder, "sdkVersion", CertifyApp.getVersion());
                addQueryParam(urlBuilder, "smartId", CertifyApp.getInstance().smartId);
                addQueryParam(urlBuilder, "deviceId", CertifyApp.getInstance().deviceId);
                addQueryParam(urlBuilder, "orderId", CertifyApp.getInstance().extraInfo);

                HttpUrl newUrl = urlBuilder.build();
                builder.url(newUrl);
            }

            // For requests not matched above, the builder still holds the original method, URL and
            // body, so the request goes on unchanged.
            request = builder.build();
            return chain.proceed(request);
        }

        /**
         * Null keys or values are skipped, so a parameter whose CertifyApp field is unset is left
         * out. All three add helpers share this rule.
         */
        private void addFormParam(FormBody.Builder builder, String key, String value) {
            if (key != null && value != null) {
                builder.add(key, value);
            }
        }

        private void addMultipartParam(MultipartBody.Builder builder, String key, String value) {
            if (key != null && value != null) {
                builder.addFormDataPart(key, value);
            }
        }

        private void addQueryParam(HttpUrl.Builder builder, String key, String value) {
            if (key != null && value != null) {
                builder.addQueryParameter(key, value);
            }
        }

        /**
         * Copies the existing fields in order, then appends the common ones. FormBody returns
         * decoded names and values, and the builder encodes them again.
         */
        private RequestBody rebuildFormBody(Request request) {
            FormBody.Builder builder = new FormBody.Builder();
            FormBody body = (FormBody) request.body();
            for (int i = 0; i < body.size(); i++) {
                addFormParam(builder, body.name(i), body.value(i));
            }
            addFormParam(builder, "osVersion", android.os.Build.VERSION.SDK);
            addFormParam(builder, "userId", CertifyApp.getInstance().userId);
            addFormParam(builder, "ppu", CertifyApp.getInstance().ppu);
            addFormParam(builder, "appId", CertifyApp.getInstance().authType);
            addFormParam(builder, "pId", CertifyApp.getInstance().accessKey);
            addFormParam(builder, "version", CertifyApp.getVersion());
            addFormParam(builder, "os", "android");
            addFormParam(builder, "sdkVersion", CertifyApp.getVersion());
            addFormParam(builder, "smartId", CertifyApp.getInstance().smartId);
            addFormParam(builder, "deviceId", CertifyApp.getInstance().deviceId);
            addFormParam(builder, "orderId", CertifyApp.getInstance().extraInfo);
            return builder.build();
        }

        /**
         * Reuses the original parts, including file parts, then adds the common fields as text
         * parts. The type is forced to multipart/form-data, and the new builder creates its own
         * boundary, which the rebuilt body's content type carries.
         */
        private RequestBody rebuildMultipartBody(Request request) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            MultipartBody multipartBody = (MultipartBody) request.body();
            List<MultipartBody.Part> parts = multipartBody.parts();

            for (MultipartBody.Part part : parts) {
                builder.addPart(part);
            }
            addMultipartParam(builder, "osVersion", android.os.Build.VERSION.SDK);
            addMultipartParam(builder, "userId", CertifyApp.getInstance().userId);
            addMultipartParam(builder, "ppu", CertifyApp.getInstance().ppu);
            addMultipartParam(builder, "appId", CertifyApp.getInstance().authType);
            addMultipartParam(builder, "pId", CertifyApp.getInstance().accessKey);
            addMultipartParam(builder, "version", CertifyApp.getVersion());
            addMultipartParam(builder, "os", "android");
            addMultipartParam(builder, "sdkVersion", CertifyApp.getVersion());
            addMultipartParam(builder, "deviceId", CertifyApp.getInstance().deviceId);
            addMultipartParam(builder, "smartId", CertifyApp.getInstance().smartId);
            addMultipartParam(builder, "orderId", CertifyApp.getInstance().extraInfo);
            return builder.build();
        }
    }

}
