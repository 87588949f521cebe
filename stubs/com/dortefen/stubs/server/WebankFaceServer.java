// Stand-in for the face-verification servers the Webank face SDK calls
// (https://ida.example/api/idap/v2/ssoLogin and the light settings at
// https://ics.example/faceid/LightScore.json). It serves HTTPS on loopback and keeps the apps it
// knows, one session per login (token, order, person) and the light settings. The SDK logs in only
// after its licence check, which the stand-in engine always refuses, and its face comparison only
// follows a detection the unlicensed engine never runs; so no comparison is served.
package com.dortefen.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class WebankFaceServer {
    /** One login: its app, order and person. */
    public static class Session {
        public final String appId, orderNo, userId;
        public final JSONObject login;

        Session(String appId, String orderNo, String userId, JSONObject login) {
            this.appId = appId;
            this.orderNo = orderNo;
            this.userId = userId;
            this.login = login;
        }
    }

    private final Set<String> apps = new HashSet<>();
    /** token -> login. */
    public final Map<String, Session> sessions = new HashMap<>();
    /** The light settings the SDK reads. */
    public final JSONObject lightSettings = new JSONObject();
    private HttpsServer server;

    public WebankFaceServer() {
        try {
            lightSettings.put("lightDiffType", "1").put("lightDiffScore", "400");
        } catch (Exception ignored) {
        }
    }

    public synchronized void registerApp(String appId) {
        apps.add(appId);
    }

    public synchronized WebankFaceServer start(int port, String keystorePath, String password) throws Exception {
        server = LoopbackHttps.start(port, keystorePath, password, "/", new LoopbackHttps.Route() {
            @Override
            public LoopbackHttps.Reply handle(HttpExchange exchange, byte[] body) throws Exception {
                JSONObject answer = route(exchange, body);
                return answer == null ? new LoopbackHttps.Reply(404, null) : new LoopbackHttps.Reply(200, answer.toString());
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

    private synchronized JSONObject route(HttpExchange exchange, byte[] raw) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = LoopbackHttps.parse(exchange.getRequestURI().getRawQuery());
        String text = new String(raw, "UTF-8");
        JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        switch (path) {
            case "/faceid/LightScore.json":
                return new JSONObject(lightSettings.toString());
            case "/api/idap/v2/ssoLogin":
                return login(query, body);
            default:
                return null;
        }
    }

    private JSONObject login(Map<String, String> q, JSONObject body) throws Exception {
        for (String key : new String[]{"app_id", "version", "nonce", "user_id", "sign"}) {
            if (q.get(key) == null || q.get(key).isEmpty()) return reply("66660001", "参数" + key + "为空");
        }
        if (!apps.contains(q.get("app_id"))) return reply("66660003", "app_id不存在");
        String orderNo = body.optString("orderNo");
        if (orderNo.isEmpty()) return reply("66660002", "订单号为空");
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(q.get("app_id"), orderNo, q.get("user_id"), body));
        return reply("0", "success").put("result", new JSONObject().put("csrfToken", token).put("protocolMode", "0"));
    }

    private static JSONObject reply(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
