package com.dortefen.loginsdk.login.network;

/**
 * The server answered with an error status, or sent no body where one was needed.
 */
public class ServerError extends VolleyError {
    public ServerError() {
    }

    public ServerError(NetworkResponse response) {
        super(response);
    }
}
