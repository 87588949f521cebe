/*
 * Shows an order page in an AgentWeb-backed WebView under a custom toolbar. onCreate fills the
 * route fields from the Intent and installs an empty view whose retry button reruns initWebCustom.
 * initWebCustom checks the network, picks the URL, tags the user agent, exposes a JavaScript
 * bridge, loads the page and intercepts special links. The page's scripts call the bridge to set
 * the toolbar title or open a share dialog, and the share values they send are kept in fields that
 * the toolbar's share button reuses. initToolBarLayout reads mWebViewParent, so getWebLayout must
 * already have run when it is called.
 */
package com.dortefen.magicalinsurance.order.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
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
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IWebLayout;
import com.dortefen.financia.cheetahcore.activitystackmanager.ActivityManager;
import com.dortefen.financia.cheetahcore.browser.BaseWebActivity;
import com.dortefen.financia.cheetahcore.emptyviewlib.EmptyView;
import com.dortefen.financia.cheetahextension.utils.DensityUtil;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.biz_common.util.NetUtils;
import com.dortefen.magicalinsurance.order.R;
import com.dortefen.magicalinsurance.order.bean.H5OrderUrlBean;
import com.dortefen.magicalinsurance.product.bean.H5ShareBean;
import com.dortefen.magicalinsurance.product.bean.H5TitleBean;
import com.dortefen.magicalinsurance.res_lib.bean.ShowProductEvent;
import com.dortefen.magicalinsurance.res_lib.widget.WebLayout;
import com.dortefen.magicalinsurance.share.dialog.DialogViewClickListener;
import com.dortefen.magicalinsurance.share.dialog.ShareDialog;
import com.dortefen.magicalinsurance.share.shareutil.DisplayUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

@Route(path = "/order/detail_tobepay")
public class ToBePaidOrderActivity extends BaseWebActivity implements View.OnClickListener, EmptyView.OnRetryClickListener {
    public int mStatusBarHeight;
    /**
     * Links that start with this prefix go to handleAppScheme rather than being loaded in the
     * WebView.
     */
    public static final String APP_SCHEME = "magicalinsurance://";
    private EmptyView mEmptyView;
    private RelativeLayout mRelTitleParent;
    private ImageView mImgBack;
    private TextView mTvTitle;
    private RelativeLayout mReleParent;
    private TextView mTvShare;
    private ImageView mImgFinish;
    private WebView mWebView;
    private WebLayout webLayout;
    public LinearLayout mWebViewParent;
    /**
     * The share values below are set by the page's share call and read again when the toolbar
     * share view is clicked.
     */
    private String sharePic;
    private String shareDesc;
    private String shareTitle;
    private String shareUrl;
    /**
     * A new helper is created each time a share dialog opens, and onActivityResult forwards
     * results to it. Results therefore reach only the most recently created helper.
     */
    DisplayUtil instance;
    /**
     * These fields are filled by ARouter's inject from the Intent extras of the same names. When
     * param is present, initWebCustom loads its URL instead of url.
     */
    @Autowired(name = "url")
    String url;
    @Autowired(name = "params")
    H5OrderUrlBean param;
    @Autowired(name = "title")
    String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        BarUtils.setCurrentStatus(ToBePaidOrderActivity.this, ContextCompat.getColor(this, R.color.white));
        BarUtils.setStatusTextColor(this, true);
        // Switches the screen between the network-error layout and the web content; its retry
        // button calls onRetryClick.
        mEmptyView = EmptyView.inject(this);
        mEmptyView.setRetryResource(R.layout.layout_empty_network_error);
        mEmptyView.setOnRetryClickListener(this);

    }

    @Override
    public void onRetryClick() {
        // Runs the whole setup again with the stored agent, including the network check, so a
        // retry after connectivity returns loads the page.
        initWebCustom(mAgentWeb);
    }

    @Override
    public void initWebCustom(AgentWeb agentWeb) {
        // Stored so that retry, the back handling and the click handling can reach the same
        // WebView.
        this.mAgentWeb = agentWeb;
        NetUtils netUtils = new NetUtils();
        // When offline, the retry layout is shown and nothing is loaded or registered until the
        // next retry.
        if (!netUtils.isNetWorkAvailable(this)) {
            mEmptyView.showRetry();
            return;
        }
        if (mEmptyView != null) {
            mEmptyView.showContent();
        }
        // param takes precedence over the "url" extra. For example, if both are supplied,
        // param.getUrl() is the address that gets loaded.
        if (param != null) {
            url = param.getUrl();
        }
        mWebView = mAgentWeb.getWebCreator().getWebView();
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        // Appends the fixed marker directly to the end of the existing user-agent string, with no
        // separator, so the page can tell it is running inside the app.
        String webViewUA = webSettings.getUserAgentString();
        String app = "shenqibaoAPP";
        webViewUA += app;
        webSettings.setUserAgentString(webViewUA);
        // Exposes AndroidInterface to page scripts under the name "android", as android.share(...)
        // and android.setTitle(...). It is registered before loadUrl so the first page can already
        // use it.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating to the link itself.
                if (url.startsWith(APP_SCHEME)) {
                    handleAppScheme(url);
                    return true;
                }
                if (url.startsWith("tel:")) {
                    // ACTION_DIAL opens the dialer with the number filled in, without placing the
                    // call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("weixin" + "://")) {
                    Uri parse = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                    // If no installed app handles this scheme, the exception is only logged and
                    // the link is still consumed.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page does not show.
                handler.cancel();
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    public class AndroidInterface {
        @JavascriptInterface
        public void share(String content, Object callback) {
            // Nothing happens unless content is JSON that yields a bean with a URL, title and
            // description; the picture may be empty.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            H5ShareBean h5Share = new Gson().fromJson(content, H5ShareBean.class);
            if (h5Share == null) {
                return;
            }
            // The values are stored before validation, so they remain in the fields even when the
            // check below returns early.
            shareUrl = h5Share.getShareUrl();
            shareDesc = h5Share.getShareDesc();
            sharePic = h5Share.getSharePic();
            shareTitle = h5Share.getShareTitle();
            //判断分享基本数据，是否为空
            if (TextUtils.isEmpty(shareUrl)
                    || TextUtils.isEmpty(shareTitle)
                    || TextUtils.isEmpty(shareDesc)) {
                return;
            }
            //弹框分享
            final String url = shareUrl;
            final String pic = sharePic;
            final String title = shareTitle;
            final String desc = shareDesc;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShareDialog(url, pic, title, desc);
                }
            });
        }

        @JavascriptInterface
        public void setTitle(String content, Object callback) {
            // A null parse result leaves the title unchanged.
            final H5TitleBean h5TitleBean = new Gson().fromJson(content, H5TitleBean.class);
            if (h5TitleBean == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String title = h5TitleBean.getTitle();
                    // An empty title clears the text; a non-empty one is shown in the 333333
                    // colour.
                    if (TextUtils.isEmpty(title)) {
                        mTvTitle.setText("");
                    } else {
                        mTvTitle.setText(title);
                        mTvTitle.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                }
            });
        }
    }

    @Override
    public int getToolBarLayout() {
        return R.layout.view_browser_title;
    }

    @Override
    public void initToolBarLayout(View view) {
        super.initToolBarLayout(view);
        mImgBack = view.findViewById(R.id.img_back);
        mImgFinish = view.findViewById(R.id.img_finish);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mRelTitleParent = (RelativeLayout) view.findViewById(R.id.rel_title_parent);
        mReleParent = (RelativeLayout) view.findViewById(R.id.rel_parent);
        mTvShare = (TextView) view.findViewById(R.id.tv_share);
        // Only back and finish get this click listener; the share view is hidden and not
        // registered here.
        ViewHelper.click(this, mImgBack);
        ViewHelper.click(this, mImgFinish);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvShare.setVisibility(View.GONE);
        mStatusBarHeight = DensityUtil.getStatusBarHeight(this);
        // Pushes the web content down by 44dp to sit below the toolbar; this needs mWebViewParent
        // from getWebLayout.
        mWebViewParent.setPadding(0, DensityUtil.dip2px(this, 44), 0, 0);
        // The route title is shown at first, and the page can replace it later through setTitle.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }

    }

    @Override
    public IWebLayout getWebLayout() {
        webLayout = new WebLayout(this);
        // Keeps the layout's root so initToolBarLayout can pad it.
        mWebViewParent = (LinearLayout) webLayout.getLayout();
        return webLayout;
    }

    /**
     * 处理scheme
     *
     * @param url
     */
    private void handleAppScheme(String url) {
        Uri uri = Uri.parse(url);
        String routers = uri.getQueryParameter("module");
        String router = uri.getQueryParameter("view");
        String params = uri.getQueryParameter("params");
        if (routers == null) {
            finish();
            return;
        }
        String path = "/" + routers + "/" + router;
        // The product home page is reached through "/home/index" after posting ShowProductEvent.
        // Both this screen and any OrderListActivity are then closed, so going back does not
        // return to the order flow.
        if (path.equals("/product/homepage")) {
            RxBus.get().post(new ShowProductEvent());
            ARouter.getInstance().build("/home/index")
                    .navigation();
            ActivityManager.finishActivity(this);
            ActivityManager.finishActivity(OrderListActivity.class);
        } else {

            Postcard postcard = ARouter.getInstance().build(path);
            if (!TextUtils.isEmpty(params)) {
                postcard = postcard.withString("params", params);
            }
            postcard.navigation();
            finish();
        }


    }


    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v == null) {
            return;
        }
        if (v == mImgBack) {
            // Steps back through the page history and finishes once the page reached by going back
            // reports an empty original URL. With no history, the screen closes.
            if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                mAgentWeb.getWebCreator().getWebView().goBack();
                if (TextUtils.isEmpty(mAgentWeb.getWebCreator().getWebView().getOriginalUrl())) {
                    finish();
                }
            } else {
                finish();
            }
        } else if (v == mImgFinish) {
            finish();
        } else if (v == mTvShare) {
            // Opens the dialog only if an earlier share call from the page left a URL, title and
            // description.
            if (TextUtils.isEmpty(shareUrl)
                    || TextUtils.isEmpty(shareTitle)
                    || TextUtils.isEmpty(shareDesc)) {
                return;
            }
            showShareDialog(shareUrl, sharePic, shareTitle, shareDesc);
        }

    }

    private void showShareDialog(final String url, final String picUrl, final String title, final String desc) {
        instance = new DisplayUtil();
        // Choosing an option passes its index, the share data, the launcher logo and false to
        // setData, then dismisses the dialog.
        final ShareDialog download = instance.getDialog(this);
        download.setOnDialogViewClickListener(new DialogViewClickListener() {
            @Override
            public void onClick(int which) {
                instance.setData(ToBePaidOrderActivity.this, url, desc, picUrl, title, R.drawable.ic_launch_logo, which, false);
                download.dismiss();
            }
        });
        download.show();
    }

    @Override
    public void onBackPressed() {
        // Uses the same rule as the toolbar back button, so the hardware back key first walks the
        // page history.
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
        // Results are ignored until a share dialog has created the helper.
        if (instance == null) {
            return;
        }
        instance.onActivityResult(requestCode, resultCode, data);
    }
}
