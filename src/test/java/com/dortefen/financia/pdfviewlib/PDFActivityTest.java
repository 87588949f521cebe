package com.dortefen.financia.pdfviewlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PDFActivityTest {

    @Test
    public void showsTheGivenTitleAndLoadsTheGivenUrl() {
        String url = "http://127.0.0.1:18080/h5/policy.pdf";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                .putExtra("url", url).putExtra("title", "保险条款");

        PDFActivity activity = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.pdf_webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("保险条款", ((TextView) activity.findViewById(R.id.guidebar_title)).getText().toString());
    }
}
