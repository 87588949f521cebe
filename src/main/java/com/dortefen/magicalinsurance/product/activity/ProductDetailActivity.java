/*
 * Shows a product web page inside an AgentWeb WebView under a title bar that fades from
 * transparent to white as the page scrolls, and turns page links and JavaScript calls into native
 * navigation and sharing. getWebLayout and initToolBarLayout create the layout and title-bar views
 * that initWebCustom and every callback later use, so they must run first. initWebCustom loads
 * mUrl, asks ProductDetailPresenter for talking points and installs the scroll, link and progress
 * handlers. Pages control the title bar and supply share data through the "android" JavaScript
 * object. The shared isShowTitle flag, set by that bridge, stops the scroll handler from restyling
 * the bar.
 */
package com.dortefen.magicalinsurance.product.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IWebLayout;
import com.dortefen.financia.cheetahcore.browser.BaseWebActivity;
import com.dortefen.financia.cheetahcore.emptyviewlib.EmptyView;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.utils.DensityUtil;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.biz_common.util.NetUtils;
import com.dortefen.magicalinsurance.checksign.bean.PdfH5UrlBean;
import com.dortefen.magicalinsurance.product.R;
import com.dortefen.magicalinsurance.product.adapter.TalkSkillAdapter;
import com.dortefen.magicalinsurance.product.bean.H5ShareBean;
import com.dortefen.magicalinsurance.product.bean.H5TitleBean;
import com.dortefen.magicalinsurance.product.bean.TalkingSkillBean;
import com.dortefen.magicalinsurance.product.impl.AndroidBug5497Workaround;
import com.dortefen.magicalinsurance.product.presenter.ProductDetailPresenter;
import com.dortefen.magicalinsurance.product.view.ProductDetailView;
import com.dortefen.magicalinsurance.res_lib.widget.CustomDialog;
import com.dortefen.magicalinsurance.res_lib.widget.LoadingDialog;
import com.dortefen.magicalinsurance.res_lib.widget.ObservableWebView;
import com.dortefen.magicalinsurance.res_lib.widget.WebLayout;
import com.dortefen.magicalinsurance.share.dialog.DialogViewClickListener;
import com.dortefen.magicalinsurance.share.dialog.ShareDialog;
import com.dortefen.magicalinsurance.share.shareutil.DisplayUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

@Route(path = "/product/detail")
public class ProductDetailActivity extends BaseWebActivity implements ProductDetailView, View.OnClickListener, EmptyView.OnRetryClickListener {
    /**
     * Links starting with this prefix are routed in-app by handleAppScheme instead of being loaded
     * in the WebView.
     */
    public static final String APP_SCHEME = "magicalinsurance://";
    /**
     * Links starting with this prefix are also passed to handleAppScheme.
     */
    public static final String WX_SCHEME = "wxYOUR_WECHAT_APP_ID://";
    /**
     * Filled by ARouter injection in onCreate, then overwritten in initToolBarLayout only by a
     * non-empty "url" extra.
     */
    @Autowired(name = "url")
    public String mUrl;
    @Autowired(name = "productId")
    public long mProductId;
    private ObservableWebView mWebView;
    /**
     * Talking points listed in the talk-skill dialog; replaced only when the presenter returns a
     * non-empty list, so it starts and can stay empty.
     */
    private ArrayList<String> mTalkSkillData = new ArrayList<>();
    /**
     * Collects every raw JSON string passed to AndroidInterface.setTitle, one entry per call.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ProductDetailPresenter mProductDetailPresenter;
    @Autowired(name = "title")
    public String mProductTitle;
    @Autowired(name = "productDesc")
    public String mProductDesc;
    @Autowired(name = "productPicUrl")
    public String mProductPicUrl;
    private AgentWeb agentWeb;
    private EmptyView mEmptyView;
    private ImageView mImgShare;
    private ImageView mImgBack;
    private ImageView mImgFinish;
    private TextView mTvTitle;
    /**
     * Assigned in initWebCustom; onClick, onBackPressed and the WebView callbacks dereference it,
     * so they depend on initWebCustom having run.
     */
    private AgentWeb mAgentWeb;
    private LoadingDialog mLoadingDialog;
    private RelativeLayout mReleParent;
    public LinearLayout mWebViewParent;
    private RelativeLayout mRelTitleParent;
    /**
     * Share fields filled by the page through needShare; used by the share button only when the
     * WebView has back history, and still null if the page never called needShare.
     */
    private String shareUrl;
    private String shareDesc;
    private String sharePic;
    private String shareTitle;
    /**
     * True once the page has claimed the title bar through setTitle; while true, the scroll
     * handler leaves the bar's colours alone.
     */
    private boolean isShowTitle = false;
    /**
     * Raw pixel scroll bounds for the fade; height is the divisor for alpha and heightTitle ends
     * the fading band.
     */
    int height = 235;
    int heightTitle = 200;
    private WebLayout webLayout;
    /**
     * When true, choosing share type 513 in the share dialog first opens the talk-skill dialog.
     */
    public boolean isShowTalk = false;
    /**
     * When non-empty, productShare uses it instead of mProductDesc as the share text.
     */
    public String mTalkSkill = "";
    /**
     * Measured in initToolBarLayout; the bar is this height plus 44dp, and pages with a title push
     * the web content down by the same amount.
     */
    public int mStatusBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Autowired fields from the intent extras before anything reads them.
        ARouter.getInstance().inject(this);
        AndroidBug5497Workaround.assistActivity(this);
        // Overlays a retry layout shown when offline; tapping retry reaches onRetryClick.
        mEmptyView = EmptyView.inject(this);
        mEmptyView.setRetryResource(R.layout.layout_empty_network_error);
        mEmptyView.setOnRetryClickListener(this);
    }

    @Override
    public void initWebCustom(AgentWeb agentWeb) {
        // Stored before the network check so onRetryClick can re-run this method with the same
        // AgentWeb even after an offline pass.
        this.mAgentWeb = agentWeb;
        // Offline: only the retry view is shown and nothing is loaded or hooked up.
        if (!new NetUtils().isNetWorkAvailable(this)) {
            mEmptyView.showRetry();
        } else {
            if (mEmptyView != null) {
                mEmptyView.showContent();
            }
            // A fresh presenter is made on every successful pass; its result comes back through
            // getTailSkillSuccess or getTailSkillFailed.
            mProductDetailPresenter = new ProductDetailPresenter(this);
            mProductDetailPresenter.getTalkSkill(mProductId);
            // webLayout is created in getWebLayout, so that method must already have run.
            mWebView = webLayout.getWebView();
            mWebView.loadUrl(mUrl);
            // 在 userAgent 后追加应用标识
            WebSettings settings = agentWeb.getAgentWebSettings().getWebSettings();
            String userAgentString = settings.getUserAgentString();
            // The app marker is concatenated directly onto the existing user agent so pages can
            // tell they run inside the app.
            settings.setUserAgentString(userAgentString.concat("shenqibaoAPP"));

            // Exposes AndroidInterface to page JavaScript under the name "android".
            agentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());

            mWebView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
                @Override
                public void onScroll(int dx, int dy, int oldx, int oldy) {
                    // With back history the title visibility is left as is, because deeper pages
                    // set their own title through setTitle.
                    boolean canBack = mAgentWeb.getWebCreator().getWebView().canGoBack();
                    // Top band, up to 60dp of scroll: transparent bar, white icons and text, and
                    // the title hidden on the first page.
                    if (dy <= DensityUtil.dip2px(ProductDetailActivity.this, 60) && !isShowTitle) {
                        mImgBack.setImageDrawable(getResources().getDrawable(R.drawable.back_detail));
                        mImgShare.setImageDrawable(getResources().getDrawable(R.drawable.share_detail));
                        mTvTitle.setTextColor(getResources().getColor(R.color.white));
                        mReleParent.setBackgroundColor(Color.argb(0, 0, 0, 0));
                        mRelTitleParent.setBackgroundColor(Color.argb(0, 0, 0, 0));
                        if (!canBack) {
                            mTvTitle.setVisibility(View.GONE);
                        }
                    } else if (dy > DensityUtil.dip2px(ProductDetailActivity.this, 60) && dy <= heightTitle && !isShowTitle) {
                        // Alpha grows linearly with scroll; the float cast avoids integer
                        // division. Example: dy 150 gives 150 / 235 * 255 ≈ 162.8, drawn as alpha
                        // 162; at dy 200, the band's end, alpha is 217.
                        float fl = (float) dy / height * 255;

                        mReleParent.setBackgroundColor(Color.argb((int) fl, 247, 247, 247));
                        mRelTitleParent.setBackgroundColor(Color.argb((int) fl, 247, 247, 247));
                        mImgBack.setImageDrawable(getResources().getDrawable(R.drawable.back_detail_black));
                        mImgShare.setImageDrawable(getResources().getDrawable(R.drawable.share_detail_black));
                        mTvTitle.setTextColor(getResources().getColor(R.color.color_000000));
                        if (!canBack) {
                            mTvTitle.setVisibility(View.VISIBLE);
                        }
                    } else if (dy > heightTitle && !isShowTitle) {
                        mReleParent.setBackgroundColor(getResources().getColor(R.color.white));
                        mRelTitleParent.setBackgroundColor(getResources().getColor(R.color.white));
                        mImgBack.setImageDrawable(getResources().getDrawable(R.drawable.back_detail_black));
                        mImgShare.setImageDrawable(getResources().getDrawable(R.drawable.share_detail_black));
                        mTvTitle.setTextColor(getResources().getColor(R.color.color_000000));
                        if (!canBack) {
                            mTvTitle.setVisibility(View.VISIBLE);
                        }
                    }

                }

            });
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true after handling stops the WebView from trying to load the
                    // custom scheme itself.
                    if (url.startsWith(APP_SCHEME)) {
                        handleAppScheme(url);
                        return true;
                    } else if (url.startsWith("weixin://")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // 未安装可处理该链接的应用
                        }
                        return true;
                    } else if (url.startsWith("tel:")) {
                        // Phone links open through ACTION_VIEW so the system dialer takes the
                        // number.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith(WX_SCHEME)) {
                        handleAppScheme(url);
                        return true;
                    }
                    // Any other URL gets the default WebViewClient behaviour.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling aborts the load of any page with a certificate error instead of
                    // proceeding.
                    handler.cancel();
                }

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return super.shouldInterceptRequest(view, request);
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The loading dialog, created in initToolBarLayout, is hidden at 100% and
                    // shown during loading only while there is no back history, so moving to
                    // deeper pages shows no spinner.
                    if (newProgress == 100) {
                        mLoadingDialog.dismiss();
                    } else {
                        boolean canBack = mAgentWeb.getWebCreator().getWebView().canGoBack();
                        if (!mLoadingDialog.isShowing() && canBack == false) {
                            mLoadingDialog.show();
                        }
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
    }

    @Override
    public void onRetryClick() {
        // Re-runs the whole setup; if still offline, the retry view simply appears again.
        initWebCustom(mAgentWeb);
    }


    /**
     * Reads the module, view and params query parameters. Example: a link with
     * module=CheckSign&view=idcard opens route "/CheckSign/idcard"; a link with no module closes
     * this activity.
     */
    private void handleAppScheme(String url) {
        Uri uri = Uri.parse(url);
        String module = uri.getQueryParameter("module");
        String view = uri.getQueryParameter("view");
        String params = uri.getQueryParameter("params");
        if (module == null) {
            finish();
        } else {
            if ("PDF".equals(module)) {
                // For PDF links params must be JSON holding the PDF URL, which opens
                // PDFWebActivity with a fixed title and urlType 2.
                PdfH5UrlBean pdfBean = new Gson().fromJson(params, PdfH5UrlBean.class);
                String pdfUrl = pdfBean.getPdfUrl();
                Intent intent = new Intent(this, PDFWebActivity.class);
                intent.putExtra("url", pdfUrl);
                intent.putExtra("title", "文件详情");
                intent.putExtra("urlType", 2);
                startActivity(intent);
            } else {
                // The route is "/" + module + "/" + view, so a missing view parameter gives a path
                // ending in "/null".
                Postcard postcard = ARouter.getInstance().build("/" + module + "/" + view);
                // A link to the product homepage route closes this activity instead of navigating.
                if ("/product/homepage".equals(postcard.getPath())) {
                    finish();
                    return;
                }
                // params is forwarded unchanged as a string extra, and only when non-empty.
                if (!TextUtils.isEmpty(params)) {
                    postcard.withString("params", params);
                }
                postcard.navigation();
            }
        }
    }

    @Override
    public IWebLayout getWebLayout() {
        // Kept in fields so initWebCustom can reach the WebView and AndroidInterface can change
        // the container's top margin.
        webLayout = new WebLayout(this);
        mWebViewParent = (LinearLayout) webLayout.getLayout();
        return webLayout;
    }

    @Override
    public int getToolBarLayout() {
        return R.layout.view_browser_title_detail;
    }

    @Override
    public void initToolBarLayout(View titleLayout) {
        super.initToolBarLayout(titleLayout);
        // Created here because onProgressChanged uses it as soon as the page starts loading.
        mLoadingDialog = new LoadingDialog(this);
        // Re-reads the extras; each one replaces the injected value only when non-empty or
        // non-zero, so missing extras keep what injection set.
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mProductTitle = title;
        }
        String urlStr = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(urlStr)) {
            mUrl = urlStr;
        }
        long productId = intent.getLongExtra("productId", 0);
        if (productId != 0) {
            mProductId = productId;
        }
        String productDesc = intent.getStringExtra("productDesc");
        if (!TextUtils.isEmpty(productDesc)) {
            mProductDesc = productDesc;
        }
        String productPicUrl = intent.getStringExtra("productPicUrl");
        if (!TextUtils.isEmpty(productPicUrl)) {
            mProductPicUrl = productPicUrl;
        }
        mStatusBarHeight = DensityUtil.getStatusBarHeight(this);
        mRelTitleParent = (RelativeLayout) titleLayout.findViewById(R.id.rel_title_parent);
        mReleParent = (RelativeLayout) titleLayout.findViewById(R.id.rel_parent);
        // Bar height is the status bar plus 44dp, with top padding equal to the status bar so
        // icons sit below it. Example: a 72px status bar at density 3 gives 72 + 132 = 204px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mStatusBarHeight + DensityUtil.dip2px(ProductDetailActivity.this, 44));
        mReleParent.setPadding(0, mStatusBarHeight, 0, 0);
        mReleParent.setLayoutParams(layoutParams);
        mImgBack = (ImageView) titleLayout.findViewById(R.id.img_back);
        mImgFinish = (ImageView) titleLayout.findViewById(R.id.img_finish);
        mTvTitle = (TextView) titleLayout.findViewById(R.id.tv_title);
        mImgShare = (ImageView) titleLayout.findViewById(R.id.img_share);
        ViewHelper.click(this, mImgBack);
        ViewHelper.click(this, mImgFinish);
        ViewHelper.click(this, mImgShare);
        // Starts in the transparent state (hidden title, white icons), matching the scroll
        // handler's top band.
        mTvTitle.setVisibility(View.GONE);
        mImgBack.setImageDrawable(getResources().getDrawable(R.drawable.back_detail));
        mImgShare.setImageDrawable(getResources().getDrawable(R.drawable.share_detail));
    }

    @Override
    public void onClick(View v) {
        // The click is reported before the fast-click filter, so taps ignored below are still
        // reported.
        WmdaAgent.onViewClick(v);
        if (FastClickHelper.isFastClick()) {
            return;
        }
        if (null == v) {
            return;
        }
        if (v == mImgBack) {
            // If the keyboard is open, the first tap only hides it; a later tap navigates.
            if (isSoftShowing()) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            } else {
                // Steps back in web history; if the page reached has an empty original URL, the
                // activity closes instead of showing it.
                if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                    mAgentWeb.getWebCreator().getWebView().goBack();
                    if (TextUtils.isEmpty(mAgentWeb.getWebCreator().getWebView().getOriginalUrl())) {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } else if (v == mImgFinish) {
            finish();
        } else if (v == mImgShare) {
            // On deeper pages the share uses the data the page sent through needShare, under a
            // "分享到" header.
            boolean canBack = mAgentWeb.getWebCreator().getWebView().canGoBack();
            if (canBack) {
                TextView textView = new TextView(this);
                textView.setText("分享到");
                textView.setTextColor(getResources().getColor(R.color.color_000000));
                textView.setTextSize(14);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 30), 0, 0);
                textView.setLayoutParams(lp);
                textView.setBackgroundColor(getResources().getColor(R.color.color_efefef));
                showShareDialog(textView, false, shareUrl, sharePic, shareTitle, shareDesc);
            } else {
                // On the first page the stored sign status decides: "4" shares the product with
                // talking points, while the other values open the sign dialog with a hint or a
                // route, which still offers a plain share.
                KV kv = KV.getInstance("user_info");
                String signStatus = kv.getString("sign_status");
                if ("4".equals(signStatus)) {
                    //谈单技巧
                    isShowTalk = true;
                    productShare();
                } else if ("2".equals(signStatus)) {
                    showSignDialog("", "/CheckSign/check_sign");
                } else if ("1".equals(signStatus)) {
                    //签约审核中
                    showSignDialog("您的签约信息正在审核中，请耐心等候", "");
                } else {
                    showSignDialog("", "/CheckSign/idcard");
                }
            }
        }
    }

    //产品分享
    private void productShare() {
        TextView textView = new TextView(this);
        textView.setText("分享后页面推广费与预计收入均不可见");
        textView.setTextColor(getResources().getColor(R.color.color_000000));
        textView.setTextSize(14);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 30), 0, 0);
        textView.setLayoutParams(lp);
        textView.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        KV kv = KV.getInstance("login");
        String userId = kv.getString("user_id");
        // Appends the user id as a query parameter, using "&" when the URL already has a query.
        // Example: ".../p?id=9" becomes ".../p?id=9&userid=123".
        String url = mUrl + (mUrl.contains("?") ? "&" : "?") + "userid=" + userId;
        //分享文案
        String desc = TextUtils.isEmpty(mTalkSkill) ? mProductDesc : mTalkSkill;
        showShareDialog(textView, isShowTalk, url, mProductPicUrl, mProductTitle, desc);
    }


    DisplayUtil instance;

    /**
     * Its share button shares without talking points; its sign button toasts the hint and stays
     * open when hint is non-empty, otherwise navigates to path_route and closes.
     */
    public void showSignDialog(String hint, String path_route) {
        View inflate = View.inflate(this, R.layout.view_sign_dialog, null);
        CustomDialog dialog = CustomDialog.newCustomDialog(getApplicationContext())
                .view(inflate)
                .setBackKeyCancelAble(true)
                .setCancelAble(true)
                .build();
        dialog.addViewOnclick(R.id.tv_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                isShowTalk = false;
                productShare();
                dialog.dismiss();
            }
        });
        dialog.addViewOnclick(R.id.tv_sign, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if (!TextUtils.isEmpty(hint)) {
                    CToast.showShort(hint);
                } else {
                    ARouter.getInstance().build(path_route).navigation();
                    dialog.dismiss();
                }

            }
        });
        dialog.show(this);
    }

    @Override
    public void getTailSkillSuccess(TalkingSkillBean data) {
        // A null result or an empty list keeps the previous talking points.
        if (data == null) {
            return;
        }
        ArrayList<String> list = data.getShareWordList();
        if (list != null && list.size() != 0) {
            mTalkSkillData = list;
        }
    }

    @Override
    public void getTailSkillFailed(String msg) {
        // Failures only show the message; the talking points keep their previous value.
        CToast.showLong(msg);
    }

    //分享操作集合
    private void showShareDialog(final View v, final boolean isShowTalk, final String url, final String picUrl, final String title, final String desc) {
        // A new DisplayUtil per dialog, kept in instance so onActivityResult forwards results to
        // the most recent share.
        instance = new DisplayUtil();
        final ShareDialog shareDialog = instance.getDialog(this);
        if (v != null) {
            // The header view is inserted at index 0, above the share options.
            shareDialog.setView(v, 0);
        }
        shareDialog.setOnDialogViewClickListener(new DialogViewClickListener() {
            @Override
            public void onClick(int shareType) {
                // Only share type 513 with isShowTalk set goes through the talk-skill dialog;
                // every other type shares at once with the given data.
                if (mTalkSkillData != null && isShowTalk && shareType == 513) {
                    showTalkSkillDialog(shareType);
                } else {
                    instance.setData(ProductDetailActivity.this, url, desc, picUrl, title, R.drawable.ic_launch_logo, shareType, false);
                }
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    //谈单技巧dialog
    public void showTalkSkillDialog(final int shareType) {
        View inflate = View.inflate(this, R.layout.view_talk_skill, null);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.tv_talk_skill);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Lists mTalkSkillData, which may be empty if the presenter returned nothing.
        TalkSkillAdapter adapter = new TalkSkillAdapter(R.layout.adapter_talk_skill, mTalkSkillData);
        recyclerView.setAdapter(adapter);
        KV kv = KV.getInstance("login");
        String userId = kv.getString("user_id");
        // Builds the same user-tagged URL as productShare, but the share text here is always
        // mProductDesc, not mTalkSkill.
        final String url = mUrl + (mUrl.contains("?") ? "&" : "?") + "userid=" + userId;
        final String desc = mProductDesc;
        final CustomDialog dialog = CustomDialog.newCustomDialog(getApplicationContext())
                .setBackKeyCancelAble(true)
                .setCancelAble(true)
                .view(inflate)
                .build();
        dialog.addViewOnclick(R.id.tv_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                instance.setData(ProductDetailActivity.this, url, desc, mProductPicUrl, mProductTitle, R.drawable.ic_launch_logo, shareType, false);
                dialog.dismiss();
            }
        });
        dialog.show(this);
        // Copying a talking point puts it on the clipboard, then shares and closes the dialog, so
        // users can paste it into the share.
        adapter.setOnClickCopyTalkSkillListener(new TalkSkillAdapter.OnClickCopyTalkSkillListener() {
            @Override
            public void onClickCopyTalkSkill(String content) {
                CToast.showShort(getString(R.string.copy_text));
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Label", content));
                instance.setData(ProductDetailActivity.this, url, desc, mProductPicUrl, mProductTitle, R.drawable.ic_launch_logo, shareType, false);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before and after navigation; the history logic matches the back
        // button: go back, or close if there is no history or the reached page has an empty
        // original URL.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.getWebCreator().getWebView().goBack();
            if (TextUtils.isEmpty(mAgentWeb.getWebCreator().getWebView().getOriginalUrl())) {
                finish();
            }
        } else {
            finish();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Treats the keyboard as open when the visible area ends above two thirds of the window
     * height. Example: height 1920 gives 1280, so a visible bottom of 1100 means the keyboard is
     * showing.
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //若不可视区域高度大于1/3屏幕高度，则键盘显示
        if (screenHeight * 2 / 3 > rect.bottom) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No share dialog has been opened yet, so there is nothing to forward the result to.
        if (instance == null) {
            return;
        }
        instance.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Methods called by page JavaScript; they run off the UI thread, so view changes are posted
     * with runOnUiThread while the fields are written directly.
     */
    public class AndroidInterface {

        @JavascriptInterface
        public void setTitle(String title, Object value) {
            // The raw string is recorded before parsing, so every call counts toward titles even
            // when it parses to null.
            titles.add(title);
            final H5TitleBean h5TitleBean = new Gson().fromJson(title, H5TitleBean.class);
            if (h5TitleBean == null) {
                return;
            }
            // From the second call on this sets isShowTitle, but run below then resets it from
            // canGoBack, so the final value follows the history state.
            if (titles.size() > 1) {
                isShowTitle = true;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean canBack = mAgentWeb.getWebCreator().getWebView().canGoBack();
                    if (canBack) {
                        isShowTitle = true;
                    } else {
                        isShowTitle = false;
                    }
                    String webViewTitle = h5TitleBean.getTitle();
                    String isShare = h5TitleBean.getIsShare();
                    String isBack = h5TitleBean.getIsBack();

                    // Only "0" hides the share or back icon; any other value, including a missing
                    // one, shows it.
                    if ("0".equals(isShare)) {
                        mImgShare.setVisibility(View.GONE);
                    } else {
                        mImgShare.setVisibility(View.VISIBLE);
                    }
                    if ("0".equals(isBack)) {
                        mImgBack.setVisibility(View.GONE);
                    } else {
                        mImgBack.setVisibility(View.VISIBLE);
                    }
                    // Deeper pages with a non-empty title get a solid white bar, and the web
                    // container drops below it. First pages keep the transparent bar, with web
                    // content starting at the top under it.
                    if (isShowTitle) {
                        mTvTitle.setVisibility(View.VISIBLE);
                        mTvTitle.setText(webViewTitle);
                        if (!TextUtils.isEmpty(webViewTitle)) {
                            mReleParent.setBackgroundColor(getResources().getColor(R.color.white));
                            mRelTitleParent.setBackgroundColor(getResources().getColor(R.color.white));
                            mImgBack.setImageDrawable(getResources().getDrawable(R.drawable.back_detail_black));
                            mImgShare.setImageDrawable(getResources().getDrawable(R.drawable.share_detail_black));
                            mTvTitle.setTextColor(getResources().getColor(R.color.color_000000));
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                                    , FrameLayout.LayoutParams.MATCH_PARENT);
                            lp.setMargins(0, mStatusBarHeight + DensityUtil.dip2px(ProductDetailActivity.this, 44), 0, 0);
                            mWebViewParent.setLayoutParams(lp);
                        }
                    } else {
                        mTvTitle.setText(webViewTitle);
                        if (!TextUtils.isEmpty(webViewTitle)) {
                            mImgBack.setImageDrawable(getResources().getDrawable(R.drawable.back_detail));
                            mImgShare.setImageDrawable(getResources().getDrawable(R.drawable.share_detail));
                            mTvTitle.setTextColor(getResources().getColor(R.color.white));
                            mReleParent.setBackgroundColor(Color.argb(0, 0, 0, 0));
                            mRelTitleParent.setBackgroundColor(Color.argb(0, 0, 0, 0));
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                                    , FrameLayout.LayoutParams.MATCH_PARENT);
                            lp.setMargins(0, 0, 0, 0);
                            mWebViewParent.setLayoutParams(lp);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void needShare(String data, Object value) {
            // The share icon is shown on every call, even when data is empty or unparseable.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mImgShare.setVisibility(View.VISIBLE);
                }
            });
            // Empty or unparseable data leaves the previously stored share fields unchanged.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            H5ShareBean h5ShareBean = new Gson().fromJson(data, H5ShareBean.class);
            if (h5ShareBean == null) {
                return;
            }
            shareUrl = h5ShareBean.getShareUrl();
            shareDesc = h5ShareBean.getShareDesc();
            sharePic = h5ShareBean.getSharePic();
            shareTitle = h5ShareBean.getShareTitle();
        }

        @JavascriptInterface
        public boolean isNetWorkAvailable(Object value) {
            // Lets page JavaScript check connectivity, using the same test as initWebCustom.
            return new NetUtils().isNetWorkAvailable(ProductDetailActivity.this);
        }
    }
}
