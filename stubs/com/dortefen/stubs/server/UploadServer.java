// Stand-in for the image upload server (https://upload.cdn.example/json?rand=...) that the feedback
// pictures (mine PicAdapter, ImageUpApi.upImage) and the ID card photos (checksign
// CheckIDcardPresenter, UpImageApi.uploadjson) are posted to: a JSON body with Pic-Size,
// Pic-Encoding, Pic-Path and Pic-Data (the picture in base64). It serves HTTPS on loopback, keeps
// every picture it receives (decoded, under the name it gives it) and answers with that name as a
// plain text body, the reply the callers read as a String (PicAdapter puts its cdnUrl in front).
// A body without Pic-Data, or with data that is not base64, is refused with 400.
// It also stands in for the picture CDN (http://pic.cdn.example/nowater/.../<name>, where
// CheckIDcardActivity and PicAdapter show the pictures from): serve(port) answers a plain HTTP GET
// of /<any path>/<name> on loopback with the kept picture's bytes and type, 404 for an unknown name.
package com.dortefen.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class UploadServer {
    /** One received picture. */
    public static class Picture {
        /** The name the server answered with. */
        public final String name;
        /** Pic-Path, Pic-Size and Pic-Encoding as sent. */
        public final String path;
        public final String size;
        public final String encoding;
        /** The decoded picture. */
        public final byte[] data;

        Picture(String name, String path, String size, String encoding, byte[] data) {
            this.name = name;
            this.path = path;
            this.size = size;
            this.encoding = encoding;
            this.data = data;
        }
    }

    private final List<Picture> pictures = new ArrayList<>();
    private HttpsServer server;
    private HttpServer cdn;

    public synchronized UploadServer start(int port, String keystorePath, String password) throws Exception {
        server = LoopbackHttps.start(port, keystorePath, password, "/json", new LoopbackHttps.Route() {
            @Override
            public LoopbackHttps.Reply handle(HttpExchange exchange, byte[] body) throws Exception {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    return new LoopbackHttps.Reply(405, null);
                }
                Picture picture = receive(new JSONObject(new String(body, "UTF-8")));
                if (picture == null) {
                    return new LoopbackHttps.Reply(400, null);
                }
                return new LoopbackHttps.Reply(200, picture.name);
            }
        });
        return this;
    }

    /** Serves the kept pictures by name over plain HTTP on loopback, as the picture CDN does. */
    public synchronized UploadServer serve(int port) throws IOException {
        cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        cdn.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Picture picture = "GET".equals(exchange.getRequestMethod())
                        ? find(path.substring(path.lastIndexOf('/') + 1)) : null;
                if (picture == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", isPng(picture.data) ? "image/png" : "image/jpeg");
                    exchange.sendResponseHeaders(200, picture.data.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(picture.data);
                    }
                }
                exchange.close();
            }
        });
        cdn.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (cdn != null) {
            cdn.stop(0);
            cdn = null;
        }
    }

    private synchronized Picture find(String name) {
        for (Picture picture : pictures) {
            if (picture.name.equals(name)) {
                return picture;
            }
        }
        return null;
    }

    /** The pictures received so far, in order. */
    public synchronized List<Picture> pictures() {
        return new ArrayList<>(pictures);
    }

    private synchronized Picture receive(JSONObject json) throws Exception {
        String encoded = json.optString("Pic-Data", "");
        if (encoded.isEmpty()) {
            return null;
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(encoded);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (data.length == 0) {
            return null;
        }
        // The name is the picture's digest, so the same picture keeps its name, with the type its
        // first bytes show.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
        StringBuilder name = new StringBuilder("n_");
        for (int i = 0; i < 10; i++) {
            name.append(String.format("%02x", digest[i]));
        }
        name.append(isPng(data) ? ".png" : ".jpg");
        Picture picture = new Picture(name.toString(), json.optString("Pic-Path", ""),
                json.optString("Pic-Size", ""), json.optString("Pic-Encoding", ""), data);
        pictures.add(picture);
        return picture;
    }

    private static boolean isPng(byte[] data) {
        return data.length > 4 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
    }
}
