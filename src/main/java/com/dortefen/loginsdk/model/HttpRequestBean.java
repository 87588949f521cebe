/*
 * Describes one HTTP request as plain mutable fields: URL, method, a raw body string, and headers,
 * query parameters and form fields held as JSON objects. Setters store each value as given, with
 * no checks.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONObject;

public class HttpRequestBean extends BaseModel {
    //请求的url
    private String url;

    //请求方法
    private String method;

    //请求体
    private String rawBody;

    //请求头
    private JSONObject headers;

    //请求参数
    private JSONObject params;

    //表单参数
    private JSONObject formData;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getRawBody() {
        return rawBody;
    }

    public void setRawBody(String rawBody) {
        this.rawBody = rawBody;
    }

    /**
     * Returns the stored JSONObject itself, so changes made through the returned object also
     * change this bean's headers; the same holds for params and formData.
     */
    public JSONObject getHeaders() {
        return headers;
    }

    public void setHeaders(JSONObject headers) {
        this.headers = headers;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public JSONObject getFormData() {
        return formData;
    }

    public void setFormData(JSONObject formData) {
        this.formData = formData;
    }
}
