/*
 * Shows a login page in a WebView under a configurable header and returns the outcome through
 * CtgAuth.setLoginResult. onCreate reads the header options and the secret from the intent,
 * initViews stacks header, progress bar and WebView, and loadRequestUrl loads the URL only if it
 * has the expected https prefix. The page reports success through the JSKitOnClient bridge, which
 * parses the payload with the secret. Backing out past the first page finishes with error -7002,
 * and the header's right label closes with a null result. The current page URL is shared with the
 * bridge thread through a volatile field.
 */
package cn.com.chinatelecom.gateway.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.chinatelecom.gateway.R;
import cn.com.chinatelecom.gateway.lib.auth.CtgAuth;
import cn.com.chinatelecom.gateway.lib.util.ErrorMessages;
import cn.com.chinatelecom.gateway.lib.util.ParamParser;
import cn.com.chinatelecom.gateway.lib.model.AuthResultBean;
import cn.com.chinatelecom.gateway.lib.model.AuthResultModel;

import com.dortefen.wmda.autobury.WmdaAgent;

import org.json.JSONObject;

public class WebviewActivity extends Activity {
    private static final String TAG = "WebviewActivity";
    private LinearLayout rootLayout = null;
    private WebView webView = null;
    /**
     * Key handed to ParamParser.parseReturnParas to read the payload that the page sends to
     * loginSuccess; it is null when the intent lacks it.
     */
    private String appSecret = null;
    // 请求的url
    private String requestUrl = null;
    // 当前页面的url
    private volatile String currentPageUrl = null;
    private ProgressBar progressBar;
    private Context context;

    //top header style
    private Boolean isTopHeaderStyleDefault;
    /**
     * Read only when the default header style is off. It picks the full header with a right label
     * over the styled header without one.
     */
    private Boolean isShowHeaderRight;
    private int headerBackgroundResId;
    private int headerBackBackgroundResId;
    private String headerTitleText;
    private int headerTitleTextColor;
    private float headerTitleTextSize;
    private String headerRightTitleText;
    private int headerRightTitleTextColor;
    private float headerRightTitleTextSize;

    /**
     * Built once in initViews and added first to the root layout, so it sits above the progress
     * bar and the WebView.
     */
    private TopHeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The vertical layout stacks its children in the order initViews adds them: header,
        // progress bar, then WebView.
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(rootLayout);
        context = this;
        //get intent msg
        Intent intent = getIntent();
        if (null != intent) {
            appSecret = intent.getStringExtra("appSecret");
            requestUrl = intent.getStringExtra("requestWebviewUrl");

            //top header style
            isTopHeaderStyleDefault = intent.getBooleanExtra("isTopHeaderStyleDefault", true);
            isShowHeaderRight = intent.getBooleanExtra("isShowHeaderRight", false);
            // Each int and float extra falls back to the field's own current value, still 0 at
            // this point, so a missing extra leaves 0.
            headerBackgroundResId = intent.getIntExtra("headerBackgroundResId", headerBackgroundResId);
            headerBackBackgroundResId = intent.getIntExtra("headerBackBackgroundResId", headerBackBackgroundResId);
            // Missing string extras give null. The header turns a null title into its fixed
            // default, and a null right label into empty text.
            headerTitleText = intent.getStringExtra("headerTitleText");
            headerTitleTextColor = intent.getIntExtra("headerTitleTextColor", headerTitleTextColor);
            headerTitleTextSize = intent.getFloatExtra("headerTitleTextSize", headerTitleTextSize);
            headerRightTitleText = intent.getStringExtra("headerRightTitleText");
            headerRightTitleTextColor = intent.getIntExtra("headerRightTitleTextColor", headerRightTitleTextColor);
            headerRightTitleTextSize = intent.getFloatExtra("headerRightTitleTextSize", headerRightTitleTextSize);
        }

        //初始化view 对象
        try {
            // A failure while building the views is printed and swallowed, so loadRequestUrl still
            // runs; it loads nothing unless webView had been created by then.
            initViews(rootLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 加载数据
        loadRequestUrl();
    }

    // 初始化 views
    private void initViews(final LinearLayout layout) {
        // new webview
        webView = new WebView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // 设置初始背景透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        // 取出滚动条
        webView.setVerticalScrollBarEnabled(false);
        //top header style
        if (isTopHeaderStyleDefault) {
            // Default style: fixed title and right label. Tapping the right label finishes the
            // activity and reports a null result with the flag true. The left button goes back as
            // onBackPressed does.
            headerView = createDefaultHeader(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);

                    finish();
                    CtgAuth.setLoginResult(null, true);
                }
            });
        } else if (isShowHeaderRight) {
            // Full custom style: every header value comes from the intent extras, and the right
            // label closes the page exactly as in the default style.
            headerView = createFullHeader(this, headerBackgroundResId, headerBackBackgroundResId, headerTitleText,
                    headerTitleTextColor, headerTitleTextSize, headerRightTitleText,
                    headerRightTitleTextColor, headerRightTitleTextSize, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);

                            finish();
                            CtgAuth.setLoginResult(null, true);
                        }
                    });
        } else {
            // Styled header with caller colours and title, no right action, and its right label
            // set to empty text.
            headerView = createStyledHeader(this, headerBackgroundResId, headerBackBackgroundResId,
                    headerTitleText, headerTitleTextColor, headerTitleTextSize);
        }

        layout.addView(headerView);

        //进度条
        progressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        // Progress bar setup is guarded, so a failure here only loses the bar; the WebView is
        // still added after this block.
        try {
            progressBar.setIndeterminate(false);
            progressBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            Drawable progressDrawable = getResources().getDrawable(R.drawable.ctasdk_progress_bar_gradient);
            progressBar.setProgressDrawable(progressDrawable);
            // The height of 7 is in pixels, because LayoutParams sizes are pixel values.
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 7));
            layout.addView(progressBar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        layout.addView(webView);
        // 取得WebSettings对象
        WebSettings settings = webView.getSettings();

        //改变字体大小
        if (Build.VERSION.SDK_INT >= 14)
            settings.setTextZoom(100);

        // 支持https、http混合使用
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an https page load some http subresources instead of
            // blocking every one of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 禁止 WebView 访问文件数据
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 启用 WebView 内置的缩放机制
        settings.setBuiltInZoomControls(true);

        // 使用 JavaScript
        settings.setJavaScriptEnabled(true);

        // 添加供JS 调用的接口
        webView.addJavascriptInterface(new JSKitOnClient(), "JSKitOnClient");

        // 移除部分系统JavaScript接口
        if (Build.VERSION.SDK_INT >= 11) {
            // Removes interface names that older system WebViews register by themselves, which
            // leaves JSKitOnClient as the bridge this class adds.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // 处理Url 的请求
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                // Records each page's URL as it starts, so loginSuccess can check which page
                // called it. loginSuccess runs on the JavaScript bridge thread, which is why the
                // field is volatile.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The WebView was made transparent, so the layout turns white only once a page has
                // finished, and the progress bar is hidden at the same time.
                super.onPageFinished(view, url);

                //进度条隐藏
                if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);

                // 页面加载完成后设置白色背景
                layout.setBackgroundColor(Color.WHITE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link in this same WebView and returns true, so the system
                // does not pass the link to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // webView 获取进度信息
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress that arrives before the view has a URL is ignored. Below 100 the bar
                // shows the value, so 40 fills 40 of 100; at 100 the bar is hidden.
                if (view != null && view.getUrl() != null) {
                    if (null != progressBar) {
                        if (newProgress < 100) {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(newProgress);
                            progressBar.postInvalidate();
                        } else {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
    }

    private void loadRequestUrl() {
        if (webView != null) {
            // Only a non-empty URL with the fixed https prefix is loaded. Anything else leaves the
            // WebView blank, and the activity stays open until the user backs out.
            if (!TextUtils.isEmpty(requestUrl) && requestUrl.startsWith("https://open.e.189.cn/")) {
                webView.loadUrl(requestUrl);
            }
        }
    }

    private void finishWithResult(AuthResultModel authResultModel) {
        // Closes the page first, then hands the model to CtgAuth with the flag false, the same
        // flag that finishWithError uses.
        finish();
        CtgAuth.setLoginResult(authResultModel, false);
    }

    private void finishWithError(int errorCode) {
        finish();
        // The model carries only the error code and the text that ErrorMessages.describeError
        // gives for it.
        AuthResultModel authResultModel = new AuthResultModel();
        authResultModel.result = errorCode;
        authResultModel.msg = ErrorMessages.describeError(errorCode);
        CtgAuth.setLoginResult(authResultModel, false);
    }

    @Override
    public void onBackPressed() {
        // Without a WebView there is no history, so back ends the flow with -7002 at once.
        if (null == webView) {
            finishWithError(-7002);
            return;
        }

        // Back first walks the WebView history, and only on the first page does it end the flow
        // with -7002. The header's left button calls this method, so it behaves the same way.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            //no more back, quit
            finishWithError(-7002);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Root children are removed before the WebView is hidden, cleared and destroyed. Any
            // exception is printed so that super.onDestroy still runs.
            if (rootLayout != null) {
                rootLayout.removeAllViews();
            }
            if (null != webView) {
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Exposed to page JavaScript under the name JSKitOnClient; the page can call only the methods
     * marked with JavascriptInterface.
     */
    class JSKitOnClient {
        @JavascriptInterface
        public String getClassName() {
            return "JSKitOnClient";
        }

        // H5完成登录后，通过JS 调到Native，传递登录结果
        @JavascriptInterface
        public void loginSuccess(final String info) {
            // The volatile field is copied once, so the prefix check and the rest of the method
            // see the same value. Calls from any page outside the prefix are ignored.
            String pageUrl = currentPageUrl;
            if (pageUrl == null || !pageUrl.startsWith("https://open.e.189.cn/")) {
                return;
            }
            JSONObject returnParamsJSONObject = null;
            // An empty payload skips parsing, and each later step is skipped when the step before
            // it gave null, so toAuthResultModel may receive null. Its result still finishes the
            // activity.
            if (!TextUtils.isEmpty(info)) {
                returnParamsJSONObject = ParamParser.parseReturnParas(info, appSecret);
            }
            AuthResultBean returnParamsBean = null;
            if (null != returnParamsJSONObject) {
                returnParamsBean = ParamParser.toAuthResultBean(returnParamsJSONObject);
            }

            AuthResultModel authResultModel = ParamParser.toAuthResultModel(returnParamsBean);
            finishWithResult(authResultModel);
        }
    }

    /**
     * The left button goes back through onBackPressed. Title and right label use fixed text, sizes
     * in sp and resource colours, and the caller supplies the right label's click.
     */
    private TopHeaderView createDefaultHeader(final Context context,
                                              View.OnClickListener topRightTitleClickCallback) {
        TopHeaderView headerView = new TopHeaderView(context);
        headerView.setTopLeftClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                onBackPressed();
            }
        });
        headerView.setTopTitleText("58同城");
        headerView.setTopTitleTextSize(20);
        headerView.setTopTitleTextColor(context.getResources().getColor(R.color.black));
        headerView.setTopRightTitleText("账号密码登录");
        headerView.setTopRightTitleTextSize(14);
        headerView.setTopRightTitleColor(context.getResources().getColor(R.color.headerRightTitleTextColor));
        //dismiss current webview
        headerView.setTopRightTitleClickCallback(topRightTitleClickCallback);
        return headerView;
    }

    private TopHeaderView createStyledHeader(final Context context,
                                             int backgroundResId,
                                             int backBackgroundResId,
                                             String titleText,
                                             int titleTextColor,
                                             float titleTextSize) {
        // Caller values are applied as given, so resource ids and colours of 0, left by missing
        // intent extras, reach the header unchanged.
        TopHeaderView headerView = new TopHeaderView(context);
        headerView.setTopLeftClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                onBackPressed();
            }
        });
        headerView.setTopHeadBackgroundResource(backgroundResId);
        headerView.setTopLeftBackgroundResource(backBackgroundResId);
        headerView.setTopTitleText(titleText);
        headerView.setTopTitleTextSize(titleTextSize);
        headerView.setTopTitleTextColor(titleTextColor);
        headerView.setTopRightTitleText("");
        return headerView;
    }

    private TopHeaderView createFullHeader(final Context context,
                                           int backgroundResId,
                                           int backBackgroundResId,
                                           String titleText,
                                           int titleTextColor,
                                           float titleTextSize,
                                           String rightTitleText,
                                           int rightTitleTextColor,
                                           float rightTitleTextSize,
                                           View.OnClickListener topRightTitleClickCallback) {
        // Builds the same header as createStyledHeader, plus the right label's text, size and
        // colour and the caller's click callback for it.
        TopHeaderView headerView = new TopHeaderView(context);
        headerView.setTopLeftClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                onBackPressed();
            }
        });
        headerView.setTopHeadBackgroundResource(backgroundResId);
        headerView.setTopLeftBackgroundResource(backBackgroundResId);
        headerView.setTopTitleText(titleText);
        headerView.setTopTitleTextSize(titleTextSize);
        headerView.setTopTitleTextColor(titleTextColor);
        headerView.setTopRightTitleText(rightTitleText);
        headerView.setTopRightTitleTextSize(rightTitleTextSize);
        headerView.setTopRightTitleColor(rightTitleTextColor);
        //dismiss current webview
        headerView.setTopRightTitleClickCallback(topRightTitleClickCallback);
        return headerView;
    }

}
