/*
 * Runs one registration for each of five builds. Each run sets the manufacturer and brand, clears
 * the push SDK's singletons, starts PushServer and inits Push with HMS updates enabled. It then
 * creates a launcher activity and connects the service with it. The server's only device must end
 * up holding exactly the token of the expected channel.
 */
package com.dortefen.wbpush;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortefen.stubs.server.PushServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.Collection;

/**
 * The build decides the channel: a Xiaomi, Huawei, vivo or OPPO phone registers with its maker's
 * push service, any other with the SDK's own (Getui) channel; the server then holds that token.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class RomChannelTest {
    /**
     * Also the run's display name, through the {0} in the Parameters annotation.
     */
    private final String maker;
    private final String channel;
    private PushServer server;

    public RomChannelTest(String maker, String channel) {
        this.maker = maker;
        this.channel = channel;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> builds() {
        // Each row is a maker string and the token key that build must produce.
        return Arrays.asList(new Object[][]{{"Xiaomi", "mi"}, {"HUAWEI", "hw"}, {"vivo", "vivo"},
                {"OPPO", "oppo"}, {"Google", "gt"}});
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registersOnTheChannelOfTheBuild() throws Exception {
        ShadowBuild.setManufacturer(maker);
        ShadowBuild.setBrand(maker);
        // Only the HUAWEI run sets an EMUI API level property; other makers run without it.
        if (maker.equals("HUAWEI")) {
            ShadowSystemProperties.override("ro.build.hw_emui_api_level", "21");
        }
        // Called after the build is set, so the SDK created below reads this run's build.
        PushTest.newProcess();
        server = PushTest.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Push.init(app, new PushConfig().setAppId("test-wpush-app").setAppKey("test-push-key")
                .setEnableUpdateHms(true));
        // The launcher activity connects HMS, as the app's entry screen does.
        Activity launcher = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().get();
        // connectService is only called once the device has registered, so the channel token binds
        // to that single device.
        PushTest.await("device registered", () -> server.devices().size() == 1);
        Push.getInstance().connectService(launcher);
        PushServer.Device device = server.devices().get(0);
        PushTest.await(channel + " token bound", () -> !device.tokens.isEmpty());
        // Joining the keys makes the check exact: "mi" passes, but "gt,mi" fails, so a second
        // token also fails the run.
        assertEquals(channel, String.join(",", device.tokens.keySet()));
    }
}
