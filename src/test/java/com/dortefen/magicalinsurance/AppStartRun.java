package com.dortefen.magicalinsurance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.magicalinsurance.testing.ShadowClassUtils;
import com.dortefen.stubs.server.AppServer;
import com.dortefen.stubs.server.LogServer;
import com.dortefen.stubs.server.PassportServer;
import com.dortefen.uc.ShadowRsaCryptService;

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
 * LogServer on log_url 18082, PassportServer on 443 for the login SDK), runs the app as a device would
 * (GlobalApp from the manifest, its MAIN/LAUNCHER activity, the permission request answered
 * "allow") as a new install, signed out: home, the login page that the mine tab sends a signed-out
 * user to, the code that the passport stand-in sent typed in, then home again signed in (the
 * not-signed prompt of a new agent closed) with both tabs filled. It writes a PNG of each screen and
 * run.log into target/screens/.
 */
@RunWith(AppStartRun.Runner.class)
// GlobalApp is created when the run first asks for it, after the stand-ins are up: its start sends a real-time event.
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {ShadowClassUtils.class, ShadowRsaCryptService.class},
        instrumentedPackages = {"com.alibaba.android.arouter.utils", "com.dortefen.uc"},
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

    /** The new user's phone: the passport stand-in knows no account for it. */
    private static final String NEW_MOBILE = "13700002468";
    private final File dir = new File("target/screens");
    private PrintWriter log;
    private int shot;

    @Test
    public void run() throws Exception {
        dir.mkdirs();
        log = new PrintWriter(new FileOutputStream(new File(dir, "run.log")), true);
        AppServer appServer = AppServer.fromDataFile().start(18080);
        LogServer logServer = new LogServer().start(18082);
        PassportServer passport = new PassportServer("58insure.com", "demo.example")
                .start(443, System.getProperty("stubs.keystore"), "changeit");
        try {
            logServer.alsoOn(passport.listener());
            say("stand-ins: AppServer 127.0.0.1:18080 (api and /h5/), LogServer 127.0.0.1:18082 (real-time events on 443),"
                    + " PassportServer 127.0.0.1:443 (the push servers' port too: push runs without its server)");
            // The agents the app server knows hold their passport accounts already.
            passport.addAccount("13800001234", "zhangxm", "secret01", "张晓明");
            passport.addAccount("13900005678", "lifang", "secret02", "李芳");
            ShadowRsaCryptService.key = passport.publicKey();
            LoginPrefs.init(AppStart.app());
            say("application " + AppStart.app().getClass().getName() + " created from the manifest; a new install, signed out");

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
            say("product tab, signed out: " + products.getAdapter().getItemCount() + " rows");
            save(home, "home-signed-out");

            TabLayout tabs = home.findViewById(R.id.tab_layout);
            tabs.getTabAt(1).select();
            AppStart.waitFor(1000, () -> false);
            save(home, "mine-signed-out");
            Thread.sleep(1000);
            home.findViewById(R.id.tv_mine_register_or_login).performClick();
            say("mine tab: tapped " + ((TextView) home.findViewById(R.id.tv_mine_register_or_login)).getText());
            final Activity login = AppStart.followNextActivity(10000);
            AppStart.controller(home).pause().stop();
            say("navigated to " + login.getClass().getName());
            save(login, "login");

            EditText phone = login.findViewById(R.id.et_login_phone_number);
            for (char c : NEW_MOBILE.toCharArray()) {
                phone.append(String.valueOf(c));
            }
            Thread.sleep(1000);
            final TextView getCode = login.findViewById(R.id.tv_login_request_captcha);
            getCode.performClick();
            AppStart.waitFor(10000, () -> !passport.smsInbox(NEW_MOBILE).isEmpty()
                    && getCode.getText().toString().endsWith(login.getString(R.string.login_next_send_time)));
            String code = passport.smsInbox(NEW_MOBILE).get(0);
            say("typed " + phone.getText() + ", tapped " + login.getString(R.string.login_request_captcha)
                    + "; the passport stand-in sent " + code);
            ((EditText) login.findViewById(R.id.et_login_obtain_captcha)).setText(code);
            ((CheckBox) login.findViewById(R.id.cb_login_confirm_agreement)).setChecked(true);
            save(login, "login-code-typed");
            Thread.sleep(1000);
            login.findViewById(R.id.btn_login).performClick();
            AppStart.waitFor(10000, login::isFinishing);
            say("login: " + (login.isFinishing() ? "page closed" : "page still open")
                    + ", is_login " + KV.getInstance("login").getBoolean("is_login")
                    + ", user_id " + KV.getInstance("login").getString("user_id"));
            AppStart.waitFor(5000, () -> appServer.getRequestLog().contains("POST /mirinsure/sqbagent/agent/record"));

            AppStart.controller(login).pause();
            AppStart.controller(home).start().resume();
            AppStart.controller(login).stop().destroy();
            say("back on " + home.getClass().getName());
            // A new agent has not signed yet: home asks once.
            Intent next = AppStart.nextStarted(10000);
            Activity prompt = AppStart.start(next);
            say("prompt " + prompt.getClass().getName());
            save(prompt, "not-signed-prompt");
            prompt.findViewById(R.id.tv_signed_cancel).performClick();

            final TextView name = home.findViewById(R.id.tv_mine_user_name);
            AppStart.waitFor(10000, () -> name.getText().length() > 0);
            AppStart.waitFor(1000, () -> false);
            say("mine tab: agent " + name.getText() + ", " + ((TextView) home.findViewById(R.id.tv_mine_user_phone)).getText());
            save(home, "home-mine");

            tabs.getTabAt(0).select();
            AppStart.waitFor(10000, () -> products.getAdapter().getItemCount() > 0);
            AppStart.waitFor(1000, () -> false);
            say("product tab, signed in: " + products.getAdapter().getItemCount() + " rows");
            save(home, "home-products");
            say("requests served: " + appServer.getRequestLog().size() + ", log events received: " + logServer.getEvents().size()
                    + " (real-time: " + logServer.getEvents().stream().filter(e -> "/uniontimelog".equals(e.get("path"))).count() + ")");
            for (String request : appServer.getRequestLog()) {
                say("  " + request);
            }
        } finally {
            LoginClient.logoutAccount(AppStart.app());
            passport.stop();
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
