/*
 * Passes the given connection manager and params straight to DefaultHttpClient, so pooling is
 * whatever that manager provides. The class itself only adds the BaseHttpClient type.
 */
package com.dortefen.loginsdk.utils;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * A DefaultHttpClient over a shared (pooled) connection manager.
 */
public class PooledHttpClient extends DefaultHttpClient implements BaseHttpClient {
    public PooledHttpClient(ClientConnectionManager manager, HttpParams params) {
        super(manager, params);
    }
}
