/*
 * Every request goes through one shared single-thread executor, so GETs, JSON posts and multipart
 * uploads run one after another in the order they were queued, never on the caller's thread.
 * request and send hand a finished body to exchange; upload first assembles its multipart body on
 * the worker thread and then calls exchange with no listener. exchange does the HTTP round trip,
 * turns the outcome into a code and a text, optionally writes that to the debug log and then tells
 * the listener.
 */
package com.dortefen.wblog.net;

import com.dortefen.wblog.WLog;
import com.dortefen.wblog.log.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends log requests over HTTP on a worker thread of its own. A listener hears code 0 and the
 * answer's body when the server answers 200, otherwise the HTTP status (or -1 when there was no
 * answer) and the reason.
 */
public final class RequestSender {

    private static final String TAG = "RequestSender";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int TIMEOUT_MS = 15000;
    /**
     * One worker thread for all of this class's requests; it also runs every listener callback, so
     * a slow listener holds back the next queued request.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private RequestSender() {
    }

    /**
     * GET.
     */
    public static void request(final RequestParams params, final WLog.LogEventListener listener) {
        // A null body makes exchange leave the connection at its default method, GET, with no
        // Content-Type header.
        run(params, null, null, listener);
    }

    /**
     * POST of a JSON text.
     */
    public static void send(final RequestParams params, final String postData, final WLog.LogEventListener listener) {
        run(params, "application/json; charset=utf-8", postData.getBytes(UTF8), listener);
    }

    /**
     * POST of log files as multipart/form-data, with the category and date they belong to.
     */
    public static void upload(final RequestParams params, final int category, final String date, final File... files) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A fresh random boundary per upload, so the file bytes are very unlikely to
                // contain the delimiter line.
                String boundary = UUID.randomUUID().toString();
                // The whole body, file contents included, is built in memory before the connection
                // is opened.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try {
                    // For category 3 this part is "--<boundary>\r\nContent-Disposition: form-data;
                    // name=\"category\"\r\n\r\n3\r\n".
                    writePart(body, boundary, "category", null, String.valueOf(category).getBytes(UTF8));
                    // A null date is sent as the text "null".
                    writePart(body, boundary, "date", null, String.valueOf(date).getBytes(UTF8));
                    for (File file : files) {
                        writePart(body, boundary, "file", file.getName(), readFile(file));
                    }
                    body.write(("--" + boundary + "--\r\n").getBytes(UTF8));
                } catch (IOException e) {
                    LogHelper.debug(TAG, "upload skipped: " + e.getMessage());
                    return;
                }
                // Uploads pass no listener, so their result shows only in the debug log, and only
                // when params.debug is set.
                exchange(params, "multipart/form-data; boundary=" + boundary, body.toByteArray(), null);
            }
        });
    }

    private static void run(final RequestParams params, final String contentType, final byte[] body,
                            final WLog.LogEventListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                exchange(params, contentType, body, listener);
            }
        });
    }

    private static void exchange(RequestParams params, String contentType, byte[] body,
                                 WLog.LogEventListener listener) {
        int code;
        String message;
        // An empty url, meaning no "log_url" meta-data, fails at once with -1 and never opens a
        // connection.
        if (params.url.isEmpty()) {
            code = -1;
            message = "no log server";
        } else {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(params.url).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                // Only a body switches the request to POST; setDoOutput has to come before
                // getOutputStream, and the body is written in full before the status is read.
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", contentType);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int status = conn.getResponseCode();
                // Statuses of 400 and above carry their text on the error stream, which can be
                // null, in which case the message is empty.
                InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                message = in == null ? "" : new String(readAll(in), UTF8);
                // Only 200 becomes 0; any other status, such as 204 or 404, is passed on
                // unchanged.
                code = status == HttpURLConnection.HTTP_OK ? 0 : status;
            } catch (IOException e) {
                code = -1;
                // String.valueOf turns an exception without a message into the text "null" instead
                // of a null message.
                message = String.valueOf(e.getMessage());
            } finally {
                if (conn != null) {
                    // Released whether the exchange succeeded or threw.
                    conn.disconnect();
                }
            }
        }
        if (params.debug) {
            LogHelper.debug(TAG, params.url + " -> " + code + " " + message);
        }
        if (listener != null) {
            // Called on the executor thread, after the debug line.
            listener.onEvent(code, message);
        }
    }

    private static void writePart(ByteArrayOutputStream out, String boundary, String name, String fileName,
                                  byte[] content) throws IOException {
        StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append('"');
        // Only file parts get a filename and a binary Content-Type; plain fields carry just their
        // name.
        if (fileName != null) {
            head.append("; filename=\"").append(fileName).append("\"\r\nContent-Type: application/octet-stream");
        }
        // The blank line ends the part's headers; the CRLF written after the content separates it
        // from the next boundary line.
        head.append("\r\n\r\n");
        out.write(head.toString().getBytes(UTF8));
        out.write(content);
        out.write("\r\n".getBytes(UTF8));
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reads 8 KB at a time until end of stream, so the caller always gets the whole content.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
