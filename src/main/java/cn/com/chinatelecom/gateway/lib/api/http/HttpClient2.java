package cn.com.chinatelecom.gateway.lib.api.http;

import android.content.Context;
import android.net.Network;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Gateway HTTP calls over HttpURLConnection. A given Network (the cellular one when the caller
 * switched to it) opens the connection; otherwise the default route is used. Any I/O failure
 * gives null, which the response parsers treat as "no response".
 */
public class HttpClient2 {
    private static final int TIMEOUT = 10000;

    public static HttpResponse2 request(Context context, String url, Map<String, String> headers, String param, Network network) {
        return execute(url, "POST", headers, param, network);
    }

    /**
     * Same request, sent through the given network when isSwitch is set (the caller passes the
     * cellular network it switched to).
     */
    public static HttpResponse2 requestSwitching(Context context, String url, Map<String, String> headers, String param, boolean isSwitch, Network network) {
        return execute(url, "POST", headers, param, isSwitch ? network : null);
    }

    /** GET of a full URL (fallback urls the server returned). */
    public static HttpResponse2 requestDirect(String url, Network network) {
        return execute(url, "GET", null, null, network);
    }

    private static HttpResponse2 execute(String url, String method, Map<String, String> headers, String param, Network network) {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            if (network != null && Build.VERSION.SDK_INT >= 21) {
                conn = (HttpURLConnection) network.openConnection(u);
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if ("POST".equals(method)) {
                byte[] body = (param == null ? "" : param).getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            HttpResponse2 res = new HttpResponse2();
            res.statusCode = conn.getResponseCode();
            res.headers = conn.getHeaderFields();
            InputStream in = res.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            res.body = in == null ? "" : readAll(in);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }
}
