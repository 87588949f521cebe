/*
 * Splits a URL string into scheme, authority, path, an ordered query map and a fragment, lets
 * callers change each part, and joins them back. The constructor parses each part from the
 * position of the first ':'. Every setter clears cachedUrl, so toString rebuilds the raw URL on
 * its next call, while buildEncodedUrl always rebuilds with a percent-encoded query. The query
 * methods need a builder made from a non-empty URL, since otherwise queryParams stays null.
 */
package com.dortefen.loginsdk.login.network.toolbox;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class UrlBuilder {
    private static final int NO_INDEX = -1;
    /**
     * Set to the input string in the constructor, so toString returns the URL verbatim until a
     * setter runs.
     */
    private String cachedUrl;
    private String scheme;
    private String authority;
    private String path;
    /**
     * LinkedHashMap keeps parameters in first-seen order when the query is rebuilt.
     */
    private LinkedHashMap<String, String> queryParams;
    private String fragment;

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    private String mTag;

    public UrlBuilder() {
    }

    public UrlBuilder(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        cachedUrl = url;
        // The first ':' anywhere counts, so "host:8080/p" gives scheme "host" and no path.
        int schemesep = findSchemeSeparator(url);
        scheme = parseScheme(url, schemesep);
        authority = parseAuthority(url, schemesep);
        path = parsePath(url, schemesep);
        queryParams = parseQueryParams(url, schemesep);
        fragment = parseFragment(url, schemesep);
    }

    public void setQueryParameter(String key, String value) {
        queryParams.put(key, value);
        cachedUrl = null;
    }

    public String removeQueryParameter(String key) {
        cachedUrl = null;
        return queryParams.remove(key);
    }

    public String getScheme() {
        return nullToEmpty(scheme);
    }

    public String getAuthority() {
        return nullToEmpty(authority);
    }

    public String getPath() {
        return nullToEmpty(path);
    }

    public String getQueryParameter(String key) {
        return queryParams.get(key);
    }

    public String getFragment() {
        return fragment;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
        cachedUrl = null;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
        cachedUrl = null;
    }

    public void setPath(String path) {
        this.path = path;
        cachedUrl = null;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
        cachedUrl = null;
    }

    public boolean hasQueryParameter(String key) {
        return queryParams.containsKey(key);
    }

    public String buildBaseUrl() {
        return buildUrl(scheme, authority, path, null, null);
    }

    @Override
    public String toString() {
        if (cachedUrl == null) {
            // Uses the raw values from getQuery, with no encoding.
            cachedUrl = buildUrl(scheme, authority, path, getQuery(), fragment);
        }

        return cachedUrl;
    }

    public String buildEncodedUrl() {
        String query = getEncodedQuery();
        return buildUrl(scheme, authority, path, query, fragment);
    }

    public static String buildUrl(String scheme, String authority, String path, String query, String fragment) {
        StringBuilder builder = new StringBuilder();
        // Without a scheme nothing is built and an empty string comes back.
        if (TextUtils.isEmpty(scheme)) {
            return builder.toString();
        }

        builder.append(scheme).append("://").append(authority == null ? "" : authority).append(path == null ? "" : path);

        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(fragment)) {
            return builder.toString();
        } else if (TextUtils.isEmpty(query) && !TextUtils.isEmpty(fragment)) {
            return builder.append("?#").append(fragment).toString();
        }

        builder.append("?").append(query);
        if (TextUtils.isEmpty(fragment)) {
            return builder.toString();
        }

        return builder.append("#").append(fragment).toString();
    }

    public String getEncodedQuery() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Pairs keep map order; URLEncodedUtils encodes each key and value with UTF-8.
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return URLEncodedUtils.format(pairs, "UTF-8");
    }

    public String getQuery() {
        if (queryParams == null || queryParams.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            // Empty keys are skipped, and a null or empty value still gives "key=", e.g. {a=1,
            // b=null} gives "a=1&b=".
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }

            if (TextUtils.isEmpty(entry.getValue())) {
                builder.append(entry.getKey()).append("=").append("&");
            } else {
                builder.append(entry.getKey()).append("=").append(entry.getValue());
                builder.append("&");
            }
        }
        if (builder.length() > 0) {
            // Drops the trailing '&' left by the loop.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private int findSchemeSeparator(String url) {
        return url.indexOf(':');
    }

    private String parseScheme(String url, int schemeSep) {
        return schemeSep == NO_INDEX ? null : url.substring(0, schemeSep);
    }

    /* Parse the authority section of the URL */
    private String parseAuthority(String url, int start) {
        int length = url.length();

        // If "//" follows the scheme separator, we have an authority.
        if (length > start + 2 && url.charAt(start + 1) == '/' && url.charAt(start + 2) == '/') {
            // We have an authority.

            // Look for the start of the path, query, or fragment, and use
            // that as the end of the authority.
            int end = start + 3;
            while (end < length) {
                char charAt = url.charAt(end);
                if (charAt == '#' || charAt == '/' || charAt == '?') {
                    break;
                }
                end++;
            }
            return url.substring(start + 3, end);
        } else {
            return null;
        }
    }

    private String parsePath(String url, int schemeSep) {
        int start;
        if (schemeSep > NO_INDEX) {
            // A ':' not followed by '/' means the URL has no path, as in "mailto:x".
            if ((schemeSep + 1 == url.length()) || (url.charAt(schemeSep + 1) != '/')) {
                return null;
            }
        }
        int length = url.length();

        // If "//" follows the scheme separator, we have an authority.
        if (length > schemeSep + 2 && url.charAt(schemeSep + 1) == '/' && url.charAt(schemeSep + 2) == '/') {
            // We have an authority.
            // Look for the start of the path, query, or fragment, and use
            // that as the end of the authority.
            int index = schemeSep + 3;
            while (index < length) {
                char charAt = url.charAt(index);
                if (charAt == '#' || charAt == '?') {
                    return "";
                }
                if (charAt == '/') {
                    break;
                }
                index++;
            }
            start = index;
        } else {
            // Without an authority the path starts right after the ':', or at index 0 when there
            // is none.
            start = schemeSep + 1;
        }

        int end = start;
        while (end < length) {
            char charAt = url.charAt(end);
            if (charAt == '?' || charAt == '#') {
                break;
            }
            end++;
        }
        return url.substring(start, end);
    }

    private String parseQuery(String url, int start) {
        // indexOf treats a negative start as 0, so a URL without ':' is searched from its
        // beginning.
        int queryStart = url.indexOf('?', start);
        if (queryStart == NO_INDEX) {
            return null;
        }
        int fragmentStart = findFragmentStart(url, start);
        if (fragmentStart == NO_INDEX) {
            return url.substring(queryStart + 1);
        }
        // A '?' after the '#' belongs to the fragment, so there is no query.
        if (fragmentStart < queryStart) {
            return null;
        }
        return url.substring(queryStart + 1, fragmentStart);
    }

    /**
     * Each item is split on '='. "a" and "a=" both map a to null, because split drops trailing
     * empty strings. "a=1=2" is dropped. A repeated key overwrites the value but keeps its first
     * position. Values are decoded, as getEncodedQuery encodes them again.
     */
    private LinkedHashMap<String, String> parseQueryParams(String url, int start) {
        String query = parseQuery(url, start);
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        if (query == null) {
            return map;
        }

        String[] split = query.split("\\&");
        if (split == null || split.length == 0) {
            return map;
        }

        for (String item : split) {
            String[] record = item.split("\\=");
            if (record == null || record.length == 0 || record.length > 2) {
                continue;
            }
            if (record.length == 1) {
                map.put(record[0], null);
            } else {
                // Only values are decoded; keys are stored as written.
                map.put(record[0], Uri.decode(record[1]));
            }
        }

        return map;
    }

    private int findFragmentStart(String url, int start) {
        return url.indexOf('#', start);
    }

    private String parseFragment(String url, int start) {
        int fragment = findFragmentStart(url, start);
        // Everything after the first '#' is the fragment, including any later '#'.
        return (fragment == NO_INDEX) ? null : url.substring(fragment + 1);
    }

    public boolean isImageUrl() {

        if (path != null) {
            // Case-sensitive check of the path suffix only, so "/a.PNG" or a query ending in .png
            // gives false.
            return path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".gif");
        }
        return false;
    }

    private String nullToEmpty(String string) {
        return string == null ? "" : string;
    }
}
