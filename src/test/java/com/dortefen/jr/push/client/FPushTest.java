/*
 * Runs the push client and its service against an in-process MQTT broker over TLS and checks the
 * whole path. A published message must become a notification whose tap opens the page, a lost
 * connection must come back with the network, a client proxy must hold messages until its bind
 * connects, and the service's wake lock must follow binding. setUp starts the broker, initialises
 * the client, stands in for the system by binding the service by hand, subscribes, and waits for
 * log group 4. Tests then wait on further groups through await, and tearDown disconnects before
 * stopping the broker.
 */
package com.dortefen.jr.push.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.dortefen.jr.push.BridgeActivity;
import com.dortefen.jr.push.Constants;
import com.dortefen.jr.push.FMessage;
import com.dortefen.jr.push.FPushReceiver;
import com.dortefen.jr.push.protobuf.HermesBuf;
import com.dortefen.jr.push.remote.FPushService;
import com.dortefen.jr.push.utils.FPushSPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import io.moquette.broker.Server;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FPushTest {
    /**
     * Topic the tests publish to; it embeds the same token that setUp passes to subscribe.
     */
    private static final String TOPIC = "{t:\"user-token-1\",p:0}";
    private Server broker;
    private Application app;
    private Intent bind;
    /**
     * Log group numbers from the client's log listener, in arrival order; copy-on-write because
     * the listener may add from other threads while await reads the list.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();

    /** The app's receiver of notification clicks, as its manifest would declare it. */
    public static class AppReceiver extends FPushReceiver {
        @Override
        public void onNotifyMessage(Context context, FMessage message) {
        }

        @Override
        public void onPassThroughMessage(Context context, FMessage message) {
        }

        @Override
        public void onNotificationMessageClicked(Context context, FMessage message) {
        }

        @Override
        public void onError(int errCode, String errMsg) {
        }
    }

    /** MQTT over TLS where the SDK connects: push-server.example (a loopback address by the run's hosts setting), port 8889. */
    private void startBroker() throws Exception {
        Properties p = new Properties();
        // Resolves the host name the SDK dials to an address and opens only the TLS port; the
        // plain port is disabled.
        p.setProperty("host", InetAddress.getByName("push-server.example").getHostAddress());
        p.setProperty("port", "disabled");
        p.setProperty("ssl_port", "8889");
        // Loads the broker's key from a PKCS12 file on the test classpath.
        p.setProperty("jks_path", getClass().getResource("/push-tls/mqtt-broker.p12").getPath());
        p.setProperty("key_store_type", "pkcs12");
        p.setProperty("key_store_password", "changeit");
        p.setProperty("key_manager_password", "changeit");
        // Anonymous access and no persistence, so each start is a fresh broker with no session
        // left over from a previous test.
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(p);
    }

    private void publish(String title, String url) {
        // Encodes the payload the client decodes: message type 3, the title, a description, the
        // page URL as path, and notify id 1.
        byte[] payload = HermesBuf.HermesMsg.newBuilder().setMsgType(3).setTitle(title)
                .setDescribe("tap to open").setPath(url).setNotifyId(1).build().toByteArray();
        // Published from inside the broker at QoS 1 and not retained, so only a client subscribed
        // at that moment receives it.
        broker.internalPublish(MqttMessageBuilders.publish().topicName(TOPIC).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false).payload(Unpooled.wrappedBuffer(payload)).build(), "server");
    }

    /**
     * Polls the condition every 50 ms, idling the main looper each round so posted work runs, and
     * fails after 40 s with a message naming what it waited for and the events seen.
     */
    private void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + ", events " + events);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startBroker();
        app.registerReceiver(new AppReceiver(), new IntentFilter("com.dortefen.jr.push.NOTIFICATION"));
        // Records each log group; the tests wait on these numbers to know how far the client has
        // got.
        FPush.getInstance().setLogListener((group, log) -> events.add(group));
        FPush.getInstance().init(app, false, true, "device-1");
        // The system binds FPushService with the client's intent and hands its binder back.
        bind = new Intent(app, FPushService.class)
                .putExtra("HOST", FPushSPUtils.getInstance().getHost())
                .putExtra("ENABLE_SSL", FPushSPUtils.getInstance().enableSSL())
                .putExtra("FPUSH_APP_ID", "test-fpush-app")
                .putExtra("FPUSH_APP_KEY", "test-fpush-apptest-fpush-key")
                .putExtra("DEVICE_ID", "device-1");
        // The service is created and bound directly, and its binder is handed to the first
        // connection the client registered, standing in for the system's bind. Idling the looper
        // first lets any queued bind request be recorded.
        IBinder binder = Robolectric.buildService(FPushService.class, bind).create().get().onBind(bind);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).getBoundServiceConnections().get(0)
                .onServiceConnected(new ComponentName(app, FPushService.class), binder);
        // Subscribing needs the service connection in place; the wait on group 4, labelled
        // subscribed, holds every test until the subscription is done.
        FPush.getInstance().subscribe("user-token-1");
        await("subscribed", () -> events.contains(4));
    }

    @After
    public void tearDown() {
        // The client disconnects first so that it closes its session before the broker goes away.
        FPush.getInstance().disconnect();
        broker.stopServer();
    }

    @Test
    public void publishedMessageIsNotifiedAndItsClickOpensThePage() throws Exception {
        String page = "http://127.0.0.1:18080/h5/notice?id=3";
        publish("New notice", page);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await("notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New notice", n.extras.getString(Notification.EXTRA_TITLE));

        // Sending the notification's pending intent must start the bridge activity, and creating
        // that activity must start a VIEW intent for the published page.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent bridge = shadowOf(app).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), bridge.getComponent().getClassName());
        BridgeActivity activity = Robolectric.buildActivity(BridgeActivity.class, bridge).create().get();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(page, opened.getDataString());
    }

    @Test
    public void lostConnectionComesBackWithTheNetwork() throws Exception {
        // Stopping the broker drops the connection; group 3 is awaited as the sign of the loss.
        broker.stopServer();
        await("connection lost", () -> events.contains(3));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = ShadowNetwork.newInstance(1);
        // Reports the network as lost to every callback the client registered; the same callbacks
        // are told it is available again once the broker is back.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onLost(network);
        }
        startBroker();
        // Cleared so that groups logged before the outage cannot satisfy the reconnection wait.
        events.clear();
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onAvailable(network);
        }
        // Both a connect group and a new subscription must be logged. A message published
        // afterwards must then arrive as group 9, showing that the restored session receives.
        await("reconnected and subscribed", () -> events.contains(1) && events.contains(4));
        publish("Back online", "http://127.0.0.1:18080/h5");
        await("message after reconnect", () -> events.contains(9));
    }

    @Test
    public void clientStillBindingSendsItsMessageOnceConnectedAndDisablingStartsNoBind() throws Exception {
        // The proxy binds at init; the last recorded connection is its own, and setAlias is called
        // before that bind connects.
        FPushSDKProxy client = new FPushSDKProxy();
        client.init(app, "test-fpush-app", "test-fpush-apptest-fpush-key", "device-2");
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        ServiceConnection connection = bound.get(bound.size() - 1);
        client.setAlias("alias-1");
        List<Integer> received = new ArrayList<>();
        // Stands in for the service end and records, in order, each request code it is sent.
        Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
            }
        });
        connection.onServiceConnected(new ComponentName(app, FPushService.class), service.getBinder());
        shadowOf(Looper.getMainLooper()).idle();
        // On connecting, the proxy must first register its messenger and then deliver the alias
        // request it held back.
        assertEquals(Arrays.asList(Constants.Req.INIT_CLIENT_MESSENGER, Constants.Req.SET_ALIAS), received);

        // Disconnected, it lets the service go: a later message binds anew instead of reaching it.
        client.disconnect();
        client.setAlias("alias-2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Constants.Req.INIT_CLIENT_MESSENGER, Constants.Req.SET_ALIAS, Constants.Req.STOP), received);

        // Switched off before its bind connects: nothing is bound just to send STOP.
        FPushSDKProxy other = new FPushSDKProxy();
        other.init(app, "test-fpush-app", "test-fpush-apptest-fpush-key", "device-3");
        // Counted after init, so only binds started by disable would change the count.
        int binds = shadowOf(app).getBoundServiceConnections().size();
        other.disable();
        assertEquals(binds, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void unbindingTheServiceReleasesItsWakeLock() {
        // Binding must make the service take a wake lock, and unbinding must release it.
        ServiceController<FPushService> service = Robolectric.buildService(FPushService.class, bind).create().bind();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        service.unbind();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
