/*
 * Operate 3 opens UserCommonWebActivity as the bind phone page: the title reads "绑定" and the web
 * view loads a URL containing bindmobile/app/ui. With no active network the page shows its error
 * view and loads nothing.
 */
package com.dortefen.loginsdk.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.uc.ShadowRsaCryptService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Operate 3: the bind phone web page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRsaCryptService.class,
        instrumentedPackages = "com.dortefen.uc")
public class UserCommonWebActivityTest extends LoginScreenTestBase {

    @Test
    public void bindOpensTheBindPage() throws Exception {
        UserCommonWebActivity page = launch(3, UserCommonWebActivity.class);
        assertEquals("绑定", ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = page.findViewById(R.id.loginsdk_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is the assertion message, so a failure shows what was loaded.
        assertTrue(url, url.contains("bindmobile/app/ui"));
    }

    @Test
    public void offlineShowsTheRetryView() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connectivity is removed before the launch, since the page checks it when it starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        UserCommonWebActivity page = launch(3, UserCommonWebActivity.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.loginsdk_weberror).getVisibility());
        // A null last URL shows the page never tried to load.
        assertEquals(null, shadowOf((WebView) page.findViewById(R.id.loginsdk_webview)).getLastLoadedUrl());
    }
}
