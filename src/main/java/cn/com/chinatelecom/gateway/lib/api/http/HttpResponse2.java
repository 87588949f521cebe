package cn.com.chinatelecom.gateway.lib.api.http;

import java.util.List;
import java.util.Map;

/**
 * Status code, body text and header fields of one gateway request.
 */
public class HttpResponse2 {
    public int statusCode;
    public String body;
    public Map<String, List<String>> headers;
}
