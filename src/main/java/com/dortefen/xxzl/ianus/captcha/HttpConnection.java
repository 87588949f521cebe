/*
 * Runs one HTTP request from an HttpRequest and streams the body into a ResponseHandler. start
 * picks the thread. On the main thread, the work is submitted to a shared pool. On any other
 * thread, it runs right there. The background path checks network and cancellation, connects,
 * sends headers and the POST body, then checks the status. On success it reads the body and posts
 * the handler's error and result to the callback on the main thread. Failures go through
 * handleError, which may sleep and run the request again until retryCount is used up.
 */
package com.dortefen.xxzl.ianus.captcha;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpConnection {
    /**
     * Shared by all connections; a cached pool creates threads on demand.
     */
    static ExecutorService executor = Executors.newCachedThreadPool();
    public int timeout = 15000;
    /**
     * shouldRetry decrements this counter before testing it, so the default of 3 gives the first
     * attempt plus two retries.
     */
    public int retryCount = 3;
    public int retryDelay = 3000;
    public ConnectionCallback callback;
    public HttpRequest request;
    public ResponseHandler handler;
    private String TAG = "ADHttpConnection";
    /**
     * Checked before connecting, after the status check, and after every chunk that is read.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private SSLSocketFactory sslSocketFactory;

    public HttpConnection(HttpRequest req, ResponseHandler handler) {
        this.request = req;
        this.handler = handler;
    }

    /**
     * http status检查
     */
    private NetResult checkStatus(int statusCode) {
        // Any status from 200 to 299 passes. For example, 204 returns null, while 304 or 500
        // returns code -2 with a fixed message.
        if (statusCode < 200 || statusCode >= 300) {
            // 200 means OK.
            return NetResult.create(-2, "\u554a\u54e6\uff01\u4f3c\u4e4e\u7f51\u7edc\u51fa\u95ee\u9898\u4e86");
        }
        return null;
    }


    /**
     * 如果是POST方式，传输数据BODY
     *
     * @param conn
     * @throws IOException
     */
    private void writeBody(HttpURLConnection conn) throws IOException {
        // Only POST writes a body; getBody must then be non-null, or the write throws and is
        // reported as a server error.
        if (request.getMethod().equals(HttpRequest.METHOD_POST)) {
            OutputStream os = conn.getOutputStream();
            os.write(request.getBody());
            os.flush();
        }
    }

    /**
     * 给创建的连接添加HTTPHeader
     *
     * @param connection
     */
    private void addHeaders(HttpURLConnection connection) {
        HashMap headers = request.getHeaders();
        if (headers != null) {
            Set<String> keySet = headers.keySet();
            for (String key : keySet) {
                // addRequestProperty adds rather than replaces, and a null header value is sent as
                // the text "null".
                connection.addRequestProperty(key, String.valueOf(headers.get(key)));
            }
        }
    }

    /**
     * 从connection中读取数据，并通知给handler.onData
     * 这一步通常耗时较多，为了避免ANR，应该在子线程调用
     *
     * @param connection
     * @return
     * @throws IOException
     */
    private boolean readResponse(HttpURLConnection connection) throws IOException {
        AdLog.logDebug(TAG, "executeThread read data in thread id " + Thread.currentThread().getId());
        handler.onStart();
        // The same 512-byte buffer is reused for each read, so onData must consume or copy the
        // first count bytes before returning.
        byte[] buf = new byte[512];

        InputStream inputStream = connection.getInputStream();
        int count;
        while ((count = inputStream.read(buf)) != -1) {
            handler.onData(buf, count);

            if (isCancelled()) {
                onCancelled();
                return false;
            }
        }
        handler.onFinished();

        // On cancellation, the method returns early and skips both onFinished and this disconnect;
        // the caller's finally block still disconnects.
        disconnect(connection);
        return true;
    }

    private void disconnect(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                AdLog.logException(e);
            }
        }
    }

    /**
     * http持久化设置
     */
    private void configureKeepAlive() {
        // Keep-alive is turned off process-wide, and only on releases older than Froyo.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * 正确的线程中执行 or 异步执行
     */
    private void runOnAppropriateThread() {
        // Only the main thread is sent to the pool; a call from any other thread blocks that
        // thread for the whole request, including retry delays.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executeFromUi();
        } else {
            executeInBackground();
        }
    }

    /**
     * 开启异步线程执行
     */
    private void submitAsync() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    executeInBackground();
                } catch(Exception ex) {
                    // Exceptions that escape executeInBackground on a pool thread are reported as
                    // a server error, which may retry.
                    onServerError();
                }
            }
        });
    }

    /**
     * 创建并初始化HttpURLConnection
     * @return
     * @throws IOException
     */
    private HttpURLConnection openConnection() throws IOException {
        URL url = new URL(request.getUrl());

        HttpURLConnection httpConn = (HttpURLConnection) NetworkHelper.openConnection(url);

        // The custom factory applies only to HTTPS connections and only if it was set before the
        // connection opens.
        if (sslSocketFactory != null && (httpConn instanceof HttpsURLConnection)) {
            ((HttpsURLConnection)httpConn).setSSLSocketFactory(sslSocketFactory);
        }

        httpConn.setRequestMethod(request.getMethod());
        httpConn.setConnectTimeout(timeout);
        httpConn.setReadTimeout(timeout);
        httpConn.setUseCaches(false);
        httpConn.setDoInput(true);
        // Output is enabled for every method, not only POST.
        httpConn.setDoOutput(true);

        return httpConn;
    }

    /**
     * ResponseHandler可以被复用，
     * 在重试时，下一次的连接会复用这一次的handler
     */
    private void finishHandler() {
        // Called from several paths in one attempt (readResponse, onSuccess, the finally block and
        // handleError), so handler implementations must tolerate repeated onFinished calls.
        if(handler != null) {
            handler.onFinished();
        }
    }

    public void handleError(NetResult error) {
        // stop handler for current connection
        finishHandler();

        // With retryCount at 3, the first failure retries (count 2), the second retries (count 1),
        // and the third delivers the error (count 0).
        if(shouldRetry()) {
            AdLog.logDebug(TAG, "should retry to execute");

            // 等待后重试
            try {
                // The wait blocks the current thread. An interrupt is only printed and the retry
                // still happens.
                Thread.sleep(retryDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            AdLog.logDebug(TAG, "retry connection " + retryCount);

            // 重试
            runOnAppropriateThread();
        } else {
            // 没网络或者没联网等原因，同时需要开始了指定重试次数后仍失败，抛出走callback
            AdLog.logDebug(TAG, "on call back error = " + error.toString());
            // With no callback set, the error is only logged.
            deliverResult(error, null);
        }
    }

    /**
     * 将结果传送给callback执行
     */
    public void deliverResult(final NetResult result, final Object data) {
        if (callback != null) {
            // The callback is captured now, so replacing the field before the posted task runs
            // does not change who is notified.
            final ConnectionCallback target = callback;
            // Results always reach the callback on the main thread, whichever thread ran the
            // request.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onResult(HttpConnection.this, result, data);
                }
            });
            AdLog.logDebug(this.TAG, "------------ connection finished -- \n" + AdLog.toLogString(this.request) + AdLog.toLogString(this.handler));
        } else {
            AdLog.logDebug(this.TAG, "------------ connection finished (no callback) -- \n" + AdLog.toLogString(this.request) + AdLog.toLogString(this.handler));
        }

    }

    public void failWithMessage(String msg) {
        AdLog.logDebug(this.TAG, "on net error");
        // Timeouts and other IOExceptions share code -2 with bad HTTP status.
        this.handleError(NetResult.create(-2, msg));
    }

    /* SSL相关 */
    public void setSslSocketFactory(SSLSocketFactory factory) {
        sslSocketFactory = factory;
    }

    /**
     * 是否取消
     * @return
     */
    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * 开始执行
     */
    public void start() {
        configureKeepAlive();
        runOnAppropriateThread();
    }

    /**
     * post异步执行
     */
    public void executeFromUi() {
        // Must be called on the main thread, because it only hands the work to the pool.
        if(Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("This thread(non_ui) forbids invoke.");
        }
        submitAsync();
    }

    public void executeInBackground() {
        // Must not be called on the main thread, because it does blocking network I/O.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("This thread(ui) forbids invoke.");
        }

        // A lack of network counts as a failure with code -1 and goes through the retry logic.
        if (!NetworkHelper.isNetworkAvailable()) {
            onNoNetwork();
        } else if (isCancelled()) {
            onCancelled();
        } else {
            HttpURLConnection conn = null;
            try {
                conn = openConnection();
                addHeaders(conn);
                writeBody(conn);

                AdLog.logDebug(TAG, "------------------------ connection starting -- " + AdLog.toLogString(this.request));

                // getResponseCode sends the request and waits, bounded by the connect and read
                // timeouts set in openConnection.
                int responseCode = conn.getResponseCode();

                NetResult netError = checkStatus(responseCode);
                if (netError != null) {
                    AdLog.logDebug(TAG, "error " + netError.message);
                    disconnect(conn);
                    // A retry starts from inside this call, so the outer finally block runs only
                    // after every nested attempt has finished.
                    handleError(netError);
                } else if (isCancelled()) {
                    onCancelled();
                } else {
                    // The boolean result is ignored. If reading stops for cancellation,
                    // handler.onSuccess and onSuccess still run, and the result is delivered.
                    readResponse(conn);
                    handler.onSuccess();
                    onSuccess();
                }
            } catch (IOException ex) {
                AdLog.logException(ex);
                disconnect(conn);
                // Any IOException, not only a timeout, is reported through onTimeout.
                onTimeout();
            } catch (Exception ex) {
                AdLog.logException(ex);
                disconnect(conn);
                onServerError();
            } finally {
                // Runs after every path, including after a nested retry, so the handler is
                // finished and the connection closed once more here.
                finishHandler();
                disconnect(conn);
            }

        }
    }

    public void onSuccess() {
        finishHandler();
        // The handler decides the outcome: a non-null error from getError is delivered alongside
        // the parsed result, not retried.
        NetResult error = handler.getError();
        deliverResult(error, handler.getResult());
    }

    public void onNoNetwork() {
        NetResult error = NetResult.create(-1, "\u60a8\u7684\u624b\u673a\u4f3c\u4e4e\u65ad\u7f51\u4e86");
        handleError(error);
    }

    public void onTimeout() {
        failWithMessage("\u7f51\u7edc\u6162\u7684\u50cf\u8717\u725b\u5462");
    }

    public void onServerError() {
        // Integer.MIN_VALUE marks unexpected exceptions, separate from -1 (no network) and -2
        // (network or status).
        NetResult error = NetResult.create(Integer.MIN_VALUE, "\u670d\u52a1\u5668\u8bf4\u5979\u6709\u70b9\u7d2f");
        handleError(error);
    }

    public void onCancelled() {
        finishHandler();
    }

    /**
     * 是否重试
     * @return
     */
    public boolean shouldRetry() {
        // The counter is decremented on every call, even when the result is false, so it can go to
        // zero and below.
        return --retryCount > 0;
    }

}
