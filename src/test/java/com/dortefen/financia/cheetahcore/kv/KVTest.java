package com.dortefen.financia.cheetahcore.kv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KVTest {

    @Test
    public void namedStoresSurviveARestartAndMissingKeysGiveTheDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KV.init(app);
        KV.getInstance("login").put("user_id", "u42").put("is_login", true);
        KV.getInstance("user_info").put("card_count", 3);

        // The app's start path: every store opened before is dropped and read again.
        KV.init(app);
        assertEquals("u42", KV.getInstance("login").getString("user_id"));
        assertTrue(KV.getInstance("login").getBoolean("is_login"));
        assertEquals(3, KV.getInstance("user_info").getInt("card_count", 0));
        // On disk, where the next process reads it from.
        File file = new File(app.getDataDir(), "shared_prefs/login.xml");
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("u42"));

        // Stores are separate; a missing key gives the caller's default.
        assertEquals("", KV.getInstance("user_info").getString("user_id"));
        assertFalse(KV.getInstance("device").getBoolean("guide"));
        assertEquals(7, KV.getInstance("device").getInt("card_count", 7));
    }
}
