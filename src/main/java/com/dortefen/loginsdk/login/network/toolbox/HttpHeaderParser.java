/*
 * Returns the charset parameter of the Content-Type header, or the default when the header or
 * parameter is missing. The header name must match this exact case.
 */
package com.dortefen.loginsdk.login.network.toolbox;

import java.util.Map;

/**
 * Reads the charset out of a response's Content-Type header.
 */
public class HttpHeaderParser {

    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Index 0 is the media type itself, e.g. "text/html; charset=UTF-8" yields UTF-8.
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }
}
