/*
 * Checks that manifest meta-data values are read back as text once Utils is initialised with the
 * application, and that an absent key gives an empty string.
 */
package com.dortefen.financia.cheetahextension.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MetaDataUtilsTest {

    @Test
    public void readsTheManifestSettingsAsText() {
        // The lookups below read through the application passed here, so this call has to come
        // first.
        Utils.init(RuntimeEnvironment.getApplication());
        assertEquals("http://127.0.0.1:18081", MetaDataUtils.getMetaDataInApp("login_url"));
        // android:value="0" arrives as an Integer; ExtensionHub compares it with "0".
        assertEquals("0", MetaDataUtils.getMetaDataInApp("build_type"));
        assertEquals("", MetaDataUtils.getMetaDataInApp("no_such_key"));
    }
}
