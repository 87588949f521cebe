/*
 * Shows a web page inside the shared browser base activity, with its own toolbar and a JavaScript
 * bridge. initWebCustom sets the title, extends the user agent and registers the bridge under the
 * name "android". It reads mTvTitle, so initToolBarLayout must have run before it. Pages send
 * titles and a share URL through the bridge, and these feed the share popup built when the share
 * text is tapped. The popup's results are passed on from onActivityResult, and back, from the
 * toolbar or the system, walks the web history before closing.
 */
package com.dortefen.magicalinsurance.mine.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IWebLayout;
import com.dortefen.financia.cheetahcore.browser.BaseWebActivity;
import com.dortefen.financia.cheetahextension.utils.DensityUtil;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.res_lib.widget.ObservableWebView;
import com.dortefen.magicalinsurance.res_lib.widget.WebLayout;
import com.dortefen.magicalinsurance.share.shareutil.DisplayUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 关于神奇保
 */
@Route(path = "/my/about")
public class AboutActivity extends BaseWebActivity implements View.OnClickListener {
    private ObservableWebView mWebView;
    private ImageView mImgFinish;
    private ImageView mImgBack;
    public LinearLayout  mWebViewParent;
    public int mStatusBarHeight;
    private AgentWeb mAgentWeb;
    /**
     * Every title the page reports through the bridge, in the order received. Only the last entry
     * is read, as the share description, and an empty list gives an empty string.
     */
    private ArrayList<String>           titles    = new ArrayList<>();
    private TextView mTvTitle;
    private TextView mTvShare;
    private WebLayout webLayout;
    /**
     * Set only by needShare when it gets a non-empty URL, so it stays null until then.
     */
    private String shareUrl;
    /**
     * Kept as a field so onActivityResult can reach the popup built by the most recent share tap.
     */
    private DisplayUtil share;


    @Override
    public void initWebCustom(AgentWeb agentWeb) {
        BarUtils.setCurrentStatus(this, ContextCompat.getColor(this, R.color.white));
        //修改状态栏字体颜色
        BarUtils.setStatusTextColor(this, true);

        mAgentWeb = agentWeb;
        mWebView = (ObservableWebView) agentWeb.getWebCreator().getWebView();
        WebSettings settings = agentWeb.getAgentWebSettings().getWebSettings();
        // Appends a fixed marker directly to the end of the existing user agent string, with no
        // separating space.
        settings.setUserAgentString(settings.getUserAgentString().concat("shenqibaoAPP"));
        // Script in the page reaches this object as window.android, and can call only the methods
        // marked @JavascriptInterface.
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());
        mTvTitle.setText("关于神奇保");
    }

    @Override
    public IWebLayout getWebLayout() {
        webLayout=new WebLayout(this);
        // The cast assumes the WebLayout root is a LinearLayout; any other root type throws
        // ClassCastException here.
        mWebViewParent= (LinearLayout) webLayout.getLayout();
        return webLayout;
    }

    @Override
    public int getToolBarLayout() {
        return R.layout.view_browser_title;
    }

    @Override
    public void initToolBarLayout(View toolBar) {
        super.initToolBarLayout(toolBar);
        mStatusBarHeight = DensityUtil.getStatusBarHeight(this);

        mImgBack =(ImageView) toolBar.findViewById(R.id.img_back);
        mImgFinish =(ImageView)toolBar.findViewById(R.id.img_finish);
        mTvTitle=(TextView)toolBar.findViewById(R.id.tv_title);
        // Close and share start hidden; back and share are wired for clicks.
        mImgFinish.setVisibility(View.GONE);
        mImgBack.setImageDrawable(getResources().getDrawable(R.mipmap.ic_back));
        mTvShare = (TextView) toolBar.findViewById(R.id.tv_share);
        mTvShare.setVisibility(View.GONE);
        ViewHelper.click(this, mImgBack, mTvShare);

    }

    @Override
    public void onClick(View v) {

        // The click is reported to analytics before the null check, so a null view is passed to it
        // too.
        WmdaAgent.onViewClick(v);
        if (v == null) {
            return;
        }

        if(v== mImgBack){
            if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                mAgentWeb.getWebCreator().getWebView().goBack();
            } else {
                finish();
            }
        } else if (v == mTvShare) {
            // The page's URL, shared as the invite page shares its page.
            share = new DisplayUtil();
            share.showSharePopu(this, mTvTitle.getText().toString(), shareUrl,
                    titles.isEmpty() ? "" : titles.get(titles.size() - 1), null, R.drawable.ic_launch_logo, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // share is null until the first share tap, so results that arrive before then are dropped.
        if (share != null) {
            share.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.getWebCreator().getWebView().goBack();
        } else {
            finish();
        }
    }

    public class AndroidInterface {
        @JavascriptInterface
        public void setTitle(String title, Object tag) {
            // Duplicates are kept, so a page that reports the same title twice adds two entries.
            titles.add(title);
        }

        @JavascriptInterface
        public void needShare(String shareurl, Object obj) {
            // The share button is shown before the URL is checked, so an empty shareurl still
            // shows it. The page calls in on the WebView's bridge thread, so the view changes on
            // the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvShare.setVisibility(View.VISIBLE);
                }
            });
            if (TextUtils.isEmpty(shareurl)) {
                return;
            }
            shareUrl = shareurl;
        }
    }
}
