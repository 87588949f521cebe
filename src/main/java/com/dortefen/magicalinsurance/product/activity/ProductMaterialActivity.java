/*
 * Loads the web page named by the "url" intent extra and connects it to native screens.
 * initWebCustom first checks the network. When offline it shows the EmptyView retry layout and
 * stops, and onRetryClick runs initWebCustom again. When online it loads the page, extends the
 * user agent, registers AndroidInterface for JavaScript as "android", and installs a WebViewClient
 * that routes app-scheme links through ARouter and tel: links to the dialer. The page sends share
 * data and the toolbar title back through AndroidInterface, and the toolbar share text then opens
 * a ShareDialog with those values.
 */
package com.dortefen.magicalinsurance.product.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IWebLayout;
import com.dortefen.financia.cheetahcore.browser.BaseWebActivity;
import com.dortefen.financia.cheetahcore.emptyviewlib.EmptyView;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.utils.DensityUtil;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.biz_common.util.NetUtils;
import com.dortefen.magicalinsurance.product.R;
import com.dortefen.magicalinsurance.product.bean.H5ShareBean;
import com.dortefen.magicalinsurance.product.bean.H5TitleBean;
import com.dortefen.magicalinsurance.res_lib.widget.WebLayout;
import com.dortefen.magicalinsurance.share.dialog.DialogViewClickListener;
import com.dortefen.magicalinsurance.share.dialog.ShareDialog;
import com.dortefen.magicalinsurance.share.shareutil.DisplayUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 使用webView加载url,并处理H5页面的跳转
 */
@Route(path = "/product/material")
public class ProductMaterialActivity extends BaseWebActivity implements View.OnClickListener, EmptyView.OnRetryClickListener {
    /**
     * Prefix of links that open native screens instead of web pages.
     */
    public static final String APP_SCHEME = "magicalinsurance://";

    private WebView mWebView;
    private ImageView mImgBack;
    private ImageView mImgFinish;
    private TextView mTvTitle;
    private RelativeLayout mRelTitleParent;
    private RelativeLayout mReleParent;
    private TextView mTvShare;
    // 外链h5页面显示
    public LinearLayout mWebViewParent;
    private EmptyView mEmptyView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The EmptyView has to exist before initWebCustom, which shows either its retry layout or
        // the content.
        mEmptyView = EmptyView.inject(this);
        mEmptyView.setRetryResource(R.layout.layout_empty_network_error);
        mEmptyView.setOnRetryClickListener(this);
    }

    @Override
    public void initWebCustom(AgentWeb mAgentWeb) {
        BarUtils.setCurrentStatus(this, ContextCompat.getColor(this, R.color.white));
        BarUtils.setStatusTextColor(this, true);
        this.mAgentWeb = mAgentWeb;
        //每次请求之前判断网络，
        if(!new NetUtils().isNetWorkAvailable(this)){
            mEmptyView.showRetry();
            return;
        }
        if(mEmptyView != null){
            mEmptyView.showContent();
        }
        mWebView = mAgentWeb.getWebCreator().getWebView();

        // Read from the intent again on each retry, so the same page is requested.
        url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        String userAgent = webSettings.getUserAgentString();
        // The marker is appended directly, with no separating space, to the agent string WebView
        // reports.
        String newUserAgent = userAgent.concat("shenqibaoAPP");
        webSettings.setUserAgentString(newUserAgent);
        // Page scripts reach the methods of AndroidInterface as window.android, for example
        // android.needShare(...).
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself.
                if (url.startsWith(APP_SCHEME)) {
                    // 跳转APP原生界面
                    handleAppScheme(url);
                    return true;
                } else if (url.startsWith("tel:")) {
                    // 拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page never proceeds past a failed
                // TLS check.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    @Override
    public void onRetryClick() {
        // Re-runs the whole setup, network check included.
        initWebCustom(mAgentWeb);
    }

    @Override
    public int getToolBarLayout() {
        return R.layout.view_browser_title;
    }

    @Override
    public void initToolBarLayout(View toolBar) {
        super.initToolBarLayout(toolBar);
       //初始化
        mImgBack = toolBar.findViewById(R.id.img_back);
        mImgFinish = toolBar.findViewById(R.id.img_finish);
        mTvTitle = toolBar.findViewById(R.id.tv_title);
        mRelTitleParent = toolBar.findViewById(R.id.rel_title_parent);
        mReleParent = toolBar.findViewById(R.id.rel_parent);
        mTvShare = toolBar.findViewById(R.id.tv_share);
        //设置点击事件
        ViewHelper.click(this, mImgBack);
        ViewHelper.click(this, mImgFinish);
        ViewHelper.click(this, mTvShare);
        //修改title
        mTvTitle.setVisibility(View.VISIBLE);

        //修改颜色和隐藏
        mReleParent.setBackgroundColor(getResources().getColor(R.color.white));
        mRelTitleParent.setBackgroundColor(getResources().getColor(R.color.white));
        mImgBack.setImageDrawable(getResources().getDrawable(R.mipmap.ic_back));
        mTvTitle.setTextColor(getResources().getColor(R.color.color_000000));
        mTvShare.setTextColor(getResources().getColor(R.color.color_000000));
        // 44 dp of top padding keeps the web content below the toolbar.
        mWebViewParent.setPadding(0, DensityUtil.dip2px(this,44), 0, 0);
    }

    private WebLayout webLayout;

    @Override
    public IWebLayout getWebLayout() {
        webLayout = new WebLayout(this);
        mWebViewParent = (LinearLayout) webLayout.getLayout();
        return webLayout;
    }

    private void handleAppScheme(String url) {
        Uri schemeUri = Uri.parse(url);
        String model = schemeUri.getQueryParameter("module");
        String view = schemeUri.getQueryParameter("view");
        String params = schemeUri.getQueryParameter("params");
        if (model == null) {
            finish();
        } else {
            Postcard postcard = ARouter.getInstance().build("/" + model + "/" + view);
            if (!TextUtils.isEmpty(params)) {
                // A missing or empty params value adds no extra.
                postcard.withString("params", params);
            }
            postcard.navigation();
        }
    }

    @Override
    public void onClick(final View view) {
        WmdaAgent.onViewClick(view);
        if (FastClickHelper.isFastClick()) {
            return;
        }
        if (view == null) {
            return;
        }
        if (view == mImgBack) {
            if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                mAgentWeb.getWebCreator().getWebView().goBack();
                // After going back, if the WebView reports no original URL, the activity closes as
                // well.
                if (TextUtils.isEmpty(mAgentWeb.getWebCreator().getWebView().getOriginalUrl())) {
                    finish();
                }
            } else {
                finish();
            }
        } else if (view == mImgFinish) {
            finish();
        } else if (view == mTvShare) {
            // The share fields are filled only by needShare; until the page has called it, the tap
            // shows a toast.
            if (TextUtils.isEmpty(shareUrl)||TextUtils.isEmpty(shareTitle)||TextUtils.isEmpty(shareDesc)) {
                CToast.showShort("缺少分享的信息");
            } else {
                showShareDialog(shareUrl,sharePic,shareTitle,shareDesc);
            }
        }
    }

    /**
     * Kept so onActivityResult can forward to it; null until the first share dialog.
     */
    DisplayUtil instance;
    private String shareUrl;
    private String shareTitle;
    private String sharePic;
    private String shareDesc;

    private void showShareDialog(final String url, final String picUrl, final String title, final String desc) {
        instance = new DisplayUtil();
        final ShareDialog shareDialog = instance.getDialog(this);
        TextView text = new TextView(this);
        text.setText("分享到");
        text.setTextColor(getResources().getColor(R.color.color_000000));
        text.setTextSize(14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 30), 0, 0);
        text.setLayoutParams(params);
        text.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        shareDialog.setView(text, 0);
        shareDialog.setOnDialogViewClickListener(new DialogViewClickListener() {
            @Override
            public void onClick(int tag) {
                // Unlike PdfShareActivity, the url is passed on without Uri.encode.
                instance.setData(ProductMaterialActivity.this, url,desc,picUrl,title,R.drawable.ic_launch_logo,tag,false);
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Follows the same history rules as the back icon in onClick.
        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.getWebCreator().getWebView().goBack();
            if (TextUtils.isEmpty(mAgentWeb.getWebCreator().getWebView().getOriginalUrl())) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results only matter once a share dialog has created instance; before that they are
        // ignored.
        if (instance == null) return;
        instance.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Methods exposed to page JavaScript. Being an inner class, they write this activity's share
     * fields and views. WebView calls them on its own background thread, not the UI thread.
     */
    public class AndroidInterface {
        /**
         * 保存H5传来的分享信息
         */
        @JavascriptInterface
        public void needShare(String jsonParam, Object handler) {
            // An empty payload leaves the earlier share values untouched.
            if (TextUtils.isEmpty(jsonParam)) return;
            final H5ShareBean shareBean = new Gson().fromJson(jsonParam, H5ShareBean.class);
            if (shareBean == null) return;
            // Each call replaces all four fields, setting to null any key missing from the JSON.
            shareUrl = shareBean.getShareUrl();
            shareDesc = shareBean.getShareDesc();
            sharePic = shareBean.getSharePic();
            shareTitle = shareBean.getShareTitle();
        }

        /**
         * 设置页面的title及分享按钮是否显示
         */
        @JavascriptInterface
        public void setTitle(String jsonParam, Object handler) {
            // Gson returns null for null or empty input, which the next line catches.
            final H5TitleBean h5TitleBean = new Gson().fromJson(jsonParam, H5TitleBean.class);
            if (h5TitleBean == null) return;
            // View changes are posted to the UI thread because JavaScript bridge calls arrive on
            // another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvTitle.setText(h5TitleBean.getTitle());
                    // Only the exact string "0" hides the share text; any other value, null
                    // included, shows it.
                    if("0".equals(h5TitleBean.getIsShare())){
                        mTvShare.setVisibility(View.GONE);
                    }else{
                        mTvShare.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
