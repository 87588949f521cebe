// Stand-in for the image upload server (https://upload.cdn.example/json?rand=...) that the feedback
// pictures (mine PicAdapter, ImageUpApi.upImage) and the ID card photos (checksign
// CheckIDcardPresenter, UpImageApi.uploadjson) are posted to: a JSON body with Pic-Size,
// Pic-Encoding, Pic-Path and Pic-Data (the picture in base64). It serves HTTPS on loopback, keeps
// every picture it receives (decoded, under the name it gives it) and answers with that name as a
// plain text body, the reply the callers read as a String (PicAdapter puts its cdnUrl in front).
// A body without Pic-Data, or with data that is not base64, is refused with 400.
package com.dortefen.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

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

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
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
