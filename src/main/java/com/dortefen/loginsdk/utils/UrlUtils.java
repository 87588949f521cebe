/*
 * String helpers that build, inspect and rewrite URLs, mostly by plain substring work, with
 * android Uri and java.net.URL used only for parsing. Query editing is layered: setParam reads the
 * current value with getParam, strips the old pair through removeParamValue and removeQueryParam,
 * then appends the new pair with appendParam, and setPager, addEncodedParams and normalizeFileUrl
 * build on setParam. A second group turns cachevers-tagged http URLs into cache file names and
 * maps local content or file URLs back to http form. rewriteWebappHost reads the static
 * LoginSetting.deviceId as the base for relative paths.
 */
package com.dortefen.loginsdk.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.loginsdk.login.LoginSetting;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    public static final String CACHE_DIR = "wbcache/";

    /**
     * Joins with exactly one slash by trimming at most one trailing slash from base and one
     * leading slash from relative, so "a/" and "/b" give "a/b"; an empty side returns the other
     * side unchanged.
     */
    public static String joinPath(String base, String relative) {
        if (TextUtils.isEmpty(base)) {
            return relative;
        }
        if (TextUtils.isEmpty(relative)) {
            return base;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (relative.startsWith("/")) {
            relative = relative.substring(1, relative.length());
        }
        return base + "/" + relative;
    }

    public static String extractHost(String url) {
        if (StringUtils2.isEmpty(url)) {
            return url;
        }
        if (!url.toLowerCase().startsWith("http")) {
            return url;
        }
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return url;
        }
    }

    public static String rewriteWebappHost(String url) {
        if (url.contains("http://")) {
            return url;
        }
        if (LoginSetting.deviceId.contains("webapp.host.example")) {
            if (url.contains("webapptest.host.example")) {
                return url.replace("webapptest.host.example", "webapp.host.example");
            }
            url = joinPath(LoginSetting.deviceId, url);
            return url;
        } else if (LoginSetting.deviceId.contains("webapptest.host.example")) {
            if (url.contains("webapp.host.example")) {
                return url.replace("webapp.host.example", "webapptest.host.example");
            }
            url = joinPath(LoginSetting.deviceId, url);
            return url;
        } else {
            return url;
        }
    }

    /**
     * Adds firsttime=1 once, using "&" when a query already exists, so "a?b=1" becomes
     * "a?b=1&firsttime=1" and "a" becomes "a?firsttime=1".
     */
    public static String appendFirstTimeFlag(String url) {
        if (url.contains("firsttime=")) {
            return url;
        }
        if (url == null || url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        url += "firsttime=1";
        url = url.trim();
        return url;
    }

    /**
     * The presence test is a substring search over the whole URL, so "id=1" counts as present in
     * "u?pid=12" and is not appended; an empty URL gives null.
     */
    @Deprecated
    public static String appendParam(String url, String param) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.contains(param)) {
            if (url.contains("?")) {
                url += "&" + param;
            } else {
                url += "?" + param;
            }
        }
        return url;
    }

    /**
     * Removes a single trailing "&" only.
     */
    public static String trimTrailingAmpersand(String url) {
        if (url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Removes one trailing slash; null or empty input is returned as is.
     */
    public static String trimTrailingSlash(String url) {
        if (!TextUtils.isEmpty(url) && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * param is a whole "key=value" piece. When it is first and followed by more pairs, "param&" is
     * removed so the next pair moves up behind "?"; when it is first and alone, "?param" goes;
     * otherwise "&param" goes. E.g. with "u?a=1&b=2", "a=1" gives "u?b=2" and "b=2" gives "u?a=1".
     */
    public static String removeQueryParam(String url, String param) {
        if (url.contains(param)) {
            if (url.contains("?" + param + "&")) {
                url = url.replace(param + "&", "");
            } else if (url.contains("?" + param)) {
                url = url.replace("?" + param, "");
            } else {
                url = url.replace("&" + param, "");
            }
        }

        return url;
    }

    /**
     * sets an url param.
     * make sure paramString contains both key and value
     */
    public static String setParam(String url, String paramString) {
        // An empty URL yields "" instead of a URL carrying only the parameter.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!TextUtils.isEmpty(paramString)) {
            // With both key and value, an equal current value returns the URL untouched, else the
            // old pair is removed first: "u?pager=0" with "pager=1" becomes "u" and then
            // "u?pager=1". Text without "=" goes straight to appendParam, and only the part of the
            // value before a second "=" is compared.
            String[] set = paramString.split("=");
            if (set.length > 1) {
                String key = set[0];
                String value = getParam(url, key);
                if (!TextUtils.isEmpty(value) && value.equals(set[1])) {
                    return url;
                }
                url = removeParamValue(url, key);
            }
            url = appendParam(url, paramString);
        }
        return url;
    }

    /**
     * Parses only when "?" appears after the first character, else null. Uri.getQueryParameter
     * returns the decoded value, so callers that rebuild "key=value" to search the raw string
     * match only values without escapes.
     */
    public static String getParam(String url, String key) {
        if (null != url && url.indexOf("?") > 0) {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter(key);

        }
        return null;
    }

    /**
     * Returns the URL unchanged when the key is absent or its value is empty; otherwise removes
     * the exact "key=value" text through removeQueryParam.
     */
    public static String removeParamValue(String url, String key) {
        String value = getParam(url, key);
        String removeParam = "";
        if (!TextUtils.isEmpty(value)) {
            removeParam = key + "=" + value;
        } else {
            return url;
        }
        removeParam = removeParam.trim();
        return removeQueryParam(url, removeParam);
    }

    /**
     * Rewrites the raw pair with a URLEncoder-encoded value, e.g. "u?q=a/b" becomes "u?q=a%2Fb";
     * an absent or empty value leaves the URL unchanged.
     */
    public static String encodeParam(String url, String key) {
        String value = getParam(url, key);
        String encodedParam = "";
        if (TextUtils.isEmpty(value)) {
            return url;
        } else {
            encodedParam = key + "=" + URLEncoder.encode(getParam(url, key));
        }
        encodedParam = encodedParam.trim();
        return url.replace(key + "=" + value, encodedParam);
    }

    /**
     * The custom scheme text is replaced with "http" because java.net.URL rejects unknown
     * protocols. Query pairs go in first and fragment pairs second, so a key present in both takes
     * the fragment value; a malformed URL yields an empty Bundle.
     */
    public static Bundle parseUrlParams(String url) {
        url = url.replace("weiboconnect", "http");
        try {
            URL u = new URL(url);
            Bundle b = parseQueryBundle(u.getQuery());
            b.putAll(parseQueryBundle(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            return new Bundle();
        }
    }

    /**
     * Each pair splits on its first "=" only, so "a=b=c" maps a to "b=c" and a bare "a" maps to
     * ""; later duplicates overwrite earlier ones, and null gives an empty Bundle.
     */
    public static Bundle parseQueryBundle(String query) {
        Bundle bundle = new Bundle();
        if (query != null) {
            for (String nvp : query.split("&")) {
                String[] nv = nvp.split("=", 2);
                bundle.putString(URLDecoder.decode(nv[0]), nv.length > 1 ? URLDecoder.decode(nv[1]) : "");
            }
        }
        return bundle;
    }

    /**
     * Unlike setPager, an existing showpic value of either kind is kept, because the flag is
     * appended only when the text "showpic" is absent.
     */
    public static String setShowPic(String url, boolean data_on) {
        if (!url.contains("showpic")) {
            if (data_on) {
                url = appendParam(url, "showpic=1");
            } else {
                url = appendParam(url, "showpic=0");
            }
        }
        url = UrlUtils.trimTrailingAmpersand(url);
        return url;
    }

    /**
     * Goes through setParam, so an existing pager value is replaced rather than duplicated.
     */
    public static String setPager(String url, boolean pagerOn) {
        String newurl = "";
        if (pagerOn) {
            newurl = setParam(url, "pager=1");
        } else {
            newurl = setParam(url, "pager=0");
        }
        newurl = UrlUtils.trimTrailingAmpersand(newurl);
        return newurl;
    }

    public static boolean isCacheVersionUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("http://") && url.contains
                ("cachevers");
    }

    public static String cacheFileNameOf(String url) {
        String filename = url.substring(0, url.indexOf("?"));
        String version = UrlUtils.getParam(url, "cachevers");

        return joinCacheName(filename, version);
    }

    private static String joinCacheName(String filename, String version) {
        filename = filename.substring(7); //strip http:// from the front
        filename = version + "." + filename;
        return filename;
    }

    public static String withCacheVersionSuffix(String filename) {
        return filename + ".cachevers";
    }

    /**
     * start skips the fixed content prefix plus the slash after it; end is the "?" or the string
     * end when "?" is missing or lies inside the prefix. E.g. prefix + "/12/x.js?v=1" gives
     * "12/x.js".
     */
    public static String stripLocalFilePrefix(String url) {
        int start = "content://com.dortefen.hybrid.localfile".length() + 1;
        int end = url.indexOf("?");
        if (start > end)
            end = url.length();
        return url.substring(start, end);
    }

    /**
     * Matches on the suffix, case-sensitively; null, empty, other extensions and URLs with a query
     * after the extension all get "text/html".
     */
    public static String getType(String url) {
        String type = "text/html";
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith(".css")) {
                type = "text/css";
            } else if (url.endsWith(".js")) {
                type = "text/javascript";
            } else if (url.endsWith(".png")) {
                type = "image/png";
            }
        }
        return type;
    }

    /**
     * Uri.encode also escapes "=", so each pair splits into exactly key and value in setParam and
     * existing keys are replaced. An entry with an empty value becomes "k=", which splits into one
     * part and is appended without removal. Pairs go in map iteration order.
     */
    public static String addEncodedParams(String url, Map<String, String> params) {
        for (Map.Entry<String, String> parameter : params.entrySet()) {
            url = setParam(url,
                    Uri.encode(parameter.getKey()) + "=" + Uri.encode(parameter.getValue()));
        }
        return url;
    }

    /**
     * Needs word characters, a dot and one of the listed extensions at the very end, so a trailing
     * query string makes the result false.
     */
    public static boolean isStaticResource(String url) {
        String eStr = "\\w+\\.(css|js|png|png1|jpg|gif)$";
        Pattern pattern = Pattern.compile(eStr);
        Matcher matcher = pattern.matcher(url);
        return matcher.find();
    }

    /**
     * Returns everything after the first "?", fragment included, and only when "?" is not the
     * first character.
     */
    public static String getQueryString(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int index = url.indexOf("?");
        if (index > 0) {
            return url.substring(index + 1, url.length());
        } else {
            return "";
        }
    }

    /**
     * Returns the text after the first dot, e.g. "5.h/p/a.js" gives "h/p/a.js"; no dot returns the
     * input and null returns "".
     */
    public static String stripFirstSegment(String url) {
        if (url == null) {
            return "";
        }
        int index = url.indexOf(".");
        if (index < 0) {
            return url;
        } else {
            index = url.substring(0, index).length();
            return url.substring(index + 1);
        }
    }

    public static String localFileToHttp(String url) {
        url = url.replaceAll("content://com.dortefen.hybrid.localfile/\\d*.", "http://");
        return url;
    }

    /**
     * Switches the scheme to http and sets cachevers to -1, replacing any existing cachevers
     * value.
     */
    public static String normalizeFileUrl(String url) {
        url = url.replace("file://", "http://");
        return setParam(url, "cachevers=-1");
    }

    /**
     * url不以http或https开头时，在前面加上https:
     */
    public static String ensureHttps(String url) {
        if (!url.startsWith("https") && !url.startsWith("http")) {
            url = joinPath("https:", url);
        }
        return url;
    }
}
