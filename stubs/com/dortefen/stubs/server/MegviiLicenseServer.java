// Stand-in for the MegLive licence server (https://api.megvii.com/sdk/v3/auth). It serves HTTPS on
// loopback, keeps every licence request it gets (token, bundle id), and, as a licence server
// stand-in, refuses every one: the SDK's licence check stays in force.
package com.dortefen.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MegviiLicenseServer {
    /** The form of each licence request, in order. */
    public final List<Map<String, String>> requests = new ArrayList<>();
    private HttpsServer server;

    public synchronized MegviiLicenseServer start(int port, String keystorePath, String password) throws Exception {
        server = LoopbackHttps.start(port, keystorePath, password, "/sdk/v3/auth", new LoopbackHttps.Route() {
            @Override
            public LoopbackHttps.Reply handle(HttpExchange exchange, byte[] body) throws Exception {
                synchronized (MegviiLicenseServer.this) {
                    requests.add(LoopbackHttps.parse(new String(body, "UTF-8")));
                }
                return new LoopbackHttps.Reply(403, "{\"error\":\"AUTHENTICATION_FAIL\"}");
            }
        });
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
