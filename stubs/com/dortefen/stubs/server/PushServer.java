// Stand-in for the push servers the wbpush SDK calls (https://bind.push.example and
// https://report.push.example: get_deviceid, bind_token, bind_alias, bind_user, unbind_user,
// msg_report, live_report) and for the vendor push services' channel endpoints
// (channel/register, channel/pull) the vendor SDK stand-ins use. It serves HTTPS on loopback and
// keeps what it is given: devices, their channel tokens, aliases and users, reports, and the
// messages queued for each channel token. Runs point the hosts at it with -Djdk.net.hosts.file.
package com.dortefen.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

public class PushServer {

    /** One registered device. */
    public static class Device {
        public final String devid;
        public final String appid;
        public final String brand;
        public String alias = "";
        public String userid = "";
        public final Map<String, String> tokens = new LinkedHashMap<>();
        public final List<JSONObject> sent = new ArrayList<>();

        Device(String devid, String appid, String brand) {
            this.devid = devid;
            this.appid = appid;
            this.brand = brand;
        }
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, String> deviceKeys = new HashMap<>();
    private final Map<String, List<JSONObject>> channelQueues = new HashMap<>();
    private final Map<String, String> channelTypes = new HashMap<>();
    public final List<JSONObject> reports = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private HttpsServer server;

    /**
     * Starts HTTPS on port, on the loopback address bind.push.example resolves to (the run's hosts
     * setting; report.push.example must resolve to the same), with the key in the PKCS12 keystore.
     */
    public synchronized PushServer start(int port, String keystorePath, String password) throws Exception {
        InetAddress address = InetAddress.getByName("bind.push.example");
        if (!address.isLoopbackAddress()) {
            throw new IllegalStateException("bind.push.example must point at this machine, not " + address);
        }
        SSLContext ssl = LoopbackHttps.sslContext(keystorePath, password);
        server = HttpsServer.create(new InetSocketAddress(address, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    byte[] out = route(exchange).getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, out.length);
                    OutputStream os = exchange.getResponseBody();
                    os.write(out);
                    os.close();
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
        return this;
    }

    /** The HTTPS listener, whose port other stand-ins' paths may share (LogServer.alsoOn). */
    public synchronized HttpsServer listener() {
        return server;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        notifyAll();
    }

    public synchronized Device device(String devid) {
        return devices.get(devid);
    }

    public synchronized List<Device> devices() {
        return new ArrayList<>(devices.values());
    }

    /** The device whose alias this is, or null. */
    public synchronized Device deviceForAlias(String alias) {
        for (Device d : devices.values()) {
            if (alias != null && !alias.isEmpty() && alias.equals(d.alias)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Sends a message to the device bound to the alias, on each channel it has a token for.
     * custom holds the app's fields (web_uri, intent_uri, customer, ...); the server adds msgid
     * and appid. Returns the message id, or null when no device has the alias.
     */
    public synchronized String sendToAlias(String alias, String title, String description, JSONObject custom,
                                           boolean passthrough) throws Exception {
        Device d = deviceForAlias(alias);
        if (d == null) {
            return null;
        }
        String msgid = "m" + ids.incrementAndGet();
        JSONObject content = new JSONObject(custom.toString()).put("msgid", msgid).put("appid", d.appid)
                .put("passthrough", passthrough);
        JSONObject msg = new JSONObject().put("msgid", msgid).put("title", title).put("description", description)
                .put("content", content.toString()).put("passthrough", passthrough);
        d.sent.add(msg);
        for (String token : d.tokens.values()) {
            List<JSONObject> q = channelQueues.get(token);
            if (q != null) {
                q.add(msg);
            }
        }
        notifyAll();
        return msgid;
    }

    /** The push channel a device of this brand is given: its maker's, or the SDK's own (Getui). */
    static String channelFor(String brand) {
        String b = brand == null ? "" : brand.toLowerCase();
        if (b.contains("xiaomi") || b.contains("redmi")) {
            return "mi";
        } else if (b.contains("huawei") || b.contains("honor")) {
            return "hw";
        } else if (b.contains("vivo")) {
            return "vivo";
        } else if (b.contains("oppo")) {
            return "oppo";
        }
        return "gt";
    }

    private String route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String body = read(ex.getRequestBody());
        if (path.startsWith("/channel/")) {
            return channel(path.substring("/channel/".length()), query);
        }
        JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        synchronized (this) {
            String appid = query.get("appid");
            switch (path) {
                case "/get_deviceid": {
                    JSONObject info = req.optJSONObject("info");
                    if (info == null || appid == null || appid.isEmpty()) {
                        return reply(1001, "appid or device info missing");
                    }
                    String key = appid + "|" + info.optString("android_id") + "|" + info.optString("pseudo_unique_id")
                            + "|" + info.optString("brand");
                    String devid = deviceKeys.get(key);
                    if (devid == null) {
                        devid = UUID.randomUUID().toString().replace("-", "");
                        deviceKeys.put(key, devid);
                        devices.put(devid, new Device(devid, appid, info.optString("brand")));
                    }
                    String type = channelFor(devices.get(devid).brand);
                    JSONObject access = new JSONObject().put("type", type).put("accessid", type + "-" + appid)
                            .put("accesskey", Integer.toHexString((type + appid).hashCode()));
                    return new JSONObject(reply(0, "ok")).put("devid", devid).put("binduser", true)
                            .put("push", new JSONArray().put(access)).toString();
                }
                case "/bind_token": {
                    Device d = devices.get(req.optString("devid"));
                    if (d == null) {
                        return reply(1002, "unknown device");
                    }
                    JSONArray list = req.optJSONArray("token_list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject t = list.getJSONObject(i);
                        d.tokens.put(t.optString("type"), t.optString("token"));
                    }
                    return reply(0, "ok");
                }
                case "/bind_alias": {
                    Device d = devices.get(req.optString("devid"));
                    if (d == null) {
                        return reply(1002, "unknown device");
                    }
                    d.alias = req.optString("alias", "");
                    return reply(0, "ok");
                }
                case "/bind_user":
                case "/unbind_user": {
                    Device d = devices.get(req.optString("devid"));
                    if (d == null) {
                        return reply(1002, "unknown device");
                    }
                    JSONObject user = req.optJSONObject("userInfo");
                    d.userid = path.equals("/unbind_user") || user == null ? "" : user.optString("userid");
                    return reply(0, "ok");
                }
                case "/msg_report":
                case "/live_report":
                    reports.add(req.put("path", path));
                    return reply(0, "ok");
                default:
                    return reply(404, "unknown path " + path);
            }
        }
    }

    private synchronized String channel(String op, Map<String, String> query) throws Exception {
        if (op.equals("register")) {
            String token = query.get("type") + "-" + UUID.randomUUID().toString().replace("-", "");
            channelTypes.put(token, query.get("type"));
            channelQueues.put(token, new ArrayList<JSONObject>());
            return new JSONObject().put("token", token).toString();
        }
        if (op.equals("pull")) {
            List<JSONObject> q = channelQueues.get(query.get("token"));
            if (q == null) {
                throw new IllegalArgumentException("unknown token");
            }
            long end = System.currentTimeMillis() + 1000;
            while (q.isEmpty() && server != null && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            JSONArray out = new JSONArray();
            for (JSONObject m : q) {
                out.put(m);
            }
            q.clear();
            return out.toString();
        }
        throw new IllegalArgumentException(op);
    }

    private static String reply(int code, String desc) throws Exception {
        return new JSONObject().put("msgCode", code).put("msgdesc", desc).toString();
    }

    private static Map<String, String> parseQuery(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
