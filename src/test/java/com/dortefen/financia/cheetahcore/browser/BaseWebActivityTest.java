/*
 * Starts a loopback HTTP server that serves one HTML page, then opens BaseWebActivity with that
 * URL and a title in its intent extras. It checks what the activity's AgentWeb-created WebView was
 * told to load and what the toolbar shows. The second test plays the chrome client's title
 * callback itself, to show that the page title fills in for an empty intent title and is cut short
 * with dots.
 */
package com.dortefen.financia.cheetahcore.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseWebActivityTest {

    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, read back when the URL is built; backlog 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            // The body's title is what a real load would report; the second test passes a longer
            // title itself.
            byte[] body = "<html><head><title>Policy terms</title></head></html>".getBytes(StandardCharsets.UTF_8);
            // The length sent must match the bytes written, or the response is cut or never
            // completes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
    }

    @After
    public void stopServer() {
        // Stops with no delay so the next test's server starts cleanly.
        server.stop(0);
    }

    /**
     * The activity reads the url and title extras under these keys.
     */
    private BaseWebActivity open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class)
                .putExtra("url", url).putExtra("title", title);
        return Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
    }

    /**
     * Robolectric's WebView does not fetch, so the server sees no request: what is checked is
     * that the page's WebView was asked to load the server's URL and the toolbar shows the title.
     */
    @Test
    public void loadsTheGivenUrlUnderTheGivenTitle() {
        BaseWebActivity activity = open("Terms");

        // mAgentWeb is read directly, so the test must stay in the activity's package.
        WebView webView = activity.mAgentWeb.getWebCreator().getWebView();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Terms", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void withoutTitleThePageTitleReachesTheToolbarShortened() {
        BaseWebActivity activity = open("");
        WebView webView = activity.mAgentWeb.getWebCreator().getWebView();

        // Calls the WebChromeClient the activity registered, as a loading WebView would, with a
        // 27-character title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Policy terms and conditions");

        // With no intent title, the toolbar keeps the first 10 characters, "Policy ter", and
        // appends three dots.
        assertEquals("Policy ter...", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
