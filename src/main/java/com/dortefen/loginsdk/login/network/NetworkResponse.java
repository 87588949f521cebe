package com.dortefen.loginsdk.login.network;

import java.util.Map;

/**
 * Status, headers and the still unread body of one HTTP answer.
 */
public class NetworkResponse {
    public final int statusCode;
    /** Header names as the server sent them; repeated Set-Cookie values are joined by '>'. */
    public final Map<String, String> headers;
    public final EntityInputStream entity;

    public NetworkResponse(int statusCode, Map<String, String> headers, EntityInputStream entity) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.entity = entity;
    }
}
