// Shared by the stand-ins of the verification SDKs' servers (CertifyServer, WebankFaceServer,
// MegviiLicenseServer): an HTTPS server on 127.0.0.1 with the key of the run's PKCS12 keystore, and
// the reading of requests they need.
package com.dortefen.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class LoopbackHttps {
    /** Status and JSON text of an answer. */
    static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Route {
        Reply handle(HttpExchange exchange, byte[] body) throws Exception;
    }

    private LoopbackHttps() {
    }

    /** A TLS context serving the key in the PKCS12 key store at keystorePath. */
    static SSLContext sslContext(String keystorePath, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystorePath)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    static HttpsServer start(int port, String keystorePath, String password, String context, final Route route) throws Exception {
        SSLContext ssl = sslContext(keystorePath, password);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext(context, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    Reply reply = route.handle(exchange, readAll(exchange.getRequestBody()));
                    byte[] out = reply.body == null ? new byte[0] : reply.body.getBytes("UTF-8");
                    exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                    exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
                    if (out.length > 0) {
                        OutputStream os = exchange.getResponseBody();
                        os.write(out);
                        os.close();
                    }
                } catch (Exception e) {
                    try {
                        exchange.sendResponseHeaders(400, -1);
                    } catch (Exception ignored) {
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    /** a=1&b=2 (URL-encoded) as a map; null gives an empty map. */
    static Map<String, String> parse(String query) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
