// Stand-in for the passport (sign-in) server of the login SDK (https://passport.demo.example/<bizPath>/:
// mobile/getcode, mobile/app/login, mobile/app/doreg, login/app/dologin, forget/app/forgetpassword, ppu/validate, user/info,
// logout). It serves HTTPS on loopback and keeps the accounts it knows, the SMS codes it issued (readable
// through smsInbox, as a phone would receive them) and the signed-in sessions (PPU). Fields the SDK encrypts
// with its RSA engine are decrypted with this server's private key (publicKey() is what the engine uses).
// Runs point the host at it with -Djdk.net.hosts.file.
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
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.net.ssl.SSLContext;

public class PassportServer {
    /** One known account. */
    public static class Account {
        public final String userId;
        public final String phone;
        public String userName;
        public String password;
        public String nickName;

        Account(String userId, String phone) {
            this.userId = userId;
            this.phone = phone;
        }
    }

    /** An SMS code that was sent: to which phone, under which token. */
    private static class Code {
        final String phone;
        final String code;
        boolean used;

        Code(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }
    }

    private final Map<String, Account> accountsByPhone = new HashMap<>();
    private final Map<String, Code> codesByToken = new HashMap<>();
    private final Map<String, List<String>> smsInbox = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final String[] ticketDomains;
    private final KeyPair keys;
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;
    private HttpsServer server;

    /**
     * @param ticketDomains the cookie domains this server issues its PPU ticket for
     */
    public PassportServer(String... ticketDomains) throws Exception {
        this.ticketDomains = ticketDomains;
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        keys = gen.generateKeyPair();
    }

    /** The key the client's RSA engine encrypts with. */
    public PublicKey publicKey() {
        return keys.getPublic();
    }

    public synchronized Account addAccount(String phone, String userName, String password, String nickName) {
        Account a = account(phone);
        a.userName = userName;
        a.password = password;
        a.nickName = nickName;
        return a;
    }

    /** The codes sent to a phone so far, oldest first. */
    /** The account known under this phone, null when none. */
    public synchronized Account accountOf(String phone) {
        return accountsByPhone.get(phone);
    }

    public synchronized List<String> smsInbox(String phone) {
        List<String> list = smsInbox.get(phone);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public synchronized boolean isSignedIn(String ppu) {
        return sessions.containsKey(ppu);
    }

    public synchronized PassportServer start(int port, String keystorePath, String password) throws Exception {
        SSLContext ssl = LoopbackHttps.sslContext(keystorePath, password);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    byte[] out = route(exchange).toString().getBytes("UTF-8");
                    exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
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

    private Account account(String phone) {
        Account a = accountsByPhone.get(phone);
        if (a == null) {
            a = new Account(String.valueOf(nextUserId++), phone);
            accountsByPhone.put(phone, a);
        }
        return a;
    }

    private synchronized JSONObject route(HttpExchange exchange) throws Exception {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String ppu = params.get("PPU");
        if ((ppu == null || ppu.isEmpty()) && cookie != null && cookie.contains("PPU=")) {
            ppu = cookie.substring(cookie.indexOf("PPU=") + 4).split(";")[0];
        }
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/mobile/getcode")) {
            String phone = plain(params.get("mobile"));
            if (phone == null || !phone.matches("1\\d{10}")) {
                return reply(1, "手机号格式不正确", null);
            }
            String code = String.format("%06d", random.nextInt(1000000));
            String token = Long.toHexString(random.nextLong());
            codesByToken.put(token, new Code(phone, code));
            List<String> inbox = smsInbox.get(phone);
            if (inbox == null) {
                inbox = new ArrayList<>();
                smsInbox.put(phone, inbox);
            }
            inbox.add(code);
            return reply(0, "验证码已发送", new JSONObject().put("tokencode", token).put("countdown", 60)
                    .put("newuser", !accountsByPhone.containsKey(phone)));
        }
        if (path.endsWith("/mobile/app/login")) {
            String phone = plain(params.get("mobile"));
            String fail = checkCode(phone, params.get("tokencode"), params.get("mobilecode"));
            if (fail != null) {
                return reply(1, fail, null);
            }
            boolean isNew = !accountsByPhone.containsKey(phone);
            return signIn(exchange, account(phone), isNew);
        }
        if (path.endsWith("/mobile/app/doreg")) {
            String secret = plain(params.get("secretkey"));
            int sep = secret == null ? -1 : secret.indexOf('\uff03');
            if (sep < 0) {
                return reply(1, "参数错误", null);
            }
            String phone = secret.substring(0, sep);
            String fail = checkCode(phone, params.get("tokencode"), params.get("mobilecode"));
            if (fail != null) {
                return reply(1, fail, null);
            }
            if (accountsByPhone.containsKey(phone)) {
                return reply(1, "该手机号已注册", null);
            }
            Account a = account(phone);
            a.password = secret.substring(sep + 1);
            a.userName = params.get("username");
            return signIn(exchange, a, true);
        }
        if (path.endsWith("/login/app/dologin")) {
            String name = params.get("username");
            String pwd = plain(params.get("password"));
            for (Account a : accountsByPhone.values()) {
                if ((a.phone.equals(name) || name != null && name.equals(a.userName))
                        && a.password != null && a.password.equals(pwd)) {
                    return signIn(exchange, a, false);
                }
            }
            return reply(1, "用户名或密码错误", null);
        }
        if (path.endsWith("/forget/app/forgetpassword")) {
            String secret = plain(params.get("secretkey"));
            int sep = secret == null ? -1 : secret.indexOf('\uff03');
            if (sep < 0) {
                return reply(1, "参数错误", null);
            }
            String phone = secret.substring(0, sep);
            String fail = checkCode(phone, params.get("tokencode"), params.get("mobilecode"));
            if (fail != null) {
                return reply(1, fail, null);
            }
            if (!accountsByPhone.containsKey(phone)) {
                return reply(1, "该手机号未注册", null);
            }
            accountsByPhone.get(phone).password = secret.substring(sep + 1);
            return reply(0, "密码已重置", null);
        }
        if (path.endsWith("/ppu/validate")) {
            String uid = ppu == null ? null : sessions.get(ppu);
            if (uid == null) {
                return reply(1, "登录已失效，请重新登录", null);
            }
            return reply(0, "", new JSONObject().put("userid", uid).put("ppu", ppu));
        }
        if (path.endsWith("/user/info")) {
            String uid = ppu == null ? null : sessions.get(ppu);
            for (Account a : accountsByPhone.values()) {
                if (a.userId.equals(uid)) {
                    return reply(0, "", new JSONObject().put("userid", a.userId).put("MOBILE", a.phone)
                            .put("NICKNAME", a.nickName == null ? "" : a.nickName)
                            .put("NAME", a.userName == null ? "" : a.userName).put("VERIFIEDMOBILE", true));
                }
            }
            return reply(1, "登录已失效，请重新登录", null);
        }
        if (path.endsWith("/logout")) {
            if (ppu != null) {
                sessions.remove(ppu);
            }
            exchange.getResponseHeaders().add("Set-Cookie", "PPU=; Path=/; Max-Age=0");
            return reply(0, "已退出", null);
        }
        return reply(404, "unknown request " + path, null);
    }

    /** Null when the code is the one sent to this phone under this token and not used yet. */
    private String checkCode(String phone, String token, String code) {
        Code sent = token == null ? null : codesByToken.get(token);
        if (sent == null || phone == null || !sent.phone.equals(phone)) {
            return "请先获取验证码";
        }
        if (sent.used || !sent.code.equals(code)) {
            return "验证码错误";
        }
        sent.used = true;
        return null;
    }

    private JSONObject signIn(HttpExchange exchange, Account a, boolean isNew) throws Exception {
        String ppu = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(ppu, a.userId);
        JSONArray tickets = new JSONArray();
        for (String domain : ticketDomains) {
            tickets.put(new JSONObject().put("name", "PPU").put("value", ppu).put("domain", domain)
                    .put("path", "/").put("expire", 30 * 24 * 3600));
        }
        exchange.getResponseHeaders().add("Set-Cookie", "PPU=" + ppu + "; Path=/");
        return reply(0, "登录成功", new JSONObject().put("userid", a.userId).put("uid", a.userId).put("ppu", ppu)
                .put("mobile", a.phone).put("isreg", isNew ? 1 : 0).put("ticket", tickets));
    }

    /**
     * The clear text of a field the client's RSA engine encrypted (hex of 256-byte blocks): the value
     * the app gave, without the device fingerprint the SDK appends (which starts with \u0001).
     */
    private String plain(String hex) {
        if (hex == null || hex.isEmpty()) {
            return null;
        }
        try {
            byte[] all = new byte[hex.length() / 2];
            for (int i = 0; i < all.length; i++) {
                all[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < all.length; off += 256) {
                out.write(cipher.doFinal(all, off, Math.min(256, all.length - off)));
            }
            String text = new String(out.toByteArray(), "UTF-8");
            int fp = text.indexOf('\u0001');
            return fp < 0 ? text : text.substring(0, fp);
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws Exception {
        JSONObject o = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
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
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
