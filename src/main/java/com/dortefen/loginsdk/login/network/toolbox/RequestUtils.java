/*
 * Static helpers shared by the request classes: cleaning and encoding parameter maps, putting
 * params into a URL through UrlBuilder, and reading an entity stream into a byte array. Both
 * stream readers copy through a 1024-byte buffer from a ByteArrayPool into a
 * PoolingByteArrayOutputStream. readStream also gunzips when isGzipEncoded says so, while
 * readStreamFully reads raw bytes and reports a missing entity as a ServerError.
 */
package com.dortefen.loginsdk.login.network.toolbox;

import android.text.TextUtils;

import com.dortefen.loginsdk.login.network.EntityInputStream;
import com.dortefen.loginsdk.login.network.NetworkConfig;
import com.dortefen.loginsdk.login.network.ServerError;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;

/**
 * Volley Request Utility
 */
public class RequestUtils {

    private static final String TAG = "VolleyUtils";

    public static String asString(Object object) {
        // The object must be non-null, or toString throws a NullPointerException.
        return object.toString();
    }

    public static Map<String, String> removeEmptyKeys(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return map;
        }
        Set<Map.Entry<String, String>> entries = map.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            // Null and empty keys are both removed; the given map is changed in place and
            // returned, so it must support removal through its iterator.
            if (TextUtils.isEmpty(key)) {
                iterator.remove();
            }
        }
        return map;
    }

    public static Map<String, String> pairsToMap(NameValuePair... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i++) {
            NameValuePair pair = pairs[i];
            // Pairs with null values are left out, and a later pair with the same name overwrites
            // an earlier one.
            if (pair.getValue() != null) {
                map.put(pair.getName(), pair.getValue());
            }
        }
        return map;
    }

    public static String buildUrlWithParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        try {
            // Query parameters already in url are kept, and a param with the same key replaces the
            // value but keeps its place. A url with no ':' has no scheme, so e.g. "api/login"
            // yields "".
            UrlBuilder urlBuilder = new UrlBuilder(url);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Entries with a null key or value are skipped.
                    if (entry.getKey() != null && entry.getValue() != null) {
                        urlBuilder.setQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Values are percent-encoded in UTF-8 here, after UrlBuilder decoded any that were
            // already in the url.
            return urlBuilder.buildEncodedUrl();
        } catch (Exception e) {
            // Any failure is logged and yields "".
            NetworkConfig.logException("", e);
        }
        return "";
    }

    /**
     * Output starts with '?' and joins pairs with '&'; keys are not encoded, values are, so {q="a
     * b"} gives "?q=a+b". Entries with null values are skipped, and a null or empty map gives "".
     */
    public static String toQueryString(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            String value = params.get(key);
            if (value == null) {
                continue;
            }
            if (builder.length() == 0) {
                builder.append("?");
            } else {
                builder.append("&");
            }
            builder.append(key).append("=");
            try {
                builder.append(URLEncoder.encode(value, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                NetworkConfig.logException("param UnsupportedEncodingException ", e);
                builder.append(value);
            }
        }
        return builder.toString();
    }

    /**
     * Returns an empty array for a null entity. Output is gunzipped only when the headers say
     * gzip. Closing the wrapping stream also closes the entity. The output buffer starts at
     * entity.length.
     */
    public static byte[] readStream(EntityInputStream entity, Map<String, String> headers) throws IOException {
        if (entity == null) {
            return new byte[0];
        }

        // Delegate to GZIPInputStream to handle the gzipped content.
        InputStream instream = entity;
        if (isGzipEncoded(headers)) {
            try {
                // GZIPInputStream reads the gzip header in its constructor, so a bad header fails
                // here; the entity is closed before the error is rethrown.
                instream = new GZIPInputStream(entity);
            } catch (IOException e) {
                entity.close();
                throw e;
            }
        }

        if (instream == null) {
            return new byte[0];
        }

        ByteArrayPool pool = new ByteArrayPool(4096);
        PoolingByteArrayOutputStream byteArrayBuffer = new PoolingByteArrayOutputStream(pool,
                entity.length);

        try {
            byte[] buffer = pool.getBuf(1024);
            int count;
            // Copies chunk by chunk until read returns -1.
            while ((count = instream.read(buffer)) != -1) {
                byteArrayBuffer.write(buffer, 0, count);
            }

            return byteArrayBuffer.toByteArray();
        } finally {
            instream.close();
        }
    }

    public static byte[] readStreamFully(EntityInputStream entity) throws IOException, ServerError {

        ByteArrayPool pool = new ByteArrayPool(4096);

        // entity.length only sizes the initial buffer; a null entity uses 0 so the stream can be
        // built before the null check throws.
        PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(pool, entity == null ? 0 : entity.length);
        byte[] buffer = null;
        try {
            if (entity == null) {
                // The finally block still runs for this ServerError.
                throw new ServerError();
            }

            buffer = pool.getBuf(1024);
            int count = 0; //读取数据
            // Unlike readStream, no gunzip step is applied here.
            while ((count = entity.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            // Close the stream and release the resources.
            try {
                if (entity != null) {
                    entity.close();
                }
            } catch (IOException e) {
                // A failed close is only logged and does not replace the result or the thrown
                // error.
                NetworkConfig.logError("Error occured when calling consumingContent");
            }
            pool.returnBuf(buffer);
            bytes.close();
        }
    }

    /** Returns true if the response headers pertaining to this {@link EntityInputStream} specifies gzip encoding.
     */
    public static boolean isGzipEncoded(Map<String, String> headers) {
        String contentEncoding = null;
        if (headers != null) {
            contentEncoding = headers
                    .get("Content-Encoding");
        }
        // Matches only the exact, case-sensitive value "gzip" under the key "Content-Encoding";
        // "GZIP" or null headers give false.
        return "gzip".equals(contentEncoding);
    }
}
