// Stand-in for the certify SDK's server (https://authcenter.example/authcenter/: authlist,
// <item path>/index, <item path>/submit, <item path>/upload). It serves HTTPS on loopback and keeps,
// for each user (the ppu the SDK sends), the state of each verification item, what was submitted
// for it and the pictures uploaded. Runs point the host at it with -Djdk.net.hosts.file.
package com.dortefen.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CertifyServer {
    /** authState values. */
    public static final int NONE = 0, PASSED = 1, CHECKING = 2, REFUSED = 3;

    /** One item of one user. */
    public static class Item {
        public final String authType;
        public final String name;
        public int state = NONE;
        public String reason = "";
        public final Map<String, String> submitted = new LinkedHashMap<>();
        public int pictureBytes;

        Item(String authType, String name) {
            this.authType = authType;
            this.name = name;
        }
    }

    /** The items every user is offered: authType, path, name, required inputs. */
    private static final String[][] CATALOGUE = {
            {"2", "zhima", "实名认证", "name,idNo"},
            {"7", "bank", "银行卡认证", "name,idNo,bankCard,mobile"},
            {"-3", "faceauth", "人脸认证", "name,idNo"},
            {"501", "license", "营业执照认证", "companyName,companyRegNo"},
            {"700", "pubaccount", "对公账号认证", "accountName,accountNumber,bankName"},
    };

    private final Map<String, Map<String, Item>> users = new HashMap<>();
    private HttpsServer server;

    public synchronized CertifyServer start(int port, String keystorePath, String password) throws Exception {
        server = LoopbackHttps.start(port, keystorePath, password, "/authcenter/", new LoopbackHttps.Route() {
            @Override
            public LoopbackHttps.Reply handle(HttpExchange exchange, byte[] body) throws Exception {
                return new LoopbackHttps.Reply(200, route(exchange, body).toString());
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

    /** The items of a user (created on first use). */
    public synchronized Map<String, Item> items(String ppu) {
        Map<String, Item> items = users.get(ppu);
        if (items == null) {
            items = new LinkedHashMap<>();
            for (String[] c : CATALOGUE) {
                items.put(c[1], new Item(c[0], c[2]));
            }
            users.put(ppu, items);
        }
        return items;
    }

    private synchronized JSONObject route(HttpExchange exchange, byte[] raw) throws Exception {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = LoopbackHttps.parse(exchange.getRequestURI().getRawQuery());
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(LoopbackHttps.parse(new String(raw, "UTF-8")));
        }
        String ppu = params.get("ppu");
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if ((ppu == null || ppu.isEmpty()) && cookie != null && cookie.contains("PPU=")) {
            ppu = cookie.substring(cookie.indexOf("PPU=") + 4).split(";")[0];
        }
        if (ppu == null || ppu.isEmpty()) {
            return reply(100002, "账号未登录", null);
        }
        String path = exchange.getRequestURI().getPath().substring("/authcenter/".length());
        Map<String, Item> items = items(ppu);
        if (path.equals("authlist")) {
            JSONArray list = new JSONArray();
            for (Item item : items.values()) {
                list.put(new JSONObject().put("authType", item.authType).put("name", item.name).put("authState", item.state));
            }
            return reply(0, "", new JSONObject().put("authlist", list));
        }
        String[] parts = path.split("/");
        Item item = parts.length == 2 ? items.get(parts[0]) : null;
        if (item == null) {
            return reply(100001, "不支持的认证类型", null);
        }
        switch (parts[1]) {
            case "index":
                return reply(0, "", state(item));
            case "upload":
                if (!contentType.startsWith("multipart/form-data") || raw.length == 0) {
                    return reply(100001, "没有收到照片", null);
                }
                item.pictureBytes = raw.length;
                return reply(0, "", state(item));
            case "submit":
                return submit(parts[0], item, params);
            default:
                return reply(100001, "系统错误", null);
        }
    }

    private JSONObject submit(String path, Item item, Map<String, String> params) throws Exception {
        if (item.state == PASSED || item.state == CHECKING) {
            return reply(200001, "已认证过", state(item));
        }
        String required = null;
        for (String[] c : CATALOGUE) {
            if (c[1].equals(path)) required = c[3];
        }
        for (String key : required.split(",")) {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                return key.equals("name") ? reply(200003, "姓名不能为空", null)
                        : key.equals("idNo") ? reply(200002, "身份证号不能为空", null)
                        : reply(100001, "参数" + key + "不能为空", null);
            }
        }
        if (params.containsKey("idNo") && !validIdNo(params.get("idNo"))) {
            return reply(200006, "身份证错误", null);
        }
        if (params.containsKey("bankCard") && !params.get("bankCard").matches("\\d{12,19}")) {
            return reply(100001, "银行卡号错误", null);
        }
        if (path.equals("license") && item.pictureBytes == 0) {
            return reply(100001, "请先上传营业执照照片", null);
        }
        item.submitted.clear();
        for (String key : required.split(",")) {
            item.submitted.put(key, params.get(key));
        }
        // a licence or a company account is checked by a person; the rest pass at once
        item.state = path.equals("license") || path.equals("pubaccount") ? CHECKING : PASSED;
        return reply(0, "", state(item));
    }

    /** 18 characters: 17 digits and the ISO 7064 MOD 11-2 check character. */
    static boolean validIdNo(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static JSONObject state(Item item) throws Exception {
        JSONObject body = new JSONObject().put("authState", item.state).put("isAuth", item.state == PASSED)
                .put("refushReasonDesc", item.reason);
        for (Map.Entry<String, String> e : item.submitted.entrySet()) {
            body.put(e.getKey(), e.getValue());
        }
        return body;
    }

    private static JSONObject reply(int code, String msg, JSONObject body) throws Exception {
        JSONObject o = new JSONObject().put("code", code).put("msg", msg);
        if (body != null) o.put("body", body);
        return o;
    }
}
