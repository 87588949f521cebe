/*
 * Drives the push SDK against a local PushServer over https. Before each test, setUp reports the
 * app's main activity as the running task, clears the SDK's singletons and starts the server on
 * port 443. Each test then registers the device under an alias through init and bindAlias. It
 * checks what the server, the notification manager, the message store or a message listener ends
 * up holding. Work finishes on other threads, so every check goes through await, which polls while
 * idling the main looper.
 */
package com.dortefen.wbpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.stubs.server.PushServer;
import com.dortefen.wbpush.core.PushInternal;
import com.dortefen.wbpush.database.MessageStore;
import com.dortefen.wbpush.common.PushPreferences;
import com.dortefen.wbpush.parameter.ParameterManager;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;
import com.dortefen.wbpush.receiver.ErrorCodeMapper;
import com.dortefen.wbpush.util.RomUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets an empty server.
     */
    private PushServer server;
    private Application app;

    /** The push hosts resolve to 127.0.0.1 (jdk.net.hosts.file); https means port 443. */
    static PushServer startServer() throws Exception {
        // Port 443 is what the https push hosts reach. The key store path comes from the
        // "stubs.keystore" system property, so that property must be set for the test JVM.
        return new PushServer().start(443, System.getProperty("stubs.keystore"), "changeit");
    }

    /** A fresh process: the SDK's singletons start empty, stored prefs and database stay. */
    static void newProcess() {
        // Only static fields are cleared, so the next getInstance or init builds new objects while
        // files on disk stay. That is what lets the undelivered-message test find its message
        // after a restart. RomUtils.romName is cleared too, so a build set before this call
        // (RomChannelTest) is not hidden by a value from an earlier test.
        ReflectionHelpers.setStaticField(Push.class, "instance", null);
        ReflectionHelpers.setStaticField(Push.class, "initialized", false);
        ReflectionHelpers.setStaticField(ParameterManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PushInternal.class, "instance", null);
        ReflectionHelpers.setStaticField(MessageStore.class, "instance", null);
        ReflectionHelpers.setStaticField(PushPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(RomUtils.class, "romName", null);
    }

    /** As ExtensionHub.initPriority does it, with the manifest's wpush meta-data. */
    static void initPush(Context context) {
        // Every test that uses this helper registers with the same app id and key, and the server
        // keys its devices on what this registration sends.
        Push.init(context, new PushConfig().setAppId("test-wpush-app").setAppKey("test-push-key")
                .setEnableDebug(true).setEnvironment(true));
    }

    /**
     * Polls for up to 20 s, throwing an AssertionError that names what was awaited. Each round
     * checks, idles the main looper so callbacks posted by other threads run, then sleeps 50 ms.
     * The last idle runs whatever was posted by the work that made the condition true. For
     * example, a condition that turns true on the third check returns after about 100 ms of
     * sleeps.
     */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app is in front: its task is the one running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A single task whose top activity is the app's MainActivity makes the app look like it is
        // in front. messageIsNotifiedWhileTheAppHasNoRunningTask replaces this with an empty list.
        task.topActivity = new ComponentName(app, "com.dortefen.magicalinsurance.MainActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        newProcess();
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The error listener is added before initPush so the BIND_ALIAS_OK code from this bind is
     * caught. The method returns the server's record for the alias, or whatever deviceForAlias
     * gives when none was bound.
     */
    private PushServer.Device registeredWithAlias(String alias) throws Exception {
        List<Integer> codes = new ArrayList<>();
        Push.getInstance().addPushErrorListener((code, message) -> codes.add(code));
        initPush(app);
        Push.getInstance().bindAlias(alias);
        await("alias bound", () -> codes.contains(ErrorCodeMapper.BIND_ALIAS_OK));
        return server.deviceForAlias(alias);
    }

    @Test
    public void bindAliasThenUnbind() throws Exception {
        PushServer.Device device = registeredWithAlias("uuid-1");
        // Under the default Robolectric build the SDK's own channel is expected, so the first
        // token key must be "gt".
        assertEquals("gt", device.tokens.keySet().iterator().next());
        // Kept (AES hex) so that the same alias is not sent again within two days.
        assertEquals("uuid-1", ParameterManager.getInstance().getSavedAlias(app));

        // Binding an empty alias asks for removal. The await then reads the same Device object,
        // which the server updates in place.
        Push.getInstance().bindAlias("");
        await("alias removed", () -> device.alias.isEmpty());
        assertNull(server.deviceForAlias("uuid-1"));
    }

    @Test
    public void messageToAliasIsStoredNotifiedAndItsClickOpensThePage() throws Exception {
        registeredWithAlias("uuid-2");
        // The page travels in the message's web_uri field, and the click is expected to open it as
        // a VIEW intent.
        String page = "http://127.0.0.1:18080/h5/detail?id=7";
        String msgid = server.sendToAlias("uuid-2", "Policy due", "Your policy renews tomorrow",
                new JSONObject().put("web_uri", page).put("customer", "renewal"), false);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for exactly one notification, so a duplicate notification for the same message
        // keeps this waiting until the timeout.
        await("notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        // No message listener is registered here, so the message stays in the store as an
        // UnCallBackMessage. The first row must carry the msgid the server returned.
        List<?> stored = MessageStore.getInstance(app).query(new UnCallBackMessage());
        assertEquals(msgid, ((UnCallBackMessage) stored.get(0)).pushMessageModel.serveMessage.msgid);
        assertTrue(ParameterManager.getInstance().hasHistoryMessage(msgid, app));

        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Policy due", n.extras.getString(Notification.EXTRA_TITLE));
        // Sending the content PendingIntent acts like a tap. The activity it starts is recorded by
        // the shadow application and read back below.
        n.contentIntent.send();
        // A one-element array lets the lambda keep the intent it took, since
        // getNextStartedActivity removes it from the queue.
        Intent[] opened = new Intent[1];
        await("page opened", () -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals(page, opened[0].getDataString());
    }

    @Test
    public void messageIsNotifiedWhileTheAppHasNoRunningTask() throws Exception {
        // Overrides setUp's running task with an empty list, so the notification is expected even
        // with no task in front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        registeredWithAlias("uuid-4");
        server.sendToAlias("uuid-4", "Policy due", "Your policy renews tomorrow",
                new JSONObject().put("customer", "renewal"), false);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await("notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
    }

    @Test
    public void undeliveredMessageIsHandedToTheListenerOfTheNextStart() throws Exception {
        registeredWithAlias("uuid-3");
        String msgid = server.sendToAlias("uuid-3", "Claim", "Claim approved",
                new JSONObject().put("customer", "claim-42"), false);
        // Only waits until the message is stored. With no listener registered in this first
        // process, the message stays there.
        await("message stored", () -> !MessageStore.getInstance(app).query(new UnCallBackMessage()).isEmpty());

        // Simulates a restart. The listener is added before initPush so the stored message
        // replayed during init reaches it. Afterwards the store must be empty and the server must
        // still know the alias.
        newProcess();
        List<Push.PushMessage> got = new ArrayList<>();
        Push.getInstance().addMessageListener(got::add);
        initPush(app);
        await("stored message handed over", () -> !got.isEmpty());
        assertEquals(msgid, got.get(0).messageID);
        assertEquals("claim-42", got.get(0).messageContent);
        assertTrue(MessageStore.getInstance(app).query(new UnCallBackMessage()).isEmpty());
        assertNotNull(server.deviceForAlias("uuid-3"));
    }
}
