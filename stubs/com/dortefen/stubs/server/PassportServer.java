// Stand-in for the passport (sign-in) server of the login SDK (https://passport.demo.example/<bizPath>/:
// mobile/getcode (a picture code first for a phone that askPictureCode names; validcode/get serves the picture),
// mobile/app/login, mobile/app/doreg, login/app/dologin, forget/app/forgetpassword, ppu/validate, user/info,
// logout, gateway/app/login with a carrier's access token; third-party oauthlogin/oauthbind, app/mobileauth,
// v2/bind, finger/soter/*: see routeSocial; the bind page sec/bindmobile/app/ui and challengebind: see
// routeChallenge; save/app/userinfo also takes an avatar picture as a multipart part). It serves HTTPS on
// loopback and keeps the accounts it knows, the SMS codes it issued (readable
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
import java.util.function.Function;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

public class PassportServer {
    /** One known account. */
    public static class Account {
        public final String userId;
        public String phone;
        public String userName;
        public String password;
        public String nickName;
        /** The avatar picture the user uploaded, and the address user/info gives for it. */
        public byte[] face;
        public String faceUrl;
        /** Sex (-1: not chosen) and birthday of the profile form. */
        public int sex = -1;
        public String birthday;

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
    /** Phones whose next code request must first pass a picture code; the codes of the pictures by key. */
    private final java.util.Set<String> pictureCheck = new java.util.HashSet<>();
    private final Map<String, String> pictureCodes = new HashMap<>();
    private final List<String> picturesShown = new ArrayList<>();
    private final Map<String, Code> codesByToken = new HashMap<>();
    private final Map<String, List<String>> smsInbox = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** Granted "userId|appId" pairs, and the auth codes issued with the user each stands for. */
    private final java.util.Set<String> grants = new java.util.HashSet<>();
    private final Map<String, String> authCodes = new HashMap<>();
    /** PPUs ended because their user signed in on another device. */
    private final java.util.Set<String> displaced = new java.util.HashSet<>();
    /** The carriers' token exchange: the phone number behind a carrier access token, null if none. */
    private Function<String, String> carrierNumbers = t -> null;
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

    /** The risk check's verdict on a phone: its next code request is answered with a picture code first. */
    public synchronized void askPictureCode(String phone) {
        pictureCheck.add(phone);
    }

    /** The codes of the pictures fetched so far, oldest first, as the user reads them. */
    public synchronized List<String> picturesShown() {
        return new ArrayList<>(picturesShown);
    }

    /** validcode/get: the picture of the code under vcodekey, a small PNG (its code is read through picturesShown). */
    private synchronized byte[] picture(String key) throws Exception {
        String code = pictureCodes.get(key);
        if (code == null) {
            throw new IllegalArgumentException("no picture code " + key);
        }
        picturesShown.add(code);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(80, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, 0xE0E0E0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public synchronized boolean isSignedIn(String ppu) {
        return sessions.containsKey(ppu);
    }

    /** Ends every session of the account under this phone, as an expiry on the server does. */
    public synchronized void endSessions(String phone) {
        String uid = accountsByPhone.get(phone).userId;
        sessions.values().removeIf(uid::equals);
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
                    // Only the passport's own hosts: another stand-in's host on this port (push) finds nothing here.
                    String host = exchange.getRequestHeaders().getFirst("Host");
                    if (host != null && !host.startsWith("passport") && !host.startsWith("my.login.")) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    boolean isPicture = exchange.getRequestURI().getPath().endsWith("/validcode/get");
                    JSONObject answer = isPicture ? null : route(exchange);
                    if (!isPicture && answer == null) {
                        // Not a passport path (another stand-in's host on the same port): HTTP 404.
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    byte[] out = isPicture ? picture(parse(exchange.getRequestURI().getRawQuery()).get("vcodekey"))
                            : answer.toString().getBytes("UTF-8");
                    exchange.getResponseHeaders().set("Content-Type", isPicture ? "image/png" : "application/json;charset=utf-8");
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
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type, params);
        } else {
            params.putAll(parse(new String(body, "UTF-8")));
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String ppu = params.get("PPU");
        if ((ppu == null || ppu.isEmpty()) && cookie != null && cookie.contains("PPU=")) {
            ppu = cookie.substring(cookie.indexOf("PPU=") + 4).split(";")[0];
            ppu = ppu.replace("\"", "").trim();
        }
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/mobile/getcode")) {
            String phone = plain(params.get("mobile"));
            if (phone == null || !phone.matches("1\\d{10}")) {
                return reply(1, "手机号格式不正确", null);
            }
            if (pictureCheck.contains(phone)) {
                // Answered only with the picture's code read back (validcode) under its key (vcodekey).
                String shown = params.get("vcodekey") == null ? null : pictureCodes.remove(params.get("vcodekey"));
                if (shown == null || !shown.equals(params.get("validcode"))) {
                    String key = Long.toHexString(random.nextLong());
                    pictureCodes.put(key, String.format("%04d", random.nextInt(10000)));
                    return reply(785, "请输入图片验证码", new JSONObject().put("action", 3).put("verifycodetype", 0)
                            .put("vcodekey", key));
                }
                pictureCheck.remove(phone);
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
            // codetype: 1 a text message, 3 a voice call (voicetype other than 0).
            boolean voice = params.get("voicetype") != null && !"0".equals(params.get("voicetype"));
            return reply(0, "验证码已发送", new JSONObject().put("tokencode", token).put("countdown", 60)
                    .put("newuser", !accountsByPhone.containsKey(phone)).put("codetype", voice ? 3 : 1)
                    .put("label", voice ? "语音验证码将以电话形式通知您" : "收不到短信？"));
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
            if (uid == null && displaced.contains(ppu)) {
                return reply(6, "您的账号已在其他设备登录，请重新登录", null);
            }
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
                            .put("NAME", a.userName == null ? "" : a.userName).put("VERIFIEDMOBILE", true)
                            .put("FACE", a.faceUrl == null ? "" : a.faceUrl));
                }
            }
            return reply(1, "登录已失效，请重新登录", null);
        }
        if (path.contains("/auth/") && (path.endsWith("/app/init") || path.endsWith("/getauthcode"))) {
            // One app grants another (authsource) a code for its signed-in user; apptoken carries the
            // asking app's id first and its session_signature last, separated by \uff03.
            String uid = ppu == null ? null : sessions.get(ppu);
            String token = plain(params.get("apptoken"));
            if (uid == null) {
                return reply(2, "请先登录", null);
            }
            String[] parts = token == null ? new String[0] : token.split("\uff03", -1);
            if (parts.length < 2 || parts[0].isEmpty()) {
                return reply(1, "授权参数错误", null);
            }
            String grant = uid + "|" + parts[0];
            if (path.endsWith("/app/init")) {
                return reply(0, "", new JSONObject().put("authstatus", grants.contains(grant) ? 1 : 0)
                        .put("mainauthname", String.join(",", ticketDomains)).put("acceptauthname", parts[0])
                        .put("authdesc", "获取你的登录状态"));
            }
            String code = Long.toHexString(random.nextLong());
            grants.add(grant);
            authCodes.put(code, uid);
            return reply(0, "授权成功", new JSONObject().put("authcode", code).put("state", parts[parts.length - 1]));
        }
        if (path.endsWith("/gateway/app/login")) {
            // data is the fast-login SDK's request: AES/CBC, key and IV the middle of md5(sessionid + appid).
            String sessionId = params.get("sessionid");
            String appId = params.get("appid");
            String hex = params.get("data");
            String phone = null;
            if (sessionId != null && appId != null && hex != null && hex.length() % 2 == 0) {
                try {
                    byte[] key = md5(sessionId + appId).substring(8, 24).getBytes("UTF-8");
                    Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
                    byte[] in = new byte[hex.length() / 2];
                    for (int i = 0; i < in.length; i++) {
                        in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                    }
                    JSONObject req = new JSONObject(new String(aes.doFinal(in), "UTF-8"));
                    phone = appId.equals(req.optString("appId")) ? carrierNumbers.apply(req.optString("token")) : null;
                } catch (Exception e) {
                    phone = null;
                }
            }
            if (phone == null) {
                return reply(1, "本机号码认证失败", null);
            }
            boolean isNew = !accountsByPhone.containsKey(phone);
            return signIn(exchange, account(phone), isNew);
        }
        if (path.endsWith("/logout")) {
            if (ppu != null) {
                sessions.remove(ppu);
            }
            exchange.getResponseHeaders().add("Set-Cookie", "PPU=; Path=/; Max-Age=0");
            return reply(0, "已退出", null);
        }
        if (path.endsWith("/save/app/userinfo")) {
            // Saves the signed-in account's nickname, sex and birthday; an avatar url the client sends is
            // given back. Two parsers read this path: SaveFaceAndNicknameParser (msg, data.nickname,
            // data.faceurl) and the profile form's NameAvatarParser (message, nickName, faceUrl, sex, birthday).
            String uid = ppu == null ? null : sessions.get(ppu);
            for (Account a : accountsByPhone.values()) {
                if (a.userId.equals(uid)) {
                    String nick = params.get("nickName");
                    if (nick != null && !nick.isEmpty()) {
                        a.nickName = nick;
                    }
                    if (params.containsKey("facebyte")) {
                        // An uploaded picture (multipart part "facebyte") is kept under a new address.
                        a.face = params.get("facebyte").getBytes("ISO-8859-1");
                        a.faceUrl = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/face/" + a.userId
                                + "/" + Long.toHexString(random.nextLong()) + ".png";
                    }
                    if (params.containsKey("sex")) {
                        a.sex = Integer.parseInt(params.get("sex"));
                    }
                    if (params.containsKey("birthday")) {
                        a.birthday = params.get("birthday");
                    }
                    String face = params.containsKey("faceUrl") ? params.get("faceUrl") : a.faceUrl == null ? "" : a.faceUrl;
                    String name = a.nickName == null ? "" : a.nickName;
                    return reply(0, "保存成功", new JSONObject().put("nickname", name).put("faceurl", face))
                            .put("message", "保存成功").put("nickName", name).put("faceUrl", face)
                            .put("sex", a.sex).put("birthday", a.birthday == null ? "" : a.birthday);
                }
            }
            return reply(1, "登录已失效，请重新登录", null).put("message", "登录已失效，请重新登录");
        }
        JSONObject challenge = routeChallenge(exchange, path, params, ppu);
        if (challenge != null) {
            return challenge;
        }
        JSONObject social = routeSocial(exchange, path, params, ppu);
        if (social != null) {
            return social;
        }
        return null;
    }

    // ---- third-party sign-in (WeChat / QQ / Weibo), binding to a phone, fingerprint (Soter) sign-in
    /** Credentials the platforms issued (WeChat code, QQ/Weibo access token) -> "type:openid". */
    private final Map<String, String> thirdGrants = new HashMap<>();
    /** "type:openid" -> user id of the account it is bound to. */
    private final Map<String, String> thirdBound = new HashMap<>();
    /** Bind token handed out for an unbound platform identity -> "type:openid". */
    private final Map<String, String> bindTokens = new HashMap<>();
    /** User token handed out by mobileauth -> the phone it proved. */
    private final Map<String, String> phoneProofs = new HashMap<>();
    private final Map<String, java.security.PublicKey> fingerKeys = new HashMap<>();
    private final Map<String, String> fingerTokens = new HashMap<>();

    /**
     * Stands in for the platform's own server: the user granted the app access, the platform issues a
     * credential for this identity (for "weixin" the auth code, else the access token).
     */
    public synchronized String thirdGrant(String type, String openId) {
        String credential = Long.toHexString(random.nextLong());
        thirdGrants.put(credential, type + ":" + openId);
        return credential;
    }

    /** The user id the platform identity is bound to, null when none. */
    public synchronized String thirdBoundUser(String type, String openId) {
        return thirdBound.get(type + ":" + openId);
    }

    private Account accountById(String userId) {
        for (Account a : accountsByPhone.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    /** "type:openid" proven by the request's credential, null when it proves none. */
    private String thirdIdentity(String type, Map<String, String> params) {
        if ("weixin".equals(type)) {
            return thirdGrants.remove(plain(params.get("code")));
        }
        String[] info = plain(params.get("info")) == null ? new String[0] : plain(params.get("info")).split("\uff03");
        String id = info.length > 1 ? thirdGrants.get(info[1]) : null;
        return id != null && id.equals(type + ":" + info[0]) ? id : null;
    }

    private boolean fingerSigned(String info, String sign, String userId) {
        try {
            java.security.Signature v = java.security.Signature.getInstance("SHA256withRSA");
            v.initVerify(fingerKeys.get(userId));
            v.update(info.getBytes("UTF-8"));
            return v.verify(java.util.Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    private JSONObject routeSocial(HttpExchange exchange, String path, Map<String, String> params, String ppu) throws Exception {
        String type = path.substring(path.lastIndexOf('/') + 1);
        String uid = ppu == null ? null : sessions.get(ppu);
        if (path.endsWith("/oauthlogin/android/accountAccess")) {
            // An auth code another app's user granted (auth/getauthcode), usable once.
            String owner = authCodes.remove(plain(params.get("code")));
            return owner == null ? reply(1, "授权码无效", null) : signIn(exchange, accountById(owner), false);
        }
        if (path.contains("/oauthlogin/android/")) {
            String id = thirdIdentity(type, params);
            if (id == null) {
                return reply(1, "授权已失效，请重新授权", null);
            }
            if (thirdBound.containsKey(id)) {
                return signIn(exchange, accountById(thirdBound.get(id)), false);
            }
            String token = Long.toHexString(random.nextLong());
            bindTokens.put(token, id);
            return reply(1538, "请绑定手机号", new JSONObject().put("token", token));
        }
        if (path.contains("/oauthbind/android/")) {
            String id = thirdIdentity(type, params);
            if (uid == null || id == null) {
                return reply(1, uid == null ? "请先登录" : "授权已失效，请重新授权", null);
            }
            if (thirdBound.containsKey(id) && !uid.equals(thirdBound.get(id))) {
                return reply(1, "该账号已绑定其他用户", null);
            }
            thirdBound.put(id, uid);
            return reply(0, "绑定成功", new JSONObject().put("userid", uid));
        }
        if (path.endsWith("/app/mobileauth")) {
            String phone = plain(params.get("mobile"));
            String fail = checkCode(phone, params.get("tokencode"), params.get("mobilecode"));
            if (fail != null) {
                return reply(1, fail, null);
            }
            String token = Long.toHexString(random.nextLong());
            phoneProofs.put(token, phone);
            return reply(0, "验证成功", new JSONObject().put("token", token));
        }
        if (path.contains("/v2/bind/android/")) {
            String id = bindTokens.get(plain(params.get("token")));
            String phone = phoneProofs.remove(params.get("userToken"));
            if (id == null || phone == null || !id.startsWith(type + ":")) {
                return reply(1, "绑定失败，请重新授权", null);
            }
            bindTokens.values().remove(id);
            boolean isNew = !accountsByPhone.containsKey(phone);
            Account a = account(phone);
            thirdBound.put(id, a.userId);
            return signIn(exchange, a, isNew);
        }
        if (path.endsWith("/finger/soter/support")) {
            String model = params.get("model");
            return reply(0, "", new JSONObject().put("mobilesupport", model != null && model.contains("model")));
        }
        if (path.endsWith("/finger/soter/authkey") || path.endsWith("/finger/soter/token")) {
            if (uid == null) {
                return reply(1, "请先登录", null);
            }
            if (path.endsWith("/token")) {
                String token = Long.toHexString(random.nextLong());
                fingerTokens.put(token, uid);
                return reply(0, "", new JSONObject().put("token", token));
            }
            JSONObject key = new JSONObject(params.get("info"));
            fingerKeys.put(uid, java.security.KeyFactory.getInstance("RSA").generatePublic(
                    new java.security.spec.X509EncodedKeySpec(java.util.Base64.getDecoder().decode(key.getString("pub_key")))));
            if (!fingerSigned(params.get("info"), params.get("sign"), uid)) {
                fingerKeys.remove(uid);
                return reply(1, "密钥校验失败", null);
            }
            return reply(0, "", null);
        }
        if (path.endsWith("/finger/soter/login")) {
            JSONObject info = new JSONObject(params.get("info"));
            String owner = fingerTokens.get(info.optString("raw"));
            if (owner == null || !fingerKeys.containsKey(owner) || !fingerSigned(params.get("info"), params.get("sign"), owner)) {
                return reply(2562, "指纹校验失败", null);
            }
            return signIn(exchange, accountById(owner), false);
        }
        return null;
    }

    // ---- challenges: the bind page (sec/bindmobile/app/ui) and the forced bind it opens (challengebind), the
    // phone check (feature/app/remove) and the safe-guard check with a new password (warn/app/remove) of a
    // sign-in the server stopped (warnLogin); each answers a directurl that signs the user in.
    /** Warn keys issued -> the user id each was issued for; one use each. */
    private final Map<String, String> warnKeys = new HashMap<>();
    /** Tokens of the directurls answered -> the user id that signs in with it. */
    private final Map<String, String> directTokens = new HashMap<>();

    /**
     * The server stops a sign-in of the account under this phone for a check: the warn key its challenge page
     * hands to passport://telVerify or passport://passportSafeGuard.
     */
    public synchronized String warnLogin(String phone) {
        String key = Long.toHexString(random.nextLong());
        warnKeys.put(key, accountsByPhone.get(phone).userId);
        return key;
    }

    private JSONObject routeChallenge(HttpExchange exchange, String path, Map<String, String> params, String ppu) throws Exception {
        String uid = ppu == null ? null : sessions.get(ppu);
        if (path.endsWith("/bindmobile/app/ui")) {
            // The bind page of the signed-in user: it carries the warn key its passport://phoneBind request sends.
            if (uid == null) {
                return reply(1, "请先登录", null);
            }
            String key = Long.toHexString(random.nextLong());
            warnKeys.put(key, uid);
            return reply(0, "", new JSONObject().put("warnkey", key));
        }
        if (path.endsWith("/challenge/app/finish")) {
            String owner = directTokens.remove(params.get("token"));
            return owner == null ? reply(1, "验证已失效，请重新操作", null) : signIn(exchange, accountById(owner), false);
        }
        boolean bind = path.endsWith("/challengebind/app/bind");
        boolean guard = path.endsWith("/warn/app/remove");
        if (!bind && !guard && !path.endsWith("/feature/app/remove")) {
            return null;
        }
        String owner = warnKeys.get(params.get("warnkey"));
        String secret = guard ? plain(params.get("secretkey")) : null;
        int sep = secret == null ? -1 : secret.indexOf('\uff03');
        String phone = guard ? (sep < 0 ? null : secret.substring(0, sep)) : plain(params.get("mobile"));
        if (owner == null) {
            return reply(1, "验证已失效，请重新操作", null);
        }
        Account a = accountById(owner);
        if (!bind && !a.phone.equals(phone)) {
            return reply(1, "手机号与账号绑定的手机号不一致", null);
        }
        String fail = checkCode(phone, params.get("tokencode"), params.get("mobilecode"));
        if (fail != null) {
            return reply(1, fail, null);
        }
        if (bind && accountsByPhone.containsKey(phone) && accountsByPhone.get(phone) != a) {
            return reply(1, "该手机号已绑定其他账号", null);
        }
        warnKeys.remove(params.get("warnkey"));
        if (bind) {
            accountsByPhone.remove(a.phone);
            a.phone = phone;
            accountsByPhone.put(phone, a);
        }
        if (guard) {
            a.password = secret.substring(sep + 1);
        }
        String token = Long.toHexString(random.nextLong());
        directTokens.put(token, owner);
        return reply(0, bind ? "绑定成功" : "验证成功", new JSONObject().put("directurl", "https://"
                + exchange.getRequestHeaders().getFirst("Host")
                + path.replaceAll("/[^/]+/app/[^/]+$", "/challenge/app/finish") + "?token=" + token));
    }

    /** The user id an auth code was issued for, null for a code never issued. */
    public synchronized String authCodeUser(String code) {
        return authCodes.get(code);
    }

    /** The user of this phone signs in on another device: the sessions this user had end. */
    public synchronized void signInElsewhere(String phone) {
        Account a = accountsByPhone.get(phone);
        for (java.util.Iterator<Map.Entry<String, String>> it = sessions.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (a != null && a.userId.equals(e.getValue())) {
                displaced.add(e.getKey());
                it.remove();
            }
        }
    }

    /** Sets how this server exchanges a carrier's access token for the phone number it stands for. */
    public synchronized PassportServer carrier(Function<String, String> tokenToPhone) {
        carrierNumbers = tokenToPhone;
        return this;
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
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

    /**
     * The parts of a multipart/form-data body into params: text parts as UTF-8, file parts with their
     * bytes kept one char each (ISO-8859-1).
     */
    private static void multipart(byte[] body, String type, Map<String, String> params) throws Exception {
        String text = new String(body, "ISO-8859-1");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(sep < 0 ? "" : part.substring(0, sep));
            if (name.find() && part.endsWith("\r\n")) {
                String value = part.substring(sep + 4, part.length() - 2);
                boolean file = part.substring(0, sep).contains("filename=");
                params.put(name.group(1), file ? value : new String(value.getBytes("ISO-8859-1"), "UTF-8"));
            }
        }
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
