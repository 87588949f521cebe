/*
 * Checks LogReportUtil's store-and-resend against a local HTTP server. The server's /log handler
 * records each request body and answers with a JSON status that the test can switch. The server
 * binds to a free loopback port before each test and stops after it. awaitRequests waits for
 * bodies to arrive, then drains the main looper so that responses are handled before the next
 * step.
 */
package com.webank.normal.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogReportUtilTest {
    private HttpServer server;
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * It is volatile because the handler reads it on a server thread while the test writes it; it
     * starts as the failure status, so the first report is refused.
     */
    private volatile String status = "RESPONSE_LOG_QUEUE_FAIL";

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, which the test reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // The body is read one byte at a time until end of stream.
                for (int b; (b = in.read()) != -1; ) {
                    buf.write(b);
                }
                bodies.add(buf.toString("UTF-8"));
                byte[] out = ("{\"status\":\"" + status + "\"}").getBytes("UTF-8");
                // The content length is given exactly as out.length, so the client knows where the
                // JSON ends.
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls up to 20 times at 100 ms until n bodies arrive, then runs five rounds of sleep and
     * idle so that callbacks posted to the main looper run; it never fails on its own, so callers
     * assert the count.
     */
    private void awaitRequests(int n) throws InterruptedException {
        for (int i = 0; i < 20 && bodies.size() < n; i++) {
            Thread.sleep(100);
        }
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A log the server does not queue is kept and sent again; once queued it is deleted. */
    @Test
    public void rejectedLogIsKeptUntilQueued() throws Exception {
        LogReportUtil util = new LogReportUtil(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/log");
        util.report("face step 1");
        awaitRequests(1);

        // From here the server reports the log as queued, so the stored copy should be deleted
        // after this resend.
        status = "RESPONSE_LOG_QUEUE_SUCCESS";
        util.resendStored();
        awaitRequests(2);
        assertEquals(2, bodies.size());
        // The second body holds the original text, showing that the resend carried the stored log.
        assertTrue(bodies.get(1).contains("face step 1"));

        // With nothing stored, this resend sends no request; awaitRequests(3) waits its full two
        // seconds and the count stays at 2.
        util.resendStored();
        awaitRequests(3);
        assertEquals(2, bodies.size());
    }
}
