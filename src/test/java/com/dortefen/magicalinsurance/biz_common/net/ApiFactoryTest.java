/*
 * Checks the app's network setup end to end against a JDK HttpServer on a loopback port. The
 * server answers /user/status with whatever status and body the test last set, and records each
 * request's headers. The test first prepares the device KV values and JRReporter as the app would.
 * It registers ExtConfigProvider before asking ApiFactory for the service. call() then subscribes
 * blockingly with an AbsNetObserver and turns whichever callback fires into a string, which each
 * case compares.
 */
package com.dortefen.magicalinsurance.biz_common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.financia.cheetahcore.jrreporter.JRReporter;
import com.dortefen.financia.cheetahcore.jrreporter.JRReporterConfig;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahcore.netlib2.ApiFactory;
import com.dortefen.magicalinsurance.biz_common.constants.SPConstants;
import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;
import com.dortefen.magicalinsurance.res_lib.bean.UserBean;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.http.GET;

/** A service from ApiFactory with the app's config reaches the server and its answers reach AbsNetObserver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiFactoryTest {

    /**
     * Retrofit resolves the relative path "user/status" against the base URL given to getService.
     */
    interface UserApi {
        @GET("user/status")
        Observable<BaseOutput<UserBean>> status();
    }

    private HttpServer server;
    private final List<Headers> requests = new ArrayList<>();
    /**
     * Both fields are written on the test thread and read on the server's handler thread. volatile
     * makes each new value visible to the next request.
     */
    private volatile int status;
    private volatile String body;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which the test reads back from
        // server.getAddress() when building the base URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/user/status", exchange -> {
            requests.add(exchange.getRequestHeaders());
            // Status and body are read when each request arrives, so the test sets them before
            // each call.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body is sent with a fixed length. A zero length here would make HttpExchange
            // switch to chunked encoding.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Calls the service and returns "code msg" as AbsNetObserver hands it on, or "ok userId". */
    private String call(UserApi api) {
        // The anonymous observer cannot assign a local, so a one-slot array holds the result.
        // blockingSubscribe delivers the callbacks on this thread before it returns. If neither
        // callback fires, the result is null.
        final String[] result = new String[1];
        api.status().blockingSubscribe(new AbsNetObserver<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                // For the body {"code":0,...,"data":{"userId":7}} this yields "ok 7".
                result[0] = "ok " + data.getUserId();
            }

            @Override
            public void onError(String msg, int code, UserBean data) {
                result[0] = code + " " + msg;
            }

            @Override
            public void onComplete() {
            }
        });
        return result[0];
    }

    @Test
    public void serviceSendsCommonHeadersAndMapsErrorAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        // What GlobalApp sets up before any request: the header store and the reporter the tracker uses.
        KV.getInstance(SPConstants.SP_DEVICE).put(SPConstants.CLIENT_CODE, "magicalinsurance");
        KV.getInstance(SPConstants.SP_DEVICE).put(SPConstants.CHANNEL_ID, "default");
        JRReporter.initJRReporter(new JRReporterConfig.Builder().setFilePath(app.getFilesDir().getAbsolutePath())
                .setClientCode("magicalinsurance").setBaseUrl(Api.LOG_URL)
                .setUploadStrategy(JRReporter.UploadStrategy.UPLOAD_POLICY_DEVELOPMENT).build(), app);
        // The config is registered before getService is called, so the service built next is made
        // after it is in place.
        ApiFactory.getInstance().registerConfig(new ExtConfigProvider());
        UserApi api = ApiFactory.getInstance().getService("http://127.0.0.1:" + server.getAddress().getPort(),
                UserApi.class, true, true);

        status = 200;
        body = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"userId\":7}}";
        assertEquals("ok 7", call(api));
        // Only the first recorded request is checked for headers. getFirst returns null for a
        // missing header, so an absent traceId fails with an exception rather than the assertion.
        Headers headers = requests.get(0);
        assertEquals("magicalinsurance", headers.getFirst("clientCode"));
        assertEquals("default", headers.getFirst("channelId"));
        assertEquals("android", headers.getFirst("source"));
        assertFalse(headers.getFirst("traceId").isEmpty());

        // A business error inside a 200 answer keeps the server's code and message.
        body = "{\"code\":999901,\"msg\":\"not login\"}";
        assertEquals("999901 not login", call(api));

        // An HTTP error arrives as a RetrofitException whose cause carries the status.
        status = 500;
        body = "{\"code\":500,\"msg\":\"boom\"}";
        String result = call(api);
        // Only the code prefix is pinned, for example "500 ...". The full result is passed as the
        // assertion message so a failure shows what came back.
        assertTrue(result, result.startsWith("500 "));
    }
}
