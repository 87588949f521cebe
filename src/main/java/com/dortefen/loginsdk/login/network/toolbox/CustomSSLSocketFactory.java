package com.dortefen.loginsdk.login.network.toolbox;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * An HttpClient TLS socket factory over a given javax.net.ssl factory, so the caller decides the
 * trust managers (ImageLoaderUtils uses the system defaults); the host name check is set by
 * setHostnameVerifier.
 */
public class CustomSSLSocketFactory extends SSLSocketFactory {

    public CustomSSLSocketFactory(javax.net.ssl.SSLSocketFactory factory) {
        super(factory);
    }
}
