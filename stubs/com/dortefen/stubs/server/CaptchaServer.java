// Stand-in for the captcha / phone-check server the ianus SDK calls (https://verifycode.example:
// captcha/gwsession, getV3, checkV3, checkSession, gc, dc) and for the fast-login config and report
// endpoints (fastlogin/config, fastlogin/report). HTTPS on loopback; runs point the host at it with
// -Djdk.net.hosts.file. It keeps state: registered stores (store id, app signature MD5, operator
// config), gateway sessions, SMS codes it "sent" (readable with sentCode), and reports it received.
package com.dortefen.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

public class CaptchaServer {

    private static class Store {
        String signatureMd5;
        String sdkConfigJson;
    }

    private static class Session {
        String storeId;
        String mobileNo;
        String responseId;
        String code;
        boolean verified;
    }

    private final Map<String, Store> stores = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<String> reports = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;

    /** Starts HTTPS on the loopback address verifycode.example resolves to. */
    public synchronized CaptchaServer start(int port, String keystorePath, String password) throws Exception {
        InetAddress address = InetAddress.getByName("verifycode.example");
        if (!address.isLoopbackAddress()) {
            throw new IllegalStateException("verifycode.example must point at this machine, not " + address);
        }
        SSLContext ssl = LoopbackHttps.sslContext(keystorePath, password);
        server = HttpsServer.create(new InetSocketAddress(address, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    byte[] out = route(exchange.getRequestURI().getPath(), readForm(exchange)).getBytes("UTF-8");
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Registers an app: its store id, the MD5 (hex) of its signing certificate, and its operator config JSON. */
    public synchronized void registerStore(String storeId, String signatureMd5, String sdkConfigJson) {
        Store store = new Store();
        store.signatureMd5 = signatureMd5;
        store.sdkConfigJson = sdkConfigJson;
        stores.put(storeId, store);
    }

    /** The SMS code last sent to this number, or null. */
    public synchronized String sentCode(String mobileNo) {
        String code = null;
        for (Session s : sessions.values()) {
            if (mobileNo.equals(s.mobileNo)) {
                code = s.code;
            }
        }
        return code;
    }

    public synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }

    private synchronized String route(String path, Map<String, String> form) throws Exception {
        switch (path) {
            case "/captcha/gwsession": {
                if (!stores.containsKey(form.get("storeId"))) {
                    return fail("未注册的storeId");
                }
                Session session = new Session();
                session.storeId = form.get("storeId");
                String sessionId = hex32();
                sessions.put(sessionId, session);
                return ok(new JSONObject().put("sessionId", sessionId).put("smsValid", true).put("gatewayChannel", "sms"));
            }
            case "/captcha/getV3": {
                String sessionId = form.get("sessionId");
                Session session = sessions.get(sessionId);
                if (session == null) {
                    return fail("会话不存在");
                }
                JSONObject data = new JSONObject(decrypt(keyOf(sessionId), form.get("data")));
                session.mobileNo = data.optString("mobileNo");
                session.responseId = hex32();
                session.code = String.format("%06d", random.nextInt(1000000));
                return ok(new JSONObject().put("status", "0").put("tip", "验证码已发送").put("responseId", session.responseId));
            }
            case "/captcha/checkV3": {
                Session session = sessions.get(form.get("sessionId"));
                String responseId = form.get("responseId");
                if (session == null || responseId == null || !responseId.equals(session.responseId)) {
                    return fail("会话不存在");
                }
                JSONObject data = new JSONObject(decrypt(keyOf(responseId), form.get("data")));
                boolean right = session.code != null && session.code.equals(data.optString("userInput"))
                        && data.optString("mobileNo").equals(session.mobileNo);
                if (!right) {
                    return ok("验证码错误", new JSONObject().put("status", "1"));
                }
                session.verified = true;
                session.code = null;
                return ok(new JSONObject().put("status", "0").put("successToken", hex32()));
            }
            case "/captcha/checkSession": {
                String sessionId = form.get("sessionId");
                Session session = sessions.get(sessionId);
                Store store = stores.get(form.get("storeId"));
                if (session == null || store == null) {
                    return fail("会话不存在");
                }
                String key = md5(sessionId + store.signatureMd5).substring(8, 24);
                JSONObject data = new JSONObject(decrypt(key, form.get("data")));
                if (data.optString("accessToken").isEmpty() && !session.verified) {
                    return ok("校验失败", new JSONObject().put("status", "1"));
                }
                return ok(new JSONObject().put("status", "0").put("successToken", hex32()));
            }
            case "/fastlogin/config":
            case "/captcha/gc": {
                Store store = stores.get(form.get("storeId"));
                if (store == null) {
                    return fail("未注册的storeId");
                }
                // The captcha SDK sends its own sign and gets only the data back; the fast-login SDK
                // is handed a new key with the data.
                String cfgKey = path.equals("/captcha/gc") ? form.get("sign") : hex32();
                if (cfgKey == null) {
                    return fail("缺少sign");
                }
                String key = md5(cfgKey + store.signatureMd5);
                String encrypted = encrypt(key.substring(8, 24), store.sdkConfigJson);
                if (path.equals("/captcha/gc")) {
                    return new JSONObject().put("code", 0).put("message", "ok").put("data", encrypted).toString();
                }
                return new JSONObject().put("code", 0).put("message", "ok")
                        .put("data", new JSONObject().put("key", cfgKey).put("data", encrypted)).toString();
            }
            case "/captcha/dc":
            case "/fastlogin/report":
                reports.add(path + " " + new JSONObject(form));
                return new JSONObject().put("code", "0").put("message", "ok").toString();
            default:
                return fail("unknown path " + path);
        }
    }

    private static String keyOf(String id) {
        return id.length() >= 32 ? id.substring(0, 16) : id;
    }

    private String hex32() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String ok(JSONObject data) throws Exception {
        return ok("ok", data);
    }

    private static String ok(String message, JSONObject data) throws Exception {
        return new JSONObject().put("code", "0").put("message", message).put("data", data).toString();
    }

    private static String fail(String message) throws Exception {
        return new JSONObject().put("code", "1").put("message", message).toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String decrypt(String key, String hex) throws Exception {
        byte[] raw = new byte[hex.length() / 2];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(key.getBytes("UTF-8")));
        return new String(cipher.doFinal(raw), "UTF-8");
    }

    private static String encrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(key.getBytes("UTF-8")));
        StringBuilder sb = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : out.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
