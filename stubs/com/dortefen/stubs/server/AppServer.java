/*
 * Stand-in for the app's own business server (the manifest's other_url, and h5_url under /h5/).
 * Loopback only. It starts from app-server-data.json beside this file (agents, products, messages,
 * orders, brokerage, banks) and keeps everything the requests change. Every reply is the app's
 * BaseOutput: {"code":0,"msg":"...","data":...}; code 0 is success.
 *
 * Login: the app records a login with POST /mirinsure/sqbagent/agent/record (action, mobileNo,
 * userId); the server binds the calling device (the "uuid" header every request carries) to that
 * agent. Later requests from the device act as that agent; getLoginUserId answers userId 0 when
 * the device has no agent (or the agent is gone), and agent-only paths answer code 401.
 * H5: GET /h5/<path> answers a plain HTML page built from the same state (the product pages call the
 * app's JS bridge); /h5/files/ serves each product's terms PDF and picture.
 * Signing: each agent's ID card pictures, face check and sign-up info are kept; committing the info
 * reviews the whole submission (signSts 4 signed when complete, else 2 rejected with the reason), and
 * /h5/contract/<userId>/<page>.svg draws the signed agent's contract pages.
 */
package com.dortefen.stubs.server;

import com.dortefen.magicalinsurance.biz_common.util.AESUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppServer {

    /** The data file as the project holds it, for runs from the project directory. */
    public static final String DATA_FILE = "stubs/com/dortefen/stubs/server/app-server-data.json";
    private static final int PAGE_SIZE = 10;
    /** The key TradePasswordSettingActivity encrypts the trade password with. */
    private static final String TRADE_PASSWORD_KEY = "YOUR_AES_KEY_16B";

    private final JsonObject state;
    /** device uuid -> agent userId */
    private final Map<String, Long> sessions = new HashMap<>();
    private final List<String> requestLog = new ArrayList<>();
    private HttpServer server;
    private int nextId = 1000;
    /** "http://host:port" of the request being served, for the page links in replies. */
    private String base = "";

    public AppServer(JsonObject data) {
        this.state = data;
    }

    /** Reads the data file from the class path, else from DATA_FILE under the working directory. */
    public static AppServer fromDataFile() throws IOException {
        InputStream in = AppServer.class.getResourceAsStream("app-server-data.json");
        if (in == null) {
            in = Files.newInputStream(new File(DATA_FILE).toPath());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new AppServer(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public AppServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                serve(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "application/json", out(500, "server error: " + e, null));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The feedback received so far (content, mobileNo, attatImgUrl, userId, createTime), in order. */
    public synchronized List<JsonObject> getFeedbacks() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("feedbacks")) out.add(e.getAsJsonObject().deepCopy());
        return out;
    }

    /** "METHOD path" of every request so far, in order. */
    public synchronized List<String> getRequestLog() {
        return new ArrayList<>(requestLog);
    }

    /** A copy of one list of the state ("agents", "orders", "sentCodes", "policyEmails", ...). */
    public synchronized JsonArray getList(String name) {
        return list(name).deepCopy();
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            p.putAll(parseForm(body));
        }
        String device = ex.getRequestHeaders().getFirst("uuid");
        synchronized (this) {
            base = "http://" + ex.getRequestHeaders().getFirst("Host");
            requestLog.add(ex.getRequestMethod() + " " + path);
            if (path.startsWith("/h5/contract/")) {
                String svg = contractPage(path.substring("/h5/contract/".length()));
                send(ex, svg == null ? 404 : 200, "image/svg+xml; charset=utf-8", svg == null ? "" : svg);
                return;
            }
            if (path.startsWith("/h5/files/")) {
                file(ex, path.substring("/h5/files/".length()));
                return;
            }
            if (path.startsWith("/h5/") || path.equals("/h5")) {
                send(ex, 200, "text/html; charset=utf-8", h5(path.length() > 4 ? path.substring(4) : "", p));
                return;
            }
            if (!path.startsWith("/mirinsure/")) {
                send(ex, 404, "application/json", out(404, "not found", null));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", api(path.substring("/mirinsure".length()), p, body, device));
        }
    }

    private String api(String path, Map<String, String> p, String body, String device) {
        switch (path) {
            case "/sqbagent/agent/record":
                return record(p, device);
            case "/sqbagent/agent/getLoginUserId": {
                JsonObject agent = agentOf(device);
                JsonObject data = new JsonObject();
                data.addProperty("userId", agent == null ? 0 : agent.get("userId").getAsLong());
                return ok(data);
            }
            case "/sqbproduct/baseProduct/getProductEnumValues": {
                JsonObject data = new JsonObject();
                data.add("productTypeEnumValues", state.get("productTypes"));
                data.add("applicablePopulationEnumValues", state.get("populations"));
                return ok(data);
            }
            case "/sqbproduct/baseProduct/getProductListByPage":
                return productPage(p);
            case "/sqbproduct/baseBrokerageRate/getBrokerageRateList":
                return rates(p);
            case "/sqbproduct/baseProduct/getShareWordList": {
                JsonObject product = product(p.get("productId"));
                if (product == null) return out(404, "产品不存在", null);
                JsonArray words = new JsonArray();
                words.add(product.get("productName").getAsString() + "：" + product.get("productDescription").getAsString());
                words.add(product.get("productFloorPrice").getAsString() + product.get("productFloorPriceUnit").getAsString() + "，马上了解");
                JsonObject data = new JsonObject();
                data.add("shareWordList", words);
                return ok(data);
            }
            case "/sqbagent/icon/list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : state.getAsJsonArray("services")) {
                    JsonObject s = e.getAsJsonObject().deepCopy();
                    s.addProperty("url", base + "/h5/service/" + s.remove("path").getAsString());
                    list.add(s);
                }
                return ok(list);
            }
            default:
                break;
        }
        JsonObject agent = agentOf(device);
        if (agent == null) {
            return out(401, "请先登录", null);
        }
        return agentApi(path, p, body, agent);
    }

    private String agentApi(String path, Map<String, String> p, String body, JsonObject agent) {
        long userId = agent.get("userId").getAsLong();
        switch (path) {
            case "/sqbagent/agent/getDetail":
                return ok(agentView(agent));
            case "/sqbagent/message/getUnreadMessage": {
                int count = 0;
                for (JsonObject m : mine("messages", userId)) {
                    if ("0".equals(s(m, "msgSts")) && (p.get("msgType") == null || p.get("msgType").equals(s(m, "msgType")))) {
                        count++;
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("count", count);
                return ok(data);
            }
            case "/sqbagent/message/list": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject m : mine("messages", userId)) {
                    if (p.get("msgType") == null || p.get("msgType").equals(s(m, "msgType"))) list.add(m);
                }
                list.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
                return ok(page(list, intOf(p.get("startPage"), 1), PAGE_SIZE));
            }
            case "/sqbagent/message/getDetail": {
                for (JsonObject m : mine("messages", userId)) {
                    if (s(m, "msgId").equals(p.get("msgId"))) {
                        m.addProperty("msgSts", "1");
                        return ok(m);
                    }
                }
                return out(404, "消息不存在", null);
            }
            case "/sqbagent/feedback/commitFeedback": {
                // FeedBackRequestBean as JSON: content, mobileNo, attatImgUrl (the pictures' addresses).
                JsonObject f = JsonParser.parseString(body).getAsJsonObject();
                f.addProperty("userId", userId);
                f.addProperty("createTime", now());
                list("feedbacks").add(f);
                return ok(null);
            }
            case "/sqbagent/agent/getSignStatus": {
                JsonObject info = signInfo(agent);
                JsonObject data = new JsonObject();
                data.addProperty("signSts", intOf(s(agent, "signSts"), 0));
                data.addProperty("assessContent", info.has("assessContent") ? s(info, "assessContent") : s(agent, "signStsDscp"));
                data.addProperty("realName", s(agent, "realName"));
                data.addProperty("idNo", s(agent, "idNo"));
                data.addProperty("licenseNo", s(info, "licenseNo"));
                return ok(data);
            }
            case "/sqbagent/agent/getCommitedInfo": {
                JsonObject data = new JsonObject();
                data.addProperty("realName", s(agent, "realName"));
                data.addProperty("idNo", s(agent, "idNo"));
                data.add("province", state.get("provinces"));
                return ok(data);
            }
            case "/sqbagent/agent/uploadIdCard": {
                String front = p.get("frontUrl"), back = p.get("backUrl");
                if (front == null || front.isEmpty() || back == null || back.isEmpty()) {
                    return out(1, "请上传身份证正反面照片", null);
                }
                JsonObject info = signInfo(agent);
                info.addProperty("frontUrl", front);
                info.addProperty("backUrl", back);
                return ok(null);
            }
            case "/sqbagent/agent/getVerifyToken": {
                String token = "biz-" + userId + "-" + (nextId++);
                signInfo(agent).addProperty("bizToken", token);
                JsonObject data = new JsonObject();
                data.addProperty("bizToken", token);
                return ok(data);
            }
            case "/sqbagent/agent/uploadFacePhoto": {
                // Code 1 is the face check's own refusal (the app shows its result page); the token is used once.
                JsonObject info = signInfo(agent);
                String token = p.get("bizToken");
                if (token == null || !token.equals(s(info, "bizToken"))) {
                    return out(1, "人脸识别已失效，请重新识别", null);
                }
                info.remove("bizToken");
                // This stub checks only that megliveData is non-empty and examines no face data,
                // so any non-empty value records "pass".
                if (p.get("megliveData") == null || p.get("megliveData").isEmpty()) {
                    info.addProperty("face", "fail");
                    return out(1, "人脸识别未通过，请重新识别", null);
                }
                info.addProperty("face", "pass");
                return ok(null);
            }
            case "/sqbagent/agent/commitSignInfo":
                return commitSignInfo(agent, p);
            case "/sqbagent/agent/getContractImgUrl": {
                if (!"4".equals(s(agent, "signSts"))) return out(1, "暂无合同", null);
                JsonArray urls = new JsonArray();
                for (int page = 1; page <= 2; page++) urls.add(base + "/h5/contract/" + userId + "/" + page + ".svg");
                JsonObject data = new JsonObject();
                data.add("contractImgUrl", urls);
                return ok(data);
            }
            case "/sqbagent/agent/cashInit": {
                // CashWithdrawalBean: the withdrawable balance, the income still settling, their sum,
                // this month's cash-outs left and how many of them are free of the fee.
                JsonObject data = new JsonObject();
                double balance = agent.get("balance").getAsDouble();
                double settling = agent.get("expectIncome").getAsDouble();
                data.addProperty("cashOut", money(balance));
                data.addProperty("settling", money(settling));
                data.addProperty("amount", money(balance + settling));
                data.addProperty("remainNum", Math.max(0, state.get("cashOutPerMonth").getAsInt() - cashOutsThisMonth(userId)));
                data.addProperty("freeNum", freeCashOuts(userId));
                data.addProperty("isSetting", state.get("cashOutSetting").getAsBoolean());
                return ok(data);
            }
            case "/sqbagent/agent/calTax":
                return ok(tax(doubleOf(p.get("amount")), userId));
            case "/sqbagent/agent/cashOut":
                return cashOut(agent, p);
            case "/sqbagent/agent/ruleDetail": {
                JsonElement rule = state.getAsJsonObject("rules").get(p.get("ruleKey"));
                if (rule == null) return out(404, "规则不存在", null);
                JsonObject data = new JsonObject();
                data.addProperty("ruleKey", p.get("ruleKey"));
                data.add("content", rule);
                return ok(data);
            }
            case "/sqbagent/brokerage/getShowType": {
                // BudgetTypeBean: the brokerage types a tab of the income list holds.
                JsonArray types = new JsonArray();
                for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("brokerageTypes").entrySet()) {
                    int type = Integer.parseInt(e.getKey());
                    if (inTab(type, intOf(p.get("brokerageState"), 0))) {
                        JsonObject t = new JsonObject();
                        t.addProperty("brokerageType", type);
                        t.addProperty("brokerageTypeName", e.getValue().getAsString());
                        types.add(t);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("typeList", types);
                return ok(data);
            }
            case "/sqbagent/brokerage/getList":
                return brokerageList(userId, p);
            case "/sqbagent/brokerage/getDetail": {
                for (JsonObject b : mine("brokerages", userId)) {
                    if (String.valueOf(b.get("brokerageId").getAsLong()).equals(p.get("brokerageId"))) return ok(brokerageDetail(b));
                }
                return out(404, "记录不存在", null);
            }
            case "/sqbagent/agent/bindCardList": {
                JsonObject data = new JsonObject();
                data.add("bindCardList", agent.get("bankCards"));
                data.addProperty("count", agent.getAsJsonArray("bankCards").size());
                return ok(data);
            }
            case "/sqbagent/agent/bankList": {
                JsonObject data = new JsonObject();
                data.add("bankItemList", state.get("banks"));
                return ok(data);
            }
            case "/sqbagent/agent/bindCard":
                return bindCard(agent, p);
            case "/sqbagent/agent/getVerifCode": {
                // The SMS code of the trade password change, sent to the agent's mobile once the ID number matches.
                if (agent.has("idNo") && !s(agent, "idNo").equalsIgnoreCase(p.get("idNo"))) {
                    return out(1, "身份证号与签约信息不符", null);
                }
                // No SMS goes out in this stub: the code comes from the nextId counter and is only
                // kept on the agent and appended to sentCodes, which getList("sentCodes") exposes.
                String code = String.valueOf(100000 + (nextId++ * 7919) % 900000);
                String gid = "vc-" + userId + "-" + (nextId++);
                agent.addProperty("verifyCode", code);
                agent.addProperty("verifyCodeGid", gid);
                JsonObject sent = new JsonObject();
                sent.addProperty("mobileNo", s(agent, "mobileNo"));
                sent.addProperty("code", code);
                sent.addProperty("verifyCodeGid", gid);
                sent.addProperty("createTime", now());
                list("sentCodes").add(sent);
                JsonObject data = new JsonObject();
                data.addProperty("limitTime", 60);
                data.addProperty("verifyCodeGid", gid);
                return ok(data);
            }
            case "/sqbagent/agent/getModifyKey": {
                if (!agent.has("verifyCode") || !s(agent, "verifyCode").equals(p.get("verifyCode"))
                        || !s(agent, "verifyCodeGid").equals(p.get("verifyCodeGid"))) {
                    return out(1, "验证码错误", null);
                }
                String key = "mk-" + userId + "-" + (nextId++);
                agent.addProperty("modifyKey", key);
                agent.remove("verifyCode");
                JsonObject data = new JsonObject();
                data.addProperty("secCode", key);
                return ok(data);
            }
            case "/sqbagent/agent/modifyTradePassword": {
                // tradePassword: Base64 of AES("<secCode>&&<password>") as TradePasswordSettingActivity sends it,
                // read from the form body only, never from the URL.
                String sent = parseForm(body).get("tradePassword");
                String plain;
                try {
                    byte[] cipher = java.util.Base64.getMimeDecoder().decode(sent == null ? "" : sent);
                    plain = AESUtil.getDecryptResult(AESUtil.parseByte2HexStr(cipher), TRADE_PASSWORD_KEY);
                } catch (RuntimeException e) {
                    return out(1, "交易密码格式错误", null);
                }
                int sep = plain.indexOf("&&");
                if (!agent.has("modifyKey") || sep < 0 || !s(agent, "modifyKey").equals(plain.substring(0, sep))) {
                    return out(1, "请先验证身份", null);
                }
                agent.addProperty("tradePassword", plain.substring(sep + 2));
                agent.remove("modifyKey");
                return ok(null);
            }
            case "/sqborder/orderSelect/getOrderList": {
                // status "0" all, "2" pending (unpaid or under review), "1" finished.
                List<JsonObject> list = new ArrayList<>();
                String status = p.get("status");
                for (JsonObject o : mine("orders", userId)) {
                    boolean pending = PENDING_CODES.contains(o.get("statusCode").getAsInt());
                    if ("0".equals(status) || ("2".equals(status) && pending) || ("1".equals(status) && !pending)) list.add(orderView(o));
                }
                return ok(page(list, intOf(p.get("startPage"), 1), intOf(p.get("pageSize"), PAGE_SIZE)));
            }
            case "/sqborder/orderSelect/getOrderDetail": {
                for (JsonObject o : mine("orders", userId)) {
                    if (s(o, "orderId").equals(p.get("orderId"))) return ok(orderDetail(o));
                }
                return out(404, "订单不存在", null);
            }
            case "/sqborder/order/sendPolicyEmail": {
                for (JsonObject o : mine("orders", userId)) {
                    if (s(o, "orderId").equals(p.get("orderId"))) {
                        if (s(o, "policyId").isEmpty()) return out(1, "保单尚未生成", null);
                        if (p.get("address") == null || !p.get("address").contains("@")) return out(1, "邮箱地址有误", null);
                        JsonObject mail = new JsonObject();
                        mail.addProperty("orderId", s(o, "orderId"));
                        mail.addProperty("address", p.get("address"));
                        mail.addProperty("policyUrl", p.get("policyUrl"));
                        mail.addProperty("createTime", now());
                        list("policyEmails").add(mail);
                        return ok(null);
                    }
                }
                return out(404, "订单不存在", null);
            }
            default:
                return out(404, "no such api: " + path, null);
        }
    }

    // ---------------------------------------------------------------- agents and login

    private String record(Map<String, String> p, String device) {
        if (device == null || device.isEmpty()) {
            return out(1, "缺少设备标识", null);
        }
        JsonObject agent = null;
        for (JsonElement e : state.getAsJsonArray("agents")) {
            JsonObject a = e.getAsJsonObject();
            if (String.valueOf(a.get("userId").getAsLong()).equals(p.get("userId")) || s(a, "mobileNo").equals(p.get("mobileNo"))) {
                agent = a;
                break;
            }
        }
        if (agent == null) {
            String mobile = p.get("mobileNo");
            if (mobile == null || mobile.isEmpty()) {
                return out(1, "手机号不能为空", null);
            }
            agent = new JsonObject();
            agent.addProperty("userId", p.get("userId") != null && p.get("userId").matches("\\d+") ? Long.parseLong(p.get("userId")) : 20000 + nextId++);
            agent.addProperty("mobileNo", mobile);
            agent.addProperty("nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            agent.addProperty("realName", "");
            agent.addProperty("headImgUrl", "");
            agent.addProperty("signSts", "0");
            agent.addProperty("signStsDscp", "未签约");
            agent.addProperty("balance", 0);
            agent.addProperty("expectIncome", 0);
            agent.addProperty("accIncome", 0);
            agent.addProperty("tradePassword", "");
            agent.add("bankCards", new JsonArray());
            state.getAsJsonArray("agents").add(agent);
        }
        sessions.put(device, agent.get("userId").getAsLong());
        return ok(null);
    }

    /** The agent the device is signed in as, or null. */
    private JsonObject agentOf(String device) {
        Long userId = device == null ? null : sessions.get(device);
        if (userId == null) return null;
        for (JsonElement e : state.getAsJsonArray("agents")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) return e.getAsJsonObject();
        }
        return null;
    }

    /** Sends an agent a new unread message (as the back office would); orderId may be null. */
    public synchronized void addMessage(long userId, String msgType, String content, String orderId) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", "m" + (nextId++));
        m.addProperty("userId", userId);
        m.addProperty("msgType", msgType);
        m.addProperty("content", content);
        m.addProperty("createTime", now());
        m.addProperty("msgSts", "0");
        if (orderId != null) m.addProperty("orderId", orderId);
        list("messages").add(m);
    }

    /** Removes an agent (as the back office would); its devices then count as signed out. */
    public synchronized boolean removeAgent(long userId) {
        JsonArray agents = state.getAsJsonArray("agents");
        for (int i = 0; i < agents.size(); i++) {
            if (agents.get(i).getAsJsonObject().get("userId").getAsLong() == userId) {
                agents.remove(i);
                return true;
            }
        }
        return false;
    }

    private JsonObject agentView(JsonObject agent) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"userId", "nickName", "realName", "mobileNo", "headImgUrl", "signSts", "signStsDscp",
                "balance", "expectIncome", "accIncome"}) {
            v.add(k, agent.get(k));
        }
        v.addProperty("bankCardCount", agent.getAsJsonArray("bankCards").size());
        v.addProperty("hasTradePassword", !s(agent, "tradePassword").isEmpty());
        return v;
    }

    // ---------------------------------------------------------------- signing

    /**
     * What the agent has handed in for signing: ID card pictures (frontUrl, backUrl), the face check
     * (bizToken issued, face pass/fail), the sign-up info, and the review (assessContent, licenseNo).
     */
    private static JsonObject signInfo(JsonObject agent) {
        if (!agent.has("signInfo")) agent.add("signInfo", new JsonObject());
        return agent.getAsJsonObject("signInfo");
    }

    /** Keeps the info, then reviews the whole submission at once: signed (4) when complete, else rejected (2). */
    private String commitSignInfo(JsonObject agent, Map<String, String> p) {
        for (String k : new String[]{"educationalLevel", "nation", "politicsSts", "province", "city"}) {
            if (p.get(k) == null || p.get(k).isEmpty()) return out(1, "请完善签约信息", null);
        }
        boolean cityOk = false;
        for (JsonElement e : state.getAsJsonArray("provinces")) {
            if (!s(e.getAsJsonObject(), "code").equals(p.get("province"))) continue;
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("citys")) {
                cityOk |= s(c.getAsJsonObject(), "code").equals(p.get("city"));
            }
        }
        if (!cityOk) return out(1, "常驻工作城市有误", null);
        JsonObject info = signInfo(agent);
        for (String k : new String[]{"educationalLevel", "nation", "politicsSts", "province", "city"}) {
            info.addProperty(k, p.get(k));
        }
        info.addProperty("commitTime", now());
        String missing = s(info, "frontUrl").isEmpty() || s(info, "backUrl").isEmpty() ? "身份证照片未上传"
                : !"pass".equals(s(info, "face")) ? "人脸识别未通过" : null;
        if (missing != null) {
            agent.addProperty("signSts", "2");
            agent.addProperty("signStsDscp", "签约审核未通过");
            info.addProperty("assessContent", missing + "，请重新签约");
        } else {
            agent.addProperty("signSts", "4");
            agent.addProperty("signStsDscp", "已签约");
            info.addProperty("assessContent", "您已成为签约代理人，可以开始出单了");
            info.addProperty("licenseNo", String.format(Locale.US, "DL%010d", agent.get("userId").getAsLong()));
        }
        return ok(null);
    }

    /** One page of the signed agent's contract, as an SVG picture (the app shows the pages as images). */
    private String contractPage(String path) {
        String[] parts = path.split("[/.]");
        JsonObject agent = null;
        for (JsonElement e : state.getAsJsonArray("agents")) {
            if (parts.length > 1 && String.valueOf(e.getAsJsonObject().get("userId").getAsLong()).equals(parts[0])) agent = e.getAsJsonObject();
        }
        if (agent == null || !"4".equals(s(agent, "signSts"))) return null;
        String[] lines = "1".equals(parts[1])
                ? new String[]{"代理人合同", "代理人：" + s(agent, "realName"), "身份证号：" + s(agent, "idNo"),
                "执业证号：" + s(signInfo(agent), "licenseNo")}
                : new String[]{"代理人合同（第" + esc(parts[1]) + "页）", "双方已阅读并同意本合同的全部条款。"};
        StringBuilder svg = new StringBuilder("<svg xmlns='http://www.w3.org/2000/svg' width='600' height='800'>"
                + "<rect width='600' height='800' fill='#FFFFFF'/>");
        for (int i = 0; i < lines.length; i++) {
            svg.append("<text x='40' y='").append(80 + i * 48).append("' font-size='24' fill='#333333'>")
                    .append(esc(lines[i])).append("</text>");
        }
        return svg.append("</svg>").toString();
    }

    // ---------------------------------------------------------------- products

    private JsonObject product(String id) {
        for (JsonElement e : state.getAsJsonArray("products")) {
            if (String.valueOf(e.getAsJsonObject().get("productId").getAsLong()).equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private String productPage(Map<String, String> p) {
        String type = p.get("productType");
        String population = p.get("applicablePopulation");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("products")) {
            JsonObject pr = e.getAsJsonObject();
            boolean typeOk = type == null || type.isEmpty() || type.equals(s(pr, "productType"));
            boolean popOk = population == null || population.isEmpty() || pr.getAsJsonArray("populations").contains(new Gson().toJsonTree(population));
            if (typeOk && popOk) list.add(productView(pr));
        }
        return ok(page(list, intOf(p.get("startPage"), 1), intOf(p.get("pageSize"), PAGE_SIZE)));
    }

    private JsonObject productView(JsonObject pr) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"productId", "productName", "tagList", "productDescription", "productFloorPrice", "productFloorPriceUnit"}) {
            v.add(k, pr.get(k));
        }
        JsonArray rates = pr.getAsJsonArray("rates");
        int rows = rates.size() - (isHeadRow(rates) ? 1 : 0);
        v.addProperty("maxBrokerageRate", "推广费 最高" + maxRate(rates));
        v.addProperty("brokerageRateCount", rows);
        v.addProperty("headImageUrl", "");
        v.addProperty("productDetailUrl", base + "/h5/product/detail/" + pr.get("productId").getAsLong());
        return v;
    }

    /** A rate table whose first row has no "%" is a header row (three-column tables). */
    private static boolean isHeadRow(JsonArray rates) {
        return rates.size() > 0 && !rates.get(0).toString().contains("%");
    }

    private static String maxRate(JsonArray rates) {
        double max = 0;
        for (JsonElement row : rates) {
            for (JsonElement cell : row.getAsJsonArray()) {
                String c = cell.getAsString();
                if (c.endsWith("%")) max = Math.max(max, Double.parseDouble(c.substring(0, c.length() - 1)));
            }
        }
        return (max == Math.floor(max) ? String.valueOf((long) max) : String.valueOf(max)) + "%";
    }

    private String rates(Map<String, String> p) {
        JsonObject pr = product(p.get("productId"));
        if (pr == null) return out(404, "产品不存在", null);
        JsonArray rates = pr.getAsJsonArray("rates");
        JsonObject data = new JsonObject();
        JsonArray heads = new JsonArray();
        JsonArray rows = new JsonArray();
        if (isHeadRow(rates)) {
            heads = rates.get(0).getAsJsonArray();
            for (int i = 1; i < rates.size(); i++) rows.add(rates.get(i));
        } else {
            heads.add("保单年度");
            heads.add("推广费率");
            rows = rates;
        }
        data.addProperty("productName", s(pr, "productName"));
        data.addProperty("actTitle", "");
        data.add("formHeads", heads);
        data.add("brokerageRateList", rows);
        data.addProperty("productDetailUrl", base + "/h5/product/detail/" + pr.get("productId").getAsLong());
        data.addProperty("productPromotionUrl", base + "/h5/product/material/" + pr.get("productId").getAsLong());
        return ok(data);
    }

    // ---------------------------------------------------------------- money

    /** CostBean: the tax on the amount, and the fee once this month's free cash-outs are used. */
    private JsonObject tax(double amount, long userId) {
        double taxable = Math.max(0, amount - state.get("taxFreeAmount").getAsDouble());
        JsonObject data = new JsonObject();
        data.addProperty("taxAmt", money(taxable * state.get("taxRate").getAsDouble()));
        data.addProperty("fee", money(freeCashOuts(userId) > 0 ? 0 : state.get("cashOutFee").getAsDouble()));
        return data;
    }

    private int cashOutsThisMonth(long userId) {
        String month = now().substring(0, 7);
        int n = 0;
        for (JsonObject b : mine("brokerages", userId)) {
            if (b.get("brokerageType").getAsInt() == 5 && s(b, "createTime").startsWith(month)) n++;
        }
        return n;
    }

    private int freeCashOuts(long userId) {
        return Math.max(0, state.get("freeCashOutPerMonth").getAsInt() - cashOutsThisMonth(userId));
    }

    /** The trade password the app sends: Base64 of AES/CBC (the app's key and IV from the data file). */
    private String tradePassword(String sent) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec(state.get("tradePasswordKey").getAsString().getBytes(StandardCharsets.UTF_8), "AES"),
                    new javax.crypto.spec.IvParameterSpec(state.get("tradePasswordIv").getAsString().getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** WithdrawalResultBean in the reply's data: "-2" refuses the password, "0000" is paid at once. */
    private String cashOut(JsonObject agent, Map<String, String> p) {
        long userId = agent.get("userId").getAsLong();
        double amount = doubleOf(p.get("amt"));
        JsonObject result = new JsonObject();
        String pwd = p.get("pwd") == null ? null : tradePassword(p.get("pwd"));
        if (s(agent, "tradePassword").isEmpty() || !s(agent, "tradePassword").equals(pwd)) {
            result.addProperty("code", "-2");
            result.addProperty("desc", "交易密码错误，请重新输入");
            return ok(result);
        }
        if (state.get("cashOutPerMonth").getAsInt() - cashOutsThisMonth(userId) <= 0) {
            return out(1, "本月提现次数已用完", null);
        }
        if (amount < 10 || amount > agent.get("balance").getAsDouble()) {
            return out(1, "提现金额超出可提现余额", null);
        }
        JsonObject card = card(agent, p.get("bankCardNo"));
        if (card == null) return out(1, "银行卡未绑定", null);
        JsonObject t = tax(amount, userId);
        agent.addProperty("balance", round(agent.get("balance").getAsDouble() - amount));
        String time = now();
        JsonObject b = new JsonObject();
        b.addProperty("brokerageId", nextId++);
        b.addProperty("userId", userId);
        b.addProperty("amount", round(amount));
        b.addProperty("brokerageState", 6);
        b.addProperty("brokerageType", 5);
        b.addProperty("title", "提现至" + s(card, "bankName"));
        b.addProperty("cardNo", s(card, "bankCardNo"));
        b.addProperty("openingBank", s(card, "bankName"));
        b.addProperty("taxAmt", t.get("taxAmt").getAsDouble());
        b.addProperty("chargeAmt", t.get("fee").getAsDouble());
        b.addProperty("arrivalAmt", round(amount - t.get("taxAmt").getAsDouble() - t.get("fee").getAsDouble()));
        b.addProperty("serialNo", "CO" + time.replaceAll("\\D", "") + b.get("brokerageId").getAsLong());
        b.addProperty("createTime", time);
        JsonArray progress = new JsonArray();
        progress.add(step("提现申请已提交", time, 5));
        progress.add(step("提现成功", time, 6));
        b.add("progress", progress);
        list("brokerages").add(b);
        result.addProperty("code", "0000");
        result.addProperty("desc", "提现成功");
        result.addProperty("finishTime", String.valueOf(System.currentTimeMillis()));
        result.addProperty("orderId", s(b, "serialNo"));
        return ok(result);
    }

    /** The agent's bound card of this number, or null. */
    private static JsonObject card(JsonObject agent, String bankCardNo) {
        JsonObject card = null;
        for (JsonElement c : agent.getAsJsonArray("bankCards")) {
            if (s(c.getAsJsonObject(), "bankCardNo").equals(bankCardNo)) card = c.getAsJsonObject();
        }
        return card;
    }

    private static JsonObject step(String name, String time, int state) {
        JsonObject o = new JsonObject();
        o.addProperty("stateName", name);
        o.addProperty("createTime", time);
        o.addProperty("progressState", state);
        return o;
    }

    /** Tabs of the income list (the request's brokerageState): 0 all, 1 commission, 2 invitation, 3 cash-outs. */
    private static boolean inTab(int brokerageType, int tab) {
        return tab == 0 || (tab == 1 && brokerageType == 1) || (tab == 2 && brokerageType == 2) || (tab == 3 && brokerageType == 5);
    }

    /** RevAndExpBean: one page (startPage from 1) of the tab's records in the date range, newest first, and the range's sums. */
    private String brokerageList(long userId, Map<String, String> p) {
        String from = p.get("startDate") == null ? "" : p.get("startDate");
        String to = p.get("endDate") == null ? "" : p.get("endDate");
        int tab = intOf(p.get("brokerageState"), 0);
        int type = intOf(p.get("brokerageType"), 0);
        List<JsonObject> rows = new ArrayList<>();
        double income = 0;
        double withdrawal = 0;
        for (JsonObject b : mine("brokerages", userId)) {
            String day = s(b, "createTime").substring(0, 10);
            if ((!from.isEmpty() && day.compareTo(from) < 0) || (!to.isEmpty() && day.compareTo(to) > 0)) continue;
            int bType = b.get("brokerageType").getAsInt();
            if (bType == 5) withdrawal += b.get("amount").getAsDouble();
            else income += b.get("amount").getAsDouble();
            if (inTab(bType, tab) && (type == 0 || type == bType)) rows.add(b);
        }
        rows.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
        int startPage = intOf(p.get("startPage"), 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : page(rows, startPage, PAGE_SIZE).getAsJsonArray("list")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject v = new JsonObject();
            v.add("brokerageId", b.get("brokerageId"));
            v.addProperty("logoUrl", "");
            v.addProperty("content", s(b, "title"));
            v.addProperty("amount", money(b.get("amount").getAsDouble()));
            v.add("brokerageState", b.get("brokerageState"));
            v.addProperty("brokerageStateName", stateName(b));
            v.addProperty("updateTime", s(b, "createTime"));
            v.add("brokerageType", b.get("brokerageType"));
            list.add(v);
        }
        JsonObject pagger = new JsonObject();
        pagger.addProperty("startPage", startPage);
        pagger.addProperty("pageSize", PAGE_SIZE);
        JsonObject data = new JsonObject();
        data.addProperty("startTime", from);
        data.addProperty("endTime", to);
        data.addProperty("incomeSumAmt", money(income));
        data.addProperty("withdrawalSumAmt", money(withdrawal));
        data.add("brokerageList", list);
        data.add("pagger", pagger);
        data.addProperty("total", rows.size());
        return ok(data);
    }

    private String stateName(JsonObject b) {
        JsonElement name = state.getAsJsonObject("brokerageStates").get(s(b, "brokerageState"));
        return name == null ? "" : name.getAsString();
    }

    /** RevAndExpDetailBean; orderId only when the record's order id is a number, the form the app reads. */
    private JsonObject brokerageDetail(JsonObject b) {
        JsonObject v = new JsonObject();
        v.addProperty("amount", money(b.get("amount").getAsDouble()));
        v.addProperty("content", s(b, "title"));
        v.addProperty("brokerageStateName", stateName(b));
        for (String k : new String[]{"cardNo", "openingBank", "holderName", "insuredName", "policyNo", "rewardFrom", "premium", "serialNo"}) {
            if (b.has(k)) v.add(k, b.get(k));
        }
        for (String k : new String[]{"taxAmt", "chargeAmt", "arrivalAmt"}) {
            if (b.has(k)) v.addProperty(k, money(b.get(k).getAsDouble()));
        }
        if (s(b, "orderId").matches("\\d+")) v.addProperty("orderId", Long.parseLong(s(b, "orderId")));
        v.addProperty("updateTime", s(b, "createTime"));
        if (b.has("progress")) v.add("progress", b.get("progress"));
        return v;
    }

    /** BindBankResultBean in the reply's data: "0000" bound, "1000" refused with the reason. */
    private String bindCard(JsonObject agent, Map<String, String> p) {
        String no = p.get("bankCardNo");
        JsonObject bank = null;
        for (JsonElement e : state.getAsJsonArray("banks")) {
            if (s(e.getAsJsonObject(), "bankId").equals(p.get("bankId"))) bank = e.getAsJsonObject();
        }
        String refused = null;
        if (no == null || !no.matches("\\d{12,19}")) refused = "银行卡号有误";
        else if (p.get("name") == null || p.get("name").isEmpty()) refused = "请填写持卡人姓名";
        else if (bank == null) refused = "不支持该银行";
        else if (card(agent, no) != null) refused = "该银行卡已绑定";
        JsonObject result = new JsonObject();
        if (refused != null) {
            result.addProperty("code", "1000");
            result.addProperty("desc", refused);
            return ok(result);
        }
        JsonObject card = new JsonObject();
        card.addProperty("bankCardNo", no);
        card.addProperty("bankName", s(bank, "bankName"));
        card.add("bankId", bank.get("bankId"));
        card.addProperty("bankIcon", s(bank, "bankLogo"));
        card.addProperty("bankCardType", 1);
        card.addProperty("mobile", p.get("mobile"));
        agent.getAsJsonArray("bankCards").add(card);
        if (s(agent, "realName").isEmpty()) agent.addProperty("realName", p.get("name"));
        result.addProperty("code", "0000");
        result.addProperty("desc", "绑定成功");
        return ok(result);
    }

    // ---------------------------------------------------------------- orders

    /** List statusCode of the orders the "pending" tab shows: 1 unpaid, 4 under review. */
    private static final java.util.Set<Integer> PENDING_CODES = new java.util.HashSet<>(java.util.Arrays.asList(1, 4));

    private JsonObject order(String orderId) {
        for (JsonElement e : list("orders")) {
            if (s(e.getAsJsonObject(), "orderId").equals(orderId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** An order as getOrderList gives it (OrderListBean). */
    private JsonObject orderView(JsonObject o) {
        JsonObject v = new JsonObject();
        JsonObject pr = product(String.valueOf(o.get("productId").getAsLong()));
        String id = s(o, "orderId");
        for (String k : new String[]{"orderId", "productId", "status", "statusCode", "client", "closeTime", "holderEmail"}) v.add(k, o.get(k));
        v.addProperty("productName", pr == null ? "" : s(pr, "productName"));
        v.addProperty("productDescription", pr == null ? "" : s(pr, "productDescription"));
        v.addProperty("imageUrl", "");
        v.addProperty("h5DetailUrl", base + "/h5/order/detail?orderId=" + id);
        v.addProperty("payUrl", o.get("statusCode").getAsInt() == 1 ? base + "/h5/order/pay?orderId=" + id : "");
        v.addProperty("forwardTitle", (pr == null ? "" : s(pr, "productName")) + " 待支付订单");
        v.addProperty("forwardDes", "保费" + s(o, "premium") + "元，请尽快完成支付");
        v.addProperty("reInsuredUrl", base + "/h5/product/detail?productId=" + o.get("productId").getAsLong());
        v.addProperty("policyUrl", s(o, "policyId").isEmpty() ? "" : base + "/h5/order/policy?orderId=" + id);
        v.add("list", titleValues("投保人", s(o, "holderName"), "被保人", s(o, "insuredName")));
        JsonArray amounts = new JsonArray();
        double brokerage = 0;
        boolean hasBrokerage = false;
        for (JsonElement e : list("brokerages")) {
            if (id.equals(s(e.getAsJsonObject(), "orderId"))) {
                brokerage += e.getAsJsonObject().get("amount").getAsDouble();
                hasBrokerage = true;
            }
        }
        amounts.add(amount("保费", s(o, "premium")));
        amounts.add(amount("推广费", hasBrokerage ? String.format(Locale.US, "%.2f", brokerage) : ""));
        v.add("mapList", amounts);
        return v;
    }

    /** An order as getOrderDetail gives it (OrderDetailResponse). */
    private JsonObject orderDetail(JsonObject o) {
        JsonObject v = new JsonObject();
        v.add("status", o.get("status"));
        v.add("statusCode", o.get("detailStatusCode"));
        v.add("statusDetailCode", o.get("statusDetailCode"));
        v.add("statusDetail", o.get("statusDetail"));
        v.addProperty("policyTitle", "保单号");
        v.add("policyId", o.get("policyId"));
        JsonArray rows = new JsonArray();
        rows.add(detailRow("订单号", s(o, "orderId"), new JsonArray()));
        rows.add(detailRow("投保人", s(o, "holderName"), titleValues("姓名", s(o, "holderName"), "邮箱", s(o, "holderEmail"))));
        rows.add(detailRow("被保人", s(o, "insuredName"), titleValues("姓名", s(o, "insuredName"))));
        rows.add(detailRow("保费", s(o, "premium") + "元", new JsonArray()));
        rows.add(detailRow("下单时间", s(o, "createTime"), new JsonArray()));
        v.add("mapList", rows);
        return v;
    }

    private static JsonArray titleValues(String... pairs) {
        JsonArray a = new JsonArray();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            JsonObject t = new JsonObject();
            t.addProperty("title", pairs[i]);
            t.addProperty("value", pairs[i + 1]);
            a.add(t);
        }
        return a;
    }

    private static JsonObject amount(String title, String value) {
        JsonObject a = new JsonObject();
        a.addProperty("title", title);
        a.addProperty("value", value);
        a.addProperty("unit", "元");
        return a;
    }

    private static JsonObject detailRow(String title, String value, JsonArray list) {
        JsonObject r = new JsonObject();
        r.addProperty("title", title);
        r.addProperty("value", value);
        r.add("list", list);
        return r;
    }

    /**
     * The payment service's answer for an order: the stand-in has no payment provider, so an order stays unpaid
     * until a test marks it paid here; it is then insured and its policy issued.
     */
    public synchronized boolean markPaid(String orderId) {
        JsonObject o = order(orderId);
        if (o == null || o.get("statusCode").getAsInt() != 1) return false;
        o.addProperty("statusCode", 5);
        o.addProperty("status", "已承保");
        o.addProperty("detailStatusCode", 1);
        o.addProperty("statusDetailCode", 4);
        o.addProperty("statusDetail", "");
        o.addProperty("policyId", "P" + orderId);
        return true;
    }

    // ---------------------------------------------------------------- H5 pages

    private String h5(String path, Map<String, String> p) {
        String title;
        StringBuilder body = new StringBuilder();
        if (path.startsWith("product/detail") || path.startsWith("product/material")) {
            // The product's id ends the path (/h5/product/detail/1); the app appends its own "?userid=".
            String id = path.replaceAll(".*/", "");
            JsonObject pr = product(id.matches("\\d+") ? id : p.get("productId"));
            if (pr == null) {
                title = "产品不存在";
            } else {
                title = s(pr, "productName");
                body.append("<p>").append(esc(s(pr, "productDescription"))).append("</p>")
                        .append("<p>").append(esc(s(pr, "productFloorPrice") + s(pr, "productFloorPriceUnit"))).append("</p>");
                for (JsonElement t : pr.getAsJsonArray("tagList")) body.append("<span class=tag>").append(esc(t.getAsString())).append("</span> ");
                bridge(body, pr, title, path.startsWith("product/material"));
            }
        } else if (path.startsWith("product/protocol")) {
            title = "Privacy_Policy".equals(p.get("protocolid")) ? "隐私政策" : "用户协议";
            body.append("<p>").append(esc(title)).append("：使用本应用即表示您同意本协议的全部条款。</p>");
        } else if (path.startsWith("order/")) {
            // The order's H5 pages (pay, detail, policy); payment itself is not served here, the order stays unpaid.
            JsonObject o = order(p.get("orderId"));
            if (o == null) {
                title = "订单不存在";
            } else {
                JsonObject pr = product(String.valueOf(o.get("productId").getAsLong()));
                title = path.startsWith("order/pay") ? "订单支付" : path.startsWith("order/policy") ? "电子保单" : "订单详情";
                body.append("<p>").append(esc(pr == null ? "" : s(pr, "productName"))).append("</p>")
                        .append("<p>订单号：").append(esc(s(o, "orderId"))).append("</p>")
                        .append("<p>保费：").append(esc(s(o, "premium"))).append("元</p>")
                        .append("<p id=state>").append(esc(s(o, "status"))).append("</p>")
                        .append("<p><a href='tel:4000000000'>客服电话</a> <a href='weixin://'>打开微信</a></p>")
                        .append("<script>if(window.android){android.setTitle(JSON.stringify({title:'").append(title)
                        .append("'}),null);}</script>");
            }
        } else if (path.startsWith("personal/aboutus")) {
            title = "关于我们";
            body.append("<p>面向保险代理人的推广工具：产品推广、订单与推广费管理。</p>");
            // AboutActivity's bridge: the page's title, and its wish to be shared.
            body.append("<script>if (window.android) { android.setTitle(document.title, null); android.needShare(location.href, null); }</script>");
        } else if (path.startsWith("service/")) {
            title = path.substring("service/".length());
            for (JsonElement e : state.getAsJsonArray("services")) {
                if (title.equals(s(e.getAsJsonObject(), "path"))) title = s(e.getAsJsonObject(), "headline");
            }
            body.append("<p>").append(esc(title)).append("</p>");
            if (path.equals("service/invite")) {
                // InviteRegisterActivity's bridge: share takes an H5ShareBean as JSON.
                body.append("<button onclick='android.share(JSON.stringify({shareUrl: location.origin + \"/h5/register\", sharePic: \"\"}), 0)'>邀请好友</button>");
            }
        } else {
            title = path.isEmpty() ? "首页" : path;
        }
        return "<!DOCTYPE html><html><head><meta charset=utf-8><meta name=viewport content='width=device-width'>"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    /**
     * The product pages' calls into the app's bridge (window.android): setTitle on load, needShare
     * from the share button; the detail page also links its materials page, its terms as a PDF
     * (module PDF) and as a PDF to share (/product/pdfShare).
     */
    private void bridge(StringBuilder body, JsonObject pr, String title, boolean material) {
        long id = pr.get("productId").getAsLong();
        JsonObject t = new JsonObject();
        t.addProperty("title", material ? title + "推广素材" : title);
        t.addProperty("isShare", "1");
        t.addProperty("isBack", "1");
        JsonObject share = new JsonObject();
        share.addProperty("shareUrl", base + "/h5/product/" + (material ? "material/" : "detail/") + id);
        share.addProperty("shareTitle", material ? title + "推广素材" : title);
        share.addProperty("shareDesc", s(pr, "productDescription"));
        share.addProperty("sharePic", base + "/h5/files/product-" + id + ".png");
        if (!material) {
            JsonObject pdf = new JsonObject();
            pdf.addProperty("pdfUrl", base + "/h5/files/terms-" + id + ".pdf");
            JsonObject pdfShare = new JsonObject();
            pdfShare.addProperty("shareUrl", base + "/h5/files/terms-" + id + ".pdf");
            pdfShare.addProperty("shareTitle", title + "保险条款");
            pdfShare.addProperty("shareDesc", s(pr, "productDescription"));
            pdfShare.addProperty("sharePic", base + "/h5/files/product-" + id + ".png");
            body.append("<p><a id=material href=\"").append(base).append("/h5/product/material/").append(id).append("\">推广素材</a></p>");
            body.append("<p><a id=terms href=\"magicalinsurance://app?module=PDF&params=").append(urlEncode(pdf.toString()))
                    .append("\">保险条款</a> <a id=terms_share href=\"magicalinsurance://app?module=product&view=pdfShare&params=")
                    .append(urlEncode(pdfShare.toString())).append("\">分享条款</a></p>");
        }
        body.append("<button id=share onclick=\"android.needShare(JSON.stringify(shareData), null)\">分享</button>")
                .append("<script>\nvar shareData = ").append(share).append(";\nvar titleData = ").append(t)
                .append(";\nandroid.setTitle(JSON.stringify(titleData), null);\n</script>");
    }

    /** GET /h5/files/terms-N.pdf: a one-page PDF naming the product's id; product-N.png: its picture. */
    private void file(HttpExchange ex, String name) throws IOException {
        JsonObject pr = product(name.replaceAll("\\D", ""));
        if (pr == null) {
            send(ex, 404, "text/plain", "not found");
        } else if (name.endsWith(".pdf")) {
            sendBytes(ex, "application/pdf", pdf(s(pr, "productId")));
        } else {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) img.setRGB(x, y, 0x3FD397);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            sendBytes(ex, "image/png", out.toByteArray());
        }
    }

    /** A minimal PDF 1.4 file: one A4 page with one line of text. */
    private static byte[] pdf(String productId) {
        String text = "BT /F1 18 Tf 72 760 Td (Policy terms of product " + productId + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---------------------------------------------------------------- helpers

    private static String urlEncode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonArray list(String name) {
        if (!state.has(name)) state.add(name, new JsonArray());
        return state.getAsJsonArray(name);
    }

    private List<JsonObject> mine(String name, long userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject page(List<JsonObject> all, int startPage, int pageSize) {
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        int from = Math.max(0, (startPage - 1) * pageSize);
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) list.add(all.get(i));
        data.addProperty("total", all.size());
        data.add("list", list);
        return data;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intOf(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double doubleOf(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", round(d));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String ok(Object data) {
        return out(0, "success", data);
    }

    private static String out(int code, String msg, Object data) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return new GsonBuilder().disableHtmlEscaping().create().toJson(o);
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                m.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void sendBytes(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs on its own: java com.dortefen.stubs.server.AppServer [port], default 18080 (other_url). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        fromDataFile().start(port);
        System.out.println("app server on 127.0.0.1:" + port);
    }
}
