/*
 * Stand-in for the app's log collection server (the manifest's log_url). Loopback only.
 * It takes what the reporter sends:
 *   POST /unionlog      body = GZIP of a log file, one event per line; headers clientCode, logType,
 *                       backpoint (see reporter.engine.AbstractHeaderStrategy)
 *   POST /uniontimelog  form body data=<one event> (see reporter.engine.RealTimeTask)
 * keeps every event with those headers and answers {"code":0}; GET /events gives them back as a
 * JSON array of {"path","clientCode","logType","backpoint","event"}. Real-time events go to the
 * code's own host (https://applog.example/uniontimelog, loopback 443 in runs): alsoOn serves that
 * path on the listener another stand-in keeps there.
 */
package com.dortefen.stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class LogServer {

    private final List<Map<String, String>> mEvents = new ArrayList<>();
    private HttpServer mServer;
    private final HttpHandler mHandler = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                serve(exchange);
            } finally {
                exchange.close();
            }
        }
    };

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public LogServer start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", mHandler);
        mServer.start();
        return this;
    }

    /** Also takes the real-time events that reach another stand-in's listener (PushServer on 443). */
    public LogServer alsoOn(HttpServer listener) {
        listener.createContext("/uniontimelog", mHandler);
        return this;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /** A copy of every event received so far, in arrival order. */
    public synchronized List<Map<String, String>> getEvents() {
        return new ArrayList<>(mEvents);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("GET".equals(method) && "/events".equals(path)) {
            reply(exchange, 200, new Gson().toJson(getEvents()));
            return;
        }
        if (!"POST".equals(method)) {
            reply(exchange, 405, "{\"code\":1,\"msg\":\"method not allowed\"}");
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        List<String> lines = new ArrayList<>();
        if ("/unionlog".equals(path)) {
            String text;
            try {
                text = new String(readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body))), StandardCharsets.UTF_8);
            } catch (IOException e) {
                reply(exchange, 400, "{\"code\":1,\"msg\":\"body is not gzip\"}");
                return;
            }
            for (String line : text.split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line);
                }
            }
        } else if ("/uniontimelog".equals(path)) {
            String form = new String(body, StandardCharsets.UTF_8);
            if (!form.startsWith("data=")) {
                reply(exchange, 400, "{\"code\":1,\"msg\":\"missing data\"}");
                return;
            }
            lines.add(URLDecoder.decode(form.substring(5), "UTF-8"));
        } else {
            reply(exchange, 404, "{\"code\":1,\"msg\":\"not found\"}");
            return;
        }
        synchronized (this) {
            for (String line : lines) {
                Map<String, String> event = new LinkedHashMap<>();
                event.put("path", path);
                event.put("clientCode", exchange.getRequestHeaders().getFirst("clientCode"));
                event.put("logType", exchange.getRequestHeaders().getFirst("logType"));
                event.put("backpoint", exchange.getRequestHeaders().getFirst("backpoint"));
                event.put("event", line);
                mEvents.add(event);
            }
        }
        reply(exchange, 200, "{\"code\":0,\"msg\":\"received " + lines.size() + "\"}");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Runs on its own: java com.dortefen.stubs.server.LogServer [port], default 18082 (log_url). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18082;
        new LogServer().start(port);
        System.out.println("log server on 127.0.0.1:" + port);
    }
}
