/*
 * Base of every request the queue runs. It holds the method code, url and listener fixed at
 * construction, and lets subclasses supply headers, params, an entity or a raw body, and turn a
 * NetworkResponse into a RequestResult. RequestQueue reads getMethod, getUrl and getHeaders,
 * writes getEntity or else getBody for POST, PUT and PATCH, then calls parseNetworkResponse.
 */
package com.dortefen.loginsdk.login.network;

import android.support.annotation.CheckResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * One HTTP request of the SDK's request stack. Method codes: 0 GET, 1 POST, 2 PUT, 3 DELETE,
 * 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH.
 */
public abstract class Request<T> {
    private final int method;
    private final String url;
    private final ResponseListener<T> listener;

    public Request(int method, String url, ResponseListener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public ResponseListener<T> getListener() {
        return listener;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public Map<String, String> getParams() throws AuthFailureError {
        // Null means no form params, so getBody sends no body.
        return null;
    }

    /**
     * A body set as an entity (file or multipart) is sent instead of getBody.
     */
    public HttpEntity getEntity() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    /**
     * The params form-encoded in UTF-8, or null when there are none.
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs are written in the map's iteration order; a null value drops the whole entry,
            // key included, e.g. {a=1, b=null, c=x y} gives a=1&c=x+y.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                // The '&' goes only before the second and later written pairs, so a skipped entry
                // leaves no stray separator.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            // If every value was null, the builder stays empty and an empty array, not null, is
            // returned.
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the Java platform; the checked exception is rewrapped
            // to fit the declared throws.
            throw new AuthFailureError(e.getMessage());
        }
    }

    /**
     * RequestQueue throws the result's error when isSuccess is false and otherwise returns its
     * result.
     */
    @CheckResult
    public abstract RequestResult<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    @Override
    public String toString() {
        // Shows the numeric method code, e.g. 1 and the url for a POST; the queue logs this
        // string.
        return method + " " + url;
    }
}
