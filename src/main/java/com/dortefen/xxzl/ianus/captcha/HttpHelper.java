/*
 * Sends form-encoded POSTs for the captcha code. post encodes the map into a UTF-8 body, wraps it
 * in an anonymous HttpRequest with a form content type, and starts an HttpConnection that feeds
 * the response through JsonHandler. JsonHandler clears its state in onStart, buffers each chunk in
 * onData, parses the whole buffer in onSuccess, and exposes the outcome through getError and
 * getResult.
 */
package com.dortefen.xxzl.ianus.captcha;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a form to the captcha server on a background thread; the callback runs on the main thread
 * (see HttpConnection.deliverResult). A null callback sends without reading the outcome.
 */
public class HttpHelper {

    public static void post(final String url, Map<String, String> params, HttpCallback callback) {
        // The body is encoded once, before the request object exists, so getBody returns the same
        // array on every call.
        final byte[] body = encodeForm(params);
        HttpRequest request = new HttpRequest() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public HashMap getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                return headers;
            }
        };
        HttpConnection connection = new HttpConnection(request, new JsonHandler());
        connection.callback = callback;
        connection.start();
    }

    /**
     * Joins entries as key=value pairs separated by '&', URL-encoding both sides in UTF-8, in the
     * map's iteration order. A null value is sent as an empty string, e.g. {a="1 b", c=null} gives
     * "a=1+b&c=". An empty map gives an empty body, and a null map throws NullPointerException.
     */
    private static byte[] encodeForm(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to be reached.
            // Wrapping the exception keeps the checked exception out of post's signature.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Collects the body and parses it with ResponseParser (JSON object, array or plain text).
     */
    static class JsonHandler implements ResponseHandler<Object> {
        private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        private Object result;
        private NetResult error;

        @Override
        public void onStart() {
            // If onStart runs again, the bytes, result and error from an earlier attempt are
            // dropped, so they do not mix with the new response.
            buffer.reset();
            result = null;
            error = null;
        }

        @Override
        public void onData(byte[] bytes, int count) {
            buffer.write(bytes, 0, count);
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onSuccess() {
            try {
                // Parsing happens once, after the body is complete. Any parse exception becomes
                // the same -3 error that HttpCallback uses, and result stays null.
                result = ResponseParser.parseResponse(buffer.toByteArray(), "UTF-8");
            } catch (Exception e) {
                error = NetResult.create(-3, "服务器返回的数据格式不对");
            }
        }

        @Override
        public NetResult getError() {
            return error;
        }

        @Override
        public Object getResult() {
            return result;
        }
    }
}
