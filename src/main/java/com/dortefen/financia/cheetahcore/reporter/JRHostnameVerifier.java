package com.dortefen.financia.cheetahcore.reporter;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class JRHostnameVerifier implements HostnameVerifier {

    private String mHostname = "reporter.example";

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        // 校验服务器
        if (mHostname.equals(hostname)) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        } else {
            // An exact, case-sensitive match of mHostname is also checked by the default verifier above. Every other name
            // goes to the platform default verifier.
            HostnameVerifier defVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            return defVerifier.verify(hostname, sslSession);
        }
    }
}
