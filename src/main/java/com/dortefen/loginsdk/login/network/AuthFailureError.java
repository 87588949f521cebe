package com.dortefen.loginsdk.login.network;

/**
 * The server refused the request's credentials (401 or 403), or a request could not supply its
 * headers, params or body.
 */
public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
