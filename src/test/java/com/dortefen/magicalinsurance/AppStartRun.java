package com.dortefen.magicalinsurance;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.login.api.RegisterLoginApi;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.dortefen.stubs.server.AppServer;
import com.dortefen.stubs.server.LogServer;
import com.dortefen.stubs.server.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The README's start run (not part of the test suite): mvn -B -ntp test -Dtest=AppStartRun.
 * It starts the stand-ins the start talks to (AppServer on other_url 18080 with h5_url under it,
 * LogServer on log_url 18082, PushServer on 443 for the push hosts), runs the app as a device would
 * (GlobalApp from the manifest, its MAIN/LAUNCHER activity, the permission request answered
 * "allow"), reaches the home screen, opens both tabs, and writes a PNG of each screen and run.log
 * into target/screens/. The device is a returning user: before the launch it holds the sign-in the
 * login screen stores, and the app server has the app's login record for it.
 */
@RunWith(AppStartRun.Runner.class)
// GlobalApp is created when the run first asks for it, after the stand-ins are up: its start sends a real-time event.
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils",
        qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartRun {

    /**
     * Draws the screens with Robolectric's native graphics where it ships them (not for Linux on Arm;
     * there the run goes the same way and its PNGs come out blank).
     */
    public static class Runner extends RobolectricTestRunner {
        static {
            boolean linuxArm = System.getProperty("os.name").startsWith("Linux")
                    && System.getProperty("os.arch").matches("aarch64|arm64");
            System.setProperty("robolectric.graphicsMode", linuxArm ? "LEGACY" : "NATIVE");
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    private static final String AGENT_MOBILE = "13800001234";
    private final File dir = new File("target/screens");
    private PrintWriter log;
    private int shot;

    @Test
    public void run() throws Exception {
        dir.mkdirs();
        log = new PrintWriter(new FileOutputStream(new File(dir, "run.log")), true);
        AppServer appServer = AppServer.fromDataFile().start(18080);
        LogServer logServer = new LogServer().start(18082);
        PushServer pushServer = null;
        try {
            try {
                pushServer = new PushServer().start(443, System.getProperty("stubs.keystore"), "changeit");
                logServer.alsoOn(pushServer.listener());
                say("stand-ins: AppServer 127.0.0.1:18080 (api and /h5/), LogServer 127.0.0.1:18082 (real-time events on 443), PushServer 127.0.0.1:443");
            } catch (IOException e) {
                say("stand-ins: AppServer 127.0.0.1:18080 (api and /h5/), LogServer 127.0.0.1:18082; port 443 busy, push runs without its server");
            }
            say("application " + AppStart.app().getClass().getName() + " created from the manifest");

            // A returning user: the login screen's stored sign-in, and the app's login record on the server.
            KV.getInstance("login").put("is_login", true);
            KV.getInstance("login").put("user_id", "10001");
            Api.getApi(RegisterLoginApi.class).register("login", AGENT_MOBILE, "10001").blockingFirst();
            say("signed in as agent " + AGENT_MOBILE + " (RegisterLoginApi.register, as after a login)");

            Activity main = AppStart.launch();
            say("launcher activity " + main.getClass().getName() + " started");
            save(main, "launcher");
            String[] granted = AppStart.grantRequestedPermissions(main);
            say("permission request answered allow: " + Arrays.toString(granted));

            final Activity home = AppStart.followNextActivity(10000);
            say("navigated to " + home.getClass().getName());
            final RecyclerView products = home.findViewById(R.id.recycle_product_homepage);
            AppStart.waitFor(10000, () -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
            AppStart.waitFor(1000, () -> false);
            say("product tab: " + (products.getAdapter() == null ? 0 : products.getAdapter().getItemCount()) + " rows");
            save(home, "home-products");

            TabLayout tabs = home.findViewById(R.id.tab_layout);
            tabs.getTabAt(1).select();
            final TextView name = home.findViewById(R.id.tv_mine_user_name);
            final TextView count = home.findViewById(R.id.tv_mine_message_count);
            AppStart.waitFor(10000, () -> name != null && name.getText().length() > 0 && count.getVisibility() == View.VISIBLE);
            AppStart.waitFor(1000, () -> false);
            say("mine tab: agent " + (name == null ? "" : name.getText()) + ", unread " + (count == null ? "" : count.getText()));
            save(home, "home-mine");

            tabs.getTabAt(0).select();
            AppStart.waitFor(500, () -> false);
            say("product tab again; requests served: " + appServer.getRequestLog().size()
                    + ", log events received: " + logServer.getEvents().size() + " (real-time: "
                    + logServer.getEvents().stream().filter(e -> "/uniontimelog".equals(e.get("path"))).count() + ")"
                    + (pushServer == null ? "" : ", push devices: " + pushServer.devices().size()));
            for (String request : appServer.getRequestLog()) {
                say("  " + request);
            }
        } finally {
            if (pushServer != null) {
                pushServer.stop();
            }
            logServer.stop();
            appServer.stop();
            log.close();
        }
    }

    private void say(String line) {
        log.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + line);
    }

    private void save(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        decor.draw(new Canvas(bitmap));
        File file = new File(dir, String.format(Locale.US, "%d-%s.png", ++shot, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screen saved: " + file.getPath());
    }
}
