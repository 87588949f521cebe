/*
 * Sends one Request over HttpURLConnection and blocks until its parsed value or a VolleyError is
 * ready. execute sets timeouts, method, user agent and cookies, adds the request's own headers,
 * and writes a body for POST, PUT and PATCH. It then records the answer's cookies, flattens its
 * headers into a NetworkResponse and hands that to the request's parseNetworkResponse.
 */
package com.dortefen.loginsdk.login.network.toolbox;

import android.content.Context;

import com.dortefen.loginsdk.login.network.AuthFailureError;
import com.dortefen.loginsdk.login.network.EntityInputStream;
import com.dortefen.loginsdk.login.network.NetworkConfig;
import com.dortefen.loginsdk.login.network.NetworkInfo2;
import com.dortefen.loginsdk.login.network.NetworkResponse;
import com.dortefen.loginsdk.login.network.Request;
import com.dortefen.loginsdk.login.network.RequestResult;
import com.dortefen.loginsdk.login.network.ServerError;
import com.dortefen.loginsdk.login.network.VolleyError;
import com.dortefen.loginsdk.utils.CookiesManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * Runs the SDK's requests synchronously on the caller's thread over HttpURLConnection. The
 * caller (an Rx io thread or a task) is already off the main thread. Cookies the server sets
 * (the session tickets) are kept for the life of the queue and sent with later requests, as the
 * PPU check relies on.
 */
public class RequestQueue {
    /**
     * Used for both connect and read, so connecting and each read may wait up to 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Indexed by Request's method code, so the order must match codes 0 GET through 7 PATCH.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private final Context context;
    private final NetworkInfo2 networkInfo;
    /**
     * A null store gives CookieManager's default in-memory store; cookies from any domain are
     * accepted.
     */
    private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public RequestQueue(Context context, NetworkInfo2 networkInfo) {
        // The application context, so the queue holds no activity.
        this.context = context.getApplicationContext();
        this.networkInfo = networkInfo;
    }

    /**
     * Sends the request and returns its parsed response; a status of 400 and above, an I/O
     * failure or a parse failure throws.
     */
    public <T> T execute(Request<T> request) throws VolleyError {
        HttpURLConnection conn = null;
        try {
            NetworkConfig.logDebug("request|" + request);
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            int method = request.getMethod();
            // A code out of range falls back to GET instead of failing.
            conn.setRequestMethod(method >= 0 && method < METHODS.length ? METHODS[method] : "GET");
            String ua = networkInfo == null ? null : networkInfo.getUa();
            if (ua != null && ua.length() > 0) {
                conn.setRequestProperty("User-Agent", ua);
            }
            // CookieManager keys cookies by URI; a url it cannot parse throws URISyntaxException,
            // which is wrapped below.
            URI uri = new URI(request.getUrl());
            // The signed-in account's stored tickets (switched by the account list) win over the jar.
            String tickets = CookiesManager.getCookiesForRequest(context);
            if (tickets != null && tickets.length() > 0) {
                conn.setRequestProperty("Cookie", tickets);
            } else {
                // CookieManager.get returns header names mapped to value lists; each value is
                // added, not set, so none is overwritten.
                for (Map.Entry<String, List<String>> c : cookies.get(uri, new HashMap<String, List<String>>()).entrySet()) {
                    for (String value : c.getValue()) {
                        conn.addRequestProperty(c.getKey(), value);
                    }
                }
            }
            // Set after the cookies, so a Cookie or User-Agent header supplied by the request
            // replaces the one set above.
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // Only the codes for POST, PUT and PATCH carry a body; other methods send none even
            // when params are set.
            if (method == 1 || method == 2 || method == 7) {
                writeBody(conn, request);
            }

            // Sends the request if the body step did not already, and blocks for the status line.
            int status = conn.getResponseCode();
            // Set-Cookie values from this answer are stored before any status check can throw, so
            // error answers also update the jar.
            cookies.put(uri, conn.getHeaderFields());
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key; it is skipped.
                if (h.getKey() == null || h.getValue() == null) {
                    continue;
                }
                StringBuilder joined = new StringBuilder();
                for (String v : h.getValue()) {
                    if (joined.length() > 0) {
                        // Several values of one header are joined, e.g. Set-Cookie lines a=1 and
                        // b=2 become "a=1>b=2".
                        joined.append('>');
                    }
                    joined.append(v);
                }
                headers.put(h.getKey(), joined.toString());
            }
            // An error body comes from getErrorStream, which may be null when the server sent
            // none; the entity is then null.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // getContentLength gives -1 when the length is unknown.
            EntityInputStream entity = in == null ? null : new EntityInputStream(in, conn.getContentLength());
            NetworkResponse response = new NetworkResponse(status, headers, entity);
            // 401 and 403 raise AuthFailureError, and every other status of 400 and above raises
            // ServerError; both carry the response with its unread body.
            if (status == 401 || status == 403) {
                throw new AuthFailureError(response);
            }
            if (status >= 400) {
                throw new ServerError(response);
            }
            // Reached only for statuses below 400, including a 3xx the connection did not follow.
            RequestResult<T> result = request.parseNetworkResponse(response);
            if (!result.isSuccess()) {
                // A parse failure is rethrown as the request's own error, unchanged.
                throw result.error;
            }
            return result.result;
        } catch (URISyntaxException e) {
            throw new VolleyError(e);
        } catch (IOException e) {
            // Timeouts, refused connections and failed reads arrive here as IOExceptions; they are
            // logged and wrapped with their cause.
            NetworkConfig.logException("request|io error:", e);
            throw new VolleyError(e);
        } finally {
            // Runs on every path, so the entity must be read inside parseNetworkResponse, before
            // the connection is closed here.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void writeBody(HttpURLConnection conn, Request<?> request) throws IOException, AuthFailureError {
        HttpEntity entity = request.getEntity();
        // An entity takes precedence, and getBody is not called when getEntity returns one.
        byte[] body = entity == null ? request.getBody() : null;
        // With neither, no output is opened and the request goes out with no body and no
        // Content-Type.
        if (entity == null && body == null) {
            return;
        }
        conn.setDoOutput(true);
        // Content-Type always comes from getBodyContentType, also when an entity is written; the
        // entity's own type is not consulted here.
        conn.setRequestProperty("Content-Type", request.getBodyContentType());
        OutputStream out = conn.getOutputStream();
        try {
            if (entity != null) {
                entity.writeTo(out);
            } else {
                out.write(body);
            }
        } finally {
            out.close();
        }
    }
}
