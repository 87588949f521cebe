/*
 * Builds form-style requests whose response text a subclass turns into a result through
 * parseResponse. The constructor decides where params go: method code 0 folds them into the URL,
 * and any other code keeps the URL and serves them through getParams. Before sending, callers may
 * add headers and either one raw file or any number of multipart parts, and bodyType keeps those
 * two body kinds apart. On response, parseNetworkResponse reads and decodes the bytes, calls
 * parseResponse, then records cookies for getCookies.
 */
package com.dortefen.loginsdk.login.network.toolbox;

import android.text.TextUtils;

import com.dortefen.loginsdk.login.network.AuthFailureError;
import com.dortefen.loginsdk.login.network.NetworkConfig;
import com.dortefen.loginsdk.login.network.NetworkResponse;
import com.dortefen.loginsdk.login.network.Request;
import com.dortefen.loginsdk.login.network.RequestResult;
import com.dortefen.loginsdk.login.network.ResponseListener;
import com.dortefen.loginsdk.login.network.VolleyError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.cookie.BasicClientCookie;

public abstract class FormRequest<T> extends Request<T> {
    /**
     * Held by reference; getParams strips empty keys from this same map, so the caller's map is
     * changed too.
     */
    private final Map<String, String> params;
    /**
     * Returned live by getHeaders, so headers added after that call still show up in the same map.
     */
    private Map<String, String> headers;
    /**
     * Null until a raw file or multipart part is added; while null the request reports the
     * form-encoded content type.
     */
    private HttpEntity body;
    private List<Cookie> cookies;
    /**
     * Starts at NONE; setRawFile moves it to RAW and the multipart methods move it to MULTIPART,
     * and each rejects the other kind.
     */
    private BodyType bodyType = BodyType.NONE;

    public FormRequest(int method, String url, Map<String, String> params, ResponseListener<T> listener) {
        super(method, method == 0 ? RequestUtils.buildUrlWithParams(url, params) : url, listener);
        this.params = params;
        headers = new HashMap<String, String>();
    }

    @Override
    public RequestResult<T> parseNetworkResponse(NetworkResponse response) {
        T t;
        try {
            // The charset comes from the response headers with UTF-8 as fallback, and readStream
            // gunzips first when Content-Encoding is exactly "gzip".
            String content = new String(RequestUtils.readStream(response.entity, response.headers),
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

            NetworkConfig.logDebug("request|return:" + content);

            t = parseResponse(content);
            // Runs only after parseResponse succeeds, so a failed parse leaves the cookies from an
            // earlier response in place.
            parseCookies(response.headers);
        } catch (VolleyError e) {
            NetworkConfig.logException("request|error:", e);
            // A VolleyError is passed on as it is, while any other exception below is wrapped in a
            // new VolleyError.
            return RequestResult.error(e);
        } catch (Exception e) {
            NetworkConfig.logException("request|error:", e);
            return RequestResult.error(new VolleyError(e));
        }
        return RequestResult.success(t, null);
    }

    @Override
    protected void deliverResponse(T t) {
        // Requests built without a listener drop the parsed value here.
        if (getListener() != null) {
            getListener().onResponse(t);
        }
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // Returns null when params was null.
        return RequestUtils.removeEmptyKeys(params);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return super.getBody();
    }

    @Override
    public String getBodyContentType() {
        if (body != null) {
            // Used once a raw file or multipart body is set, so the header matches the entity,
            // e.g. the multipart type with its boundary.
            return body.getContentType().getValue();
        } else {
            return "application/x-www-form-urlencoded";
        }
    }

    @Override
    public HttpEntity getEntity() throws AuthFailureError {
        return body;
    }

    public List<Cookie> getCookies() {
        return cookies;
    }

    protected List<Cookie> parseCookies(Map<String, String> headers) {
        // A missing header sets cookies to null, replacing any list kept from before.
        String setCookie = headers.get("Set-Cookie");
        List<Cookie> cookies = null;
        if (null != setCookie) {
            // The header value is split on '>', and each piece yields at most one cookie.
            String[] element = setCookie.split(">");
            cookies = new ArrayList<>();
            for (String cookieStr : element) {
                // Takes the first name=value pair of a piece, dropping optional quotes and
                // stopping at ';'; e.g. sid="abc"; Path=/ gives name sid and value abc, and the
                // Path attribute is ignored. A piece with no '=' adds nothing.
                String pattern = "([^=]+)=\"?([^\\;\"]*)\"?;?\\s?";
                Pattern r = Pattern.compile(pattern);
                Matcher matcher = r.matcher(cookieStr);
                if (matcher.find()) {
                    String key = matcher.group(1);
                    String value = matcher.group(2);
                    Cookie cookie = new BasicClientCookie(key, value);
                    cookies.add(cookie);
                }
            }
        }
        this.cookies = cookies;
        return cookies;
    }

    /**
     * 此处可添加header
     */
    public void addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    public void addHeader(String key, String value) {
        this.headers.put(key, value);
    }

    /**
     * 若只需要PUT或POST一个文件，可以调用此方法
     */
    public void setRawFile(File rawfile) {
        int method = getMethod();
        // Only method codes 1, 2 and 7 may carry a file body, and this check runs before the
        // body-kind check; calling again replaces the earlier file.
        if (method == 1 || method == 2 || method == 7) {
            if (bodyType == BodyType.MULTIPART) {
                throw new IllegalArgumentException("you have already add multipart file");
            }
            bodyType = BodyType.RAW;
            body = new FileEntity(rawfile, "application/octet-stream");
        } else {
            throw new IllegalArgumentException("method should be any of post, put and patch");
        }
    }

    /**
     * @param mimeType default is "application/octet-stream"
     */
    public void addMultipartFile(String key, String fileName, File file, String mimeType) {
        int method = getMethod();
        if (method == 1 || method == 2 || method == 7) {
            if (bodyType == BodyType.RAW) {
                throw new IllegalArgumentException("you have already add raw file");
            }
            bodyType = BodyType.MULTIPART;

            // Parts accumulate in one MultipartEntity created on first use, so repeated calls add
            // to the same body.
            if (body == null) {
                body = new MultipartEntity();
            }

            // A null or empty mimeType falls back to application/octet-stream.
            mimeType = TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
            FileBody fileBody = new FileBody(file, fileName, mimeType, null);
            ((MultipartEntity) body).addPart(key, fileBody);
        } else {
            throw new IllegalArgumentException("method should be any of post, put and patch");
        }
    }

    /**
     * 添加multipart文本参数，值为null的参数会被忽略
     */
    public void addMultipartParams(Map<String, String> params) {
        // just for post, put and patch
        int method = getMethod();
        if (method == 1 || method == 2 || method == 7) {
            if (bodyType == BodyType.RAW) {
                throw new IllegalArgumentException("you have already add raw file");
            }

            // A null or empty map returns before bodyType changes, so no empty multipart body is
            // created.
            if (params == null || params.isEmpty()) {
                return;
            }

            bodyType = BodyType.MULTIPART;
            try {
                if (body == null) {
                    body = new MultipartEntity();
                }
                final Charset utf = Charset.forName("utf-8");
                for (Map.Entry<String, String> pair : params.entrySet()) {
                    // Entries with null values are skipped; every other value becomes a text/plain
                    // part in UTF-8.
                    if (pair.getValue() != null) {
                        ((MultipartEntity) body).addPart(pair.getKey(), new StringBody(pair.getValue(), "text/plain", utf));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // just ignore
            }
        } else {
            throw new IllegalArgumentException("method should be any of post, put and patch");
        }
    }

    /**
     * Called from parseNetworkResponse with the decoded body; anything it throws becomes an error
     * result rather than escaping.
     */
    protected abstract T parseResponse(String response) throws Exception;

    /**
     * RAW and MULTIPART never coexist in one request.
     */
    enum BodyType {
        NONE, RAW, MULTIPART
    }
}
