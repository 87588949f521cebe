/*
 * Opens the PDF activity from an intent, then checks what its web view loads and what its title
 * bar shows. One test passes url and title extras directly. The other builds the intent by
 * clicking a link span in another activity, so the span decides the extras. That test also checks
 * that the bundled viewer page and the pdf.js scripts it names are present in the assets.
 */
package com.dortefen.financia.pdfviewlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortefen.financia.pdfviewlib.utils.ShuoMClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PDFActivityTest {

    @Test
    public void showsTheGivenTitleAndLoadsTheGivenUrl() {
        String url = "http://127.0.0.1:18080/h5/policy.pdf";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                .putExtra("url", url).putExtra("title", "保险条款");

        // setup runs create, start and resume, so the web view has been told what to load by the
        // time it is read.
        PDFActivity activity = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.pdf_webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("保险条款", ((TextView) activity.findViewById(R.id.guidebar_title)).getText().toString());
    }

    @Test
    public void aLinkedPdfOpensInTheBundledViewerPage() throws Exception {
        String url = "http://127.0.0.1:18080/h5/policy.pdf";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Clicking the span starts an activity from the caller; that started intent is reused as
        // it stands to build the PDF activity.
        new ShuoMClickableSpan(url, caller, "隐私政策").onClick(new View(caller));
        Intent intent = shadowOf(caller).getNextStartedActivity();

        PDFActivity activity = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.pdf_webview);
        // A link opened this way loads the asset viewer page with the PDF address as its query
        // string, not the address itself.
        assertEquals("file:///android_asset/index.html?" + url, shadowOf(webView).getLastLoadedUrl());
        // The page is in the assets with the pdf.js scripts it draws the PDF with.
        String page = new Scanner(activity.getAssets().open("index.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("pdfjsLib.getDocument(address)"));
        // Each script the page refers to must be a non-empty asset: reading a first byte that is
        // not -1 shows the file exists and has content.
        for (String script : new String[]{"pdfjs/pdf.min.js", "pdfjs/pdf.worker.min.js"}) {
            assertTrue(page.contains("<script src=\"" + script + "\">"));
            try (InputStream in = activity.getAssets().open(script)) {
                assertTrue(in.read() != -1);
            }
        }
    }
}
