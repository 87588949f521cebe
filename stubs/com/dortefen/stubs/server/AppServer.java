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
 * H5: GET /h5/<path> answers a plain HTML page built from the same state.
 */
package com.dortefen.stubs.server;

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
            case "/sqbagent/agent/getSignStatus":
            case "/sqbagent/agent/getCommitedInfo": {
                JsonObject data = agent.has("signInfo") ? agent.getAsJsonObject("signInfo").deepCopy() : new JsonObject();
                data.addProperty("signSts", s(agent, "signSts"));
                data.addProperty("signStsDscp", s(agent, "signStsDscp"));
                return ok(data);
            }
            case "/sqbagent/agent/commitSignInfo":
            case "/sqbagent/agent/uploadIdCard":
            case "/sqbagent/agent/uploadFacePhoto": {
                JsonObject info = agent.has("signInfo") ? agent.getAsJsonObject("signInfo") : new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) info.addProperty(e.getKey(), e.getValue());
                agent.add("signInfo", info);
                if (path.endsWith("commitSignInfo")) {
                    agent.addProperty("signSts", "1");
                    agent.addProperty("signStsDscp", "签约审核中");
                }
                return ok(info);
            }
            case "/sqbagent/agent/getVerifyToken": {
                JsonObject data = new JsonObject();
                data.addProperty("bizToken", "biz-" + userId + "-" + (nextId++));
                return ok(data);
            }
            case "/sqbagent/agent/getContractImgUrl": {
                JsonObject data = new JsonObject();
                data.addProperty("contractImgUrl", base + "/h5/contract/" + userId);
                return ok(data);
            }
            case "/sqbagent/agent/cashInit": {
                JsonObject data = new JsonObject();
                data.addProperty("balance", agent.get("balance").getAsDouble());
                data.add("bankCards", agent.get("bankCards"));
                data.addProperty("cashRule", state.getAsJsonObject("rules").get("cash_rule").getAsString());
                return ok(data);
            }
            case "/sqbagent/agent/calTax":
                return ok(tax(doubleOf(p.get("amount"))));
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
                int state = intOf(p.get("brokerageState"), 0);
                double sum = 0;
                for (JsonObject b : mine("brokerages", userId)) {
                    if (b.get("brokerageState").getAsInt() == state) sum += b.get("amount").getAsDouble();
                }
                JsonObject data = new JsonObject();
                data.addProperty("brokerageState", state);
                data.addProperty("amount", round(sum));
                return ok(data);
            }
            case "/sqbagent/brokerage/getList": {
                List<JsonObject> list = new ArrayList<>();
                int state = intOf(p.get("brokerageState"), -1);
                int type = intOf(p.get("brokerageType"), 0);
                for (JsonObject b : mine("brokerages", userId)) {
                    String day = s(b, "createTime").substring(0, 10);
                    if ((state < 0 || b.get("brokerageState").getAsInt() == state)
                            && (type == 0 || b.get("brokerageType").getAsInt() == type)
                            && (p.get("startDate") == null || p.get("startDate").isEmpty() || day.compareTo(p.get("startDate")) >= 0)
                            && (p.get("endDate") == null || p.get("endDate").isEmpty() || day.compareTo(p.get("endDate")) <= 0)) {
                        list.add(b);
                    }
                }
                return ok(page(list, intOf(p.get("startPage"), 1), PAGE_SIZE));
            }
            case "/sqbagent/brokerage/getDetail": {
                for (JsonObject b : mine("brokerages", userId)) {
                    if (String.valueOf(b.get("brokerageId").getAsLong()).equals(p.get("brokerageId"))) return ok(b);
                }
                return out(404, "记录不存在", null);
            }
            case "/sqbagent/agent/bindCardList": {
                JsonObject data = new JsonObject();
                data.add("list", agent.get("bankCards"));
                return ok(data);
            }
            case "/sqbagent/agent/bankList": {
                JsonObject data = new JsonObject();
                data.add("list", state.get("banks"));
                return ok(data);
            }
            case "/sqbagent/agent/bindCard":
                return bindCard(agent, p);
            case "/sqbagent/agent/getVerifCode": {
                String code = String.valueOf(100000 + (nextId++ * 7919) % 900000);
                agent.addProperty("verifyCode", code);
                JsonObject data = new JsonObject();
                data.addProperty("mobileNo", s(agent, "mobileNo"));
                data.addProperty("sent", true);
                return ok(data);
            }
            case "/sqbagent/agent/getModifyKey": {
                if (!agent.has("verifyCode") || !s(agent, "verifyCode").equals(p.get("verifCode") != null ? p.get("verifCode") : p.get("code"))) {
                    return out(1, "验证码错误", null);
                }
                String key = "mk-" + userId + "-" + (nextId++);
                agent.addProperty("modifyKey", key);
                agent.remove("verifyCode");
                JsonObject data = new JsonObject();
                data.addProperty("modifyKey", key);
                return ok(data);
            }
            case "/sqbagent/agent/modifyTradePassword": {
                if (!agent.has("modifyKey") || !s(agent, "modifyKey").equals(p.get("modifyKey"))) {
                    return out(1, "请先验证身份", null);
                }
                agent.addProperty("tradePassword", p.get("password") != null ? p.get("password") : p.get("pwd"));
                agent.remove("modifyKey");
                return ok(null);
            }
            case "/sqborder/orderSelect/getOrderList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : mine("orders", userId)) {
                    String status = p.get("orderStatus");
                    if (status == null || status.isEmpty() || status.equals(s(o, "orderStatus"))) list.add(orderView(o));
                }
                return ok(page(list, intOf(p.get("startPage"), 1), PAGE_SIZE));
            }
            case "/sqborder/orderSelect/getOrderDetail": {
                for (JsonObject o : mine("orders", userId)) {
                    if (s(o, "orderId").equals(p.get("orderId"))) return ok(orderView(o));
                }
                return out(404, "订单不存在", null);
            }
            case "/sqborder/order/sendPolicyEmail": {
                for (JsonObject o : mine("orders", userId)) {
                    if (s(o, "orderId").equals(p.get("orderId"))) {
                        o.addProperty("policyEmail", p.get("email"));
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
        v.addProperty("productDetailUrl", base + "/h5/product/detail?productId=" + pr.get("productId").getAsLong());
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
        data.addProperty("productDetailUrl", base + "/h5/product/detail?productId=" + pr.get("productId").getAsLong());
        data.addProperty("productPromotionUrl", base + "/h5/product/material?productId=" + pr.get("productId").getAsLong());
        return ok(data);
    }

    // ---------------------------------------------------------------- money

    private JsonObject tax(double amount) {
        double taxable = Math.max(0, amount - state.get("taxFreeAmount").getAsDouble());
        double tax = round(taxable * state.get("taxRate").getAsDouble());
        JsonObject data = new JsonObject();
        data.addProperty("amount", round(amount));
        data.addProperty("taxAmt", tax);
        data.addProperty("fee", 0.0);
        data.addProperty("realAmt", round(amount - tax));
        return data;
    }

    private String cashOut(JsonObject agent, Map<String, String> p) {
        double amount = doubleOf(p.get("amt"));
        if (s(agent, "tradePassword").isEmpty() || !s(agent, "tradePassword").equals(p.get("pwd"))) {
            return out(1, "交易密码错误", null);
        }
        if (amount <= 0 || amount > agent.get("balance").getAsDouble()) {
            return out(1, "提现金额超出可提现余额", null);
        }
        boolean cardOk = false;
        for (JsonElement c : agent.getAsJsonArray("bankCards")) {
            cardOk |= s(c.getAsJsonObject(), "bankCardNo").equals(p.get("bankCardNo"));
        }
        if (!cardOk) return out(1, "银行卡未绑定", null);
        JsonObject t = tax(amount);
        agent.addProperty("balance", round(agent.get("balance").getAsDouble() - amount));
        JsonObject b = new JsonObject();
        b.addProperty("brokerageId", nextId++);
        b.addProperty("userId", agent.get("userId").getAsLong());
        b.addProperty("amount", -amount);
        b.addProperty("brokerageState", 0);
        b.addProperty("brokerageType", 2);
        b.addProperty("title", "提现至" + p.get("bankCardNo").substring(Math.max(0, p.get("bankCardNo").length() - 4)));
        b.addProperty("createTime", now());
        list("brokerages").add(b);
        JsonObject data = t.deepCopy();
        data.addProperty("brokerageId", b.get("brokerageId").getAsLong());
        data.addProperty("status", "1");
        data.addProperty("balance", agent.get("balance").getAsDouble());
        return ok(data);
    }

    private String bindCard(JsonObject agent, Map<String, String> p) {
        String no = p.get("bankCardNo");
        if (no == null || !no.matches("\\d{12,19}")) return out(1, "银行卡号有误", null);
        if (p.get("name") == null || p.get("name").isEmpty()) return out(1, "请填写持卡人姓名", null);
        String bankName = null;
        for (JsonElement e : state.getAsJsonArray("banks")) {
            if (s(e.getAsJsonObject(), "bankId").equals(p.get("bankId"))) bankName = s(e.getAsJsonObject(), "bankName");
        }
        if (bankName == null) return out(1, "不支持该银行", null);
        JsonObject card = new JsonObject();
        card.addProperty("bankCardNo", no);
        card.addProperty("bankName", bankName);
        card.addProperty("bankId", p.get("bankId"));
        agent.getAsJsonArray("bankCards").add(card);
        if (s(agent, "realName").isEmpty()) agent.addProperty("realName", p.get("name"));
        return ok(card);
    }

    // ---------------------------------------------------------------- orders

    private JsonObject orderView(JsonObject o) {
        JsonObject v = o.deepCopy();
        JsonObject pr = product(String.valueOf(o.get("productId").getAsLong()));
        v.addProperty("productName", pr == null ? "" : s(pr, "productName"));
        return v;
    }

    // ---------------------------------------------------------------- H5 pages

    private String h5(String path, Map<String, String> p) {
        String title;
        StringBuilder body = new StringBuilder();
        if (path.startsWith("product/detail") || path.startsWith("product/material")) {
            JsonObject pr = product(p.get("productId"));
            if (pr == null) {
                title = "产品不存在";
            } else {
                title = s(pr, "productName");
                body.append("<p>").append(esc(s(pr, "productDescription"))).append("</p>")
                        .append("<p>").append(esc(s(pr, "productFloorPrice") + s(pr, "productFloorPriceUnit"))).append("</p>");
                for (JsonElement t : pr.getAsJsonArray("tagList")) body.append("<span class=tag>").append(esc(t.getAsString())).append("</span> ");
            }
        } else if (path.startsWith("product/protocol")) {
            title = "Privacy_Policy".equals(p.get("protocolid")) ? "隐私政策" : "用户协议";
            body.append("<p>").append(esc(title)).append("：使用本应用即表示您同意本协议的全部条款。</p>");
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

    // ---------------------------------------------------------------- helpers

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
