/*
 * Synchronous form POST used by ConfigTask. It builds a UTF-8 URL-encoded body, sends it over
 * HttpURLConnection with 10-second connect and read timeouts, and returns the whole response body
 * decoded as UTF-8. It blocks the calling thread.
 */
package com.dortefen.xxzl.ianus.fastlogin.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步 POST 表单，返回响应正文。
 */
class HttpPoster {
    static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // Pairs are joined by '&' and null values are sent as empty, e.g. {storeId="a b"} becomes
        // "storeId=a+b".
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            // Any status outside 200–299, such as 302 or 500, becomes an IOException, and the body
            // of such a reply is not read.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("http status " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Reads in 1 KB chunks until the end of the stream and decodes only once everything is
            // collected. This keeps multi-byte UTF-8 characters intact when they are split across
            // chunks.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // disconnect runs in finally, on success and on exception. The streams are closed
            // explicitly only on the normal path.
            conn.disconnect();
        }
    }
}
