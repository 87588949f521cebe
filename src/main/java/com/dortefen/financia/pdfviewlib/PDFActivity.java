/*
 * Shows a document in a WebView under a back bar, loading it according to the intent's "urlType",
 * "url" and "title" extras. assignViews must run after setContentView so the views exist, and it
 * sets strict file-URL defaults that only the asset-viewer branch loosens.
 */
package com.dortefen.financia.pdfviewlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortefen.financia.backbarviewlib.BackBarView;

public class PDFActivity extends Activity {

   private BackBarView mPdfBack;
   private WebView  mPdfWebview;
   private int      urlType;
   private String   url;
   private String   title;

   /**
    * findViewById returns null before a layout is set, so onCreate calls this only after
    * setContentView.
    */
   private void assignViews() {
      mPdfBack = (BackBarView) findViewById(R.id.pdf_back);
      mPdfWebview = (WebView) findViewById(R.id.pdf_webview);
      WebSettings webSettings = mPdfWebview.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setAllowFileAccess(true);
      webSettings.setAllowFileAccessFromFileURLs(false);
      webSettings.setAllowUniversalAccessFromFileURLs(false);
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_pdf);

      assignViews();

      Intent intent = getIntent();
      // A missing extra yields 0, which falls through to the plain-URL branch.
      urlType = intent.getIntExtra("urlType", 0);
      url = intent.getStringExtra("url");
      title = intent.getStringExtra("title");
      // With no title extra, the bar keeps the title its layout gives it.
      if (!TextUtils.isEmpty(title)) {
         mPdfBack.setTitle(title);
      }

      mPdfBack.setBackClickCallback(new BackBarView.BackClickCallback() {
         @Override
         public void onBackClick() {
            PDFActivity.this.finish();
         }
      });

      // 1: raw HTML content, 2: file shown through the bundled asset viewer, otherwise a plain URL
      if (urlType == 1) {
         mPdfWebview.loadData(url, "text/html;charset=utf-8", "utf-8");
      } else if (urlType == 2) {
         // File-URL access is loosened only here, so the other branches keep the defaults set in
         // assignViews.
         WebSettings webSettings = mPdfWebview.getSettings();
         webSettings.setAllowFileAccessFromFileURLs(true);
         webSettings.setAllowUniversalAccessFromFileURLs(true);
         // The passed value is appended unencoded as the query string, so "a.pdf" loads
         // index.html?a.pdf.
         mPdfWebview.loadUrl("file:///android_asset/index.html?" + url);
      } else {
         mPdfWebview.loadUrl(url);
      }
   }
}
