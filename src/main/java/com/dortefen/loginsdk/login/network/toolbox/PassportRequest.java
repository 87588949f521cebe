package com.dortefen.loginsdk.login.network.toolbox;

import com.dortefen.loginsdk.login.network.AuthFailureError;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * A form request to the passport server whose JSON answer is read by a ResponseParser.
 */
public class PassportRequest<T> extends FormRequest<T> {
    private final ResponseParser parser;
    private Map<String, String> params;

    public PassportRequest(int method, String url, Map<String, String> params, ResponseParser parser) {
        super(method, url, params, null);
        this.parser = parser;
    }

    /**
     * A POST of the given params.
     */
    public PassportRequest(String url, Map<String, String> params, ResponseParser parser) {
        this(1, url, params, parser);
    }

    /**
     * Takes out the headers that are client settings rather than HTTP headers (names starting
     * with "http.", such as "http.protocol.cookie-policy"), so they are not sent; the queue keeps
     * and sends cookies for every request.
     */
    public void prepare() {
        try {
            Iterator<String> names = getHeaders().keySet().iterator();
            while (names.hasNext()) {
                if (names.next().startsWith("http.")) {
                    names.remove();
                }
            }
        } catch (AuthFailureError e) {
            // FormRequest's headers are always available
        }
    }

    /**
     * Replaces the params given to the constructor.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
        // Beside a file part (addFilePart) the params travel as text parts of the same body.
        try {
            if (getEntity() instanceof org.apache.http.entity.mime.MultipartEntity) {
                addMultipartParams(RequestUtils.removeEmptyKeys(params));
            }
        } catch (AuthFailureError e) {
            // FormRequest's entity is always available
        }
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params != null ? RequestUtils.removeEmptyKeys(params) : super.getParams();
    }

    /**
     * Sends a file as a multipart part (POST, PUT and PATCH only).
     */
    public void addFilePart(String key, String fileName, File file, String mimeType) {
        addMultipartFile(key, fileName, file, mimeType);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T parseResponse(String response) throws Exception {
        return parser == null ? null : (T) parser.parse(response);
    }
}
