/*
 * Shows one web page in the shared browser activity, under a toolbar with a back button and an
 * optional title. onCreate copies the urlType, url and title extras from the starting intent into
 * fields. initWebCustom later reads urlType and url to choose how the page is loaded, and
 * initToolBarLayout reads title. The 55 dp margin set through dip2px keeps the browser content
 * clear of the toolbar.
 */
package com.dortefen.magicalinsurance.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.dortefen.financia.cheetahcore.browser.BaseWebActivity;
import com.dortefen.magicalinsurance.product.R;
import com.dortefen.wmda.autobury.WmdaAgent;

public class PDFWebActivity extends BaseWebActivity {
    /**
     * Load mode from the "urlType" extra, 0 when absent: 1 treats url as HTML markup, 2 opens url
     * through the bundled asset page, and any other value loads url directly.
     */
    private int urlType;
    private String url, title;
    private WebView mWebView;

    private LinearLayout mWebBarBack;
    private TextView mWebBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        urlType = intent.getIntExtra("urlType", 0);
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
    }

    @Override
    public int getToolBarLayout() {
        return R.layout.activity_pdfweb_title;
    }

    @Override
    public void initWebCustom(AgentWeb mAgentWeb) {
        super.initWebCustom(mAgentWeb);
        mWebView = mAgentWeb.getWebCreator().getWebView();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Pages opened from file URLs may read other files and other origins only in mode 2, where
        // a local asset page is loaded; modes 0 and 1 turn both settings off.
        boolean loadsAssetViewer = urlType == 2;
        webSettings.setAllowFileAccessFromFileURLs(loadsAssetViewer);
        webSettings.setAllowUniversalAccessFromFileURLs(loadsAssetViewer);

        if (urlType == 1) {
            mWebView.loadData(url,"text/html;charset=utf-8", "utf-8");
        } else if (urlType == 2){
            String pdfurl = "file:///android_asset/index.html?" + url;
            mWebView.loadUrl(pdfurl);
        } else {
            mWebView.loadUrl(url);
        }
    }


    @Override
    public void initToolBarLayout(View toolBar) {
        super.initToolBarLayout(toolBar);
        mWebBarBack = findViewById(R.id.web_bar_back);
        mWebBarTitle = findViewById(R.id.web_bar_title);

        // 调整webfragment页面
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mWebFragment.mBrowserContent.getLayoutParams();
        // Pushes the browser content down by 55 dp so the toolbar does not cover it.
        params.setMargins(0, dip2px(getBaseContext(), 55), 0, 0);
        mWebFragment.mBrowserContent.setLayoutParams(params);

        // An empty or null title hides the title view instead of showing blank text.
        if (!TextUtils.isEmpty(title)) {
            mWebBarTitle.setText(title);
            mWebBarTitle.setVisibility(View.VISIBLE);
        } else {
            mWebBarTitle.setVisibility(View.GONE);
        }
        mWebBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the tap to WmdaAgent before closing the activity.
                WmdaAgent.onViewClick(view);
                PDFWebActivity.this.finish();
            }
        });
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 55 dp at density 3.0 gives
        // 165.5, which becomes 165, and at density 1.5 gives 82.5 + 0.5 = 83.
        return (int) (dpValue * scale + 0.5f);
    }


}
