/*
 * Shows one web page, or one HTML string, inside an AgentWeb with a toolbar above it.
 * onViewCreated runs a fixed sequence: initData reads url, load_type, title and a CustomBean from
 * the arguments, and initCustomView lets the bean's non-empty values replace them. Then initView
 * inflates the toolbar, initAgentWeb builds the WebView and starts loading, and initWebCustom
 * applies settings, headers and HTML data. Configuration comes from public fields that the host
 * activity normally fills before the view is created, and the host is called back through
 * WebConnector. Lifecycle events are reported to WmdaAgent and passed on to the AgentWeb.
 */
package com.dortefen.financia.cheetahcore.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IWebLayout;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.Map;

/**
 * WebView基础加载模块
 */

public class BaseWebFragment extends Fragment implements WebConnector {

    protected AgentWeb mAgentWeb;

    public MiddlewareWebChromeBase mMiddlewareWebChrome;

    public MiddlewareWebClientBase mMiddlewareWebClient;

    public IWebLayout mWebLayout;

    /**
     * Holds the fragment arguments, or null when none were set.
     */
    public Bundle mBundle;

    // WebView标题
    public String mWebTitle;

    // web加载类型：1 为加载html数据
    public int mWebLoadType;

    // web加载地址
    public String mWebUrl;

    // 网络错误页面
    public int mErrorLayout = R.layout.agentweb_error_page;

    // 网络错误后点击刷新view的id
    public int mClickViewId = -1;

    // agentWeb进度条颜色
    public int mIndicatorColor = -1;

    // 标题栏
    public int mToolBarLayout = R.layout.toorbar_main;

    // 标题栏区域
    public View mToolBarlayout;

    public FrameLayout mWebTitleParent;

    public FrameLayout mBrowserContent;

    // 返回按钮
    public ImageView mBackImageView;

    // 关闭按钮
    public ImageView mFinishImageView;

    // 标题
    public TextView mTitleTextView;

    // 标题下面的线
    public View mLineView;

    // 更多
    public ImageView mMoreImageView;

    /**
     * Read from the web_custom_bean argument. When it is null, initCustomView does nothing.
     */
    private CustomBean mCustomBean;

    // 标题背景色
    private int mTitleBackgroundColor;

    // 标题文字颜色
    private int mTitleTextColor;

    // 标题返回键样式
    private int mTitleBackRes;

    // 设置webview Header
    private Map<String, String> mHeaderMap;

    //设置自定义UA
    private String mUserAgent;

    /**
     * Arguments are set only for a non-null bundle. With none, initData leaves the url unset and
     * getUrl returns an empty string.
     */
    public static BaseWebFragment newInstance(Bundle bundle){
        BaseWebFragment fragment=new BaseWebFragment();
        if (bundle!=null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same activity_browser layout the activity uses, so the fragment has its own
        // ll_browser_title and fl_browser_content.
        return inflater.inflate(R.layout.activity_browser, container, false);
    }

    /**
     * The order matters: the custom values must override the arguments before initView uses the
     * title and colors, initView must find mBrowserContent before initAgentWeb attaches the
     * WebView to it, and initWebCustom needs the finished mAgentWeb.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initCustomView();
        initView(view);
        initAgentWeb();
        initWebCustom(mAgentWeb);
    }

    /**
     * Only non-empty strings, a non-zero load type and a non-null header map replace values from
     * the arguments. The three style values are always copied, and initView treats 0 in any of
     * them as keeping the layout default.
     */
    private void initCustomView(){
        if (mCustomBean==null) return;
        if(!TextUtils.isEmpty(mCustomBean.getTitleName())){
            mWebTitle=mCustomBean.getTitleName();
        }
        if (mCustomBean.getLoadType() != 0) {
            mWebLoadType = mCustomBean.getLoadType();
        }
        if(!TextUtils.isEmpty(mCustomBean.getUrl())){
            mWebUrl=mCustomBean.getUrl();
        }
        if(mCustomBean.getHeader()!=null){
            mHeaderMap=mCustomBean.getHeader();
        }
        if(!TextUtils.isEmpty(mCustomBean.getUserAgent())){
            mUserAgent=mCustomBean.getUserAgent();
        }
        mTitleBackgroundColor=mCustomBean.getTitleBackgroundColor();
        mTitleTextColor=mCustomBean.getTitleTextColor();
        mTitleBackRes=mCustomBean.getTitleBackRes();
    }

    /**
     * getInt returns 0 when load_type is absent, so every type except 1 loads a URL. The title
     * defaults to an empty string, which lets the page title fill it later.
     */
    public void initData() {
        mBundle = getArguments();
        if (mBundle == null) return;
        mWebUrl = mBundle.getString("url");
        mWebLoadType = mBundle.getInt("load_type");
        mWebTitle = mBundle.getString("title", "");
        mCustomBean = (CustomBean) mBundle.getSerializable("web_custom_bean");
    }

    public void initView(View view) {
        mWebTitleParent = (FrameLayout) view.findViewById(R.id.ll_browser_title);
        mBrowserContent = (FrameLayout) view.findViewById(R.id.fl_browser_content);
        // Inflating with mWebTitleParent as root attaches the toolbar and returns that parent, so
        // the findViewById calls below search inside it.
        mToolBarlayout = LayoutInflater.from(getActivity()).inflate(getToolBarLayout(), mWebTitleParent);
        // Only the default toolbar has known child ids. Any other layout is passed to
        // initToolBarLayout, and the button, line and title fields stay null.
        if(getToolBarLayout()==R.layout.toorbar_main){
            Toolbar toolbar=mToolBarlayout.findViewById(R.id.toolbar);
            mBackImageView=mToolBarlayout.findViewById(R.id.iv_back);
            mFinishImageView=mToolBarlayout.findViewById(R.id.iv_finish);
            mLineView=mToolBarlayout.findViewById(R.id.view_line);
            mMoreImageView=mToolBarlayout.findViewById(R.id.iv_more);
            mTitleTextView=mToolBarlayout.findViewById(R.id.toolbar_title);
            mBackImageView.setOnClickListener(mOnClickListener);
            mFinishImageView.setOnClickListener(mOnClickListener);
            mTitleTextView.setText(mWebTitle);
            if(mTitleTextColor != 0){
                mTitleTextView.setTextColor(mTitleTextColor);
            }
            if(mTitleBackRes != 0){
                mBackImageView.setImageResource(mTitleBackRes);
                // Removes the background drawable so the custom back icon is shown on its own.
                mBackImageView.setBackgroundResource(0);
            }
            if(mTitleBackgroundColor != 0){
                toolbar.setBackgroundColor(mTitleBackgroundColor);
            }
            // Hides the more button, the line and the close button at start. Calling
            // pageNavigator(View.VISIBLE) shows them again.
            pageNavigator(View.GONE);
        }else{
            initToolBarLayout(mToolBarlayout);
        }
    }

    /**
     * Works only after initView has inflated the default toolbar, because the three views are
     * looked up only in that case.
     */
    public void pageNavigator(int tag) {
        mMoreImageView.setVisibility(tag);
        mLineView.setVisibility(tag);
        mFinishImageView.setVisibility(tag);
    }

    public void initAgentWeb() {
        // Both sizes are MATCH_PARENT, and 2 is the indicator height. go() starts loading
        // getUrl() right away, except for load type 1, whose HTML is loaded in initWebCustom.
        mAgentWeb = AgentWeb.with(getActivity())
                .setAgentWebParent(mBrowserContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getIndicatorColor(), 2)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(getErrorLayout(), getClickViewId())
                .setWebLayout(getWebLayout())
                .useMiddlewareWebChrome(getMiddlewareWebChrome())
                .useMiddlewareWebClient(getMiddlewareWebClient())
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .createAgentWeb()
                .ready()
                .go(mWebLoadType == 1 ? "" : getUrl());
    }

    // WebView自定义配置
    @Override
    public void initWebCustom(AgentWeb mAgentWeb) {
        // Called from onViewCreated once mAgentWeb exists. The host activity is called after the
        // fragment's own settings, so changes it makes take precedence.
        mWebSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        mWebSettings.setLoadWithOverviewMode(true); // 超出屏幕大小自适应
        mWebSettings.setUseWideViewPort(true); // 支持viewport
        mWebSettings.setAllowFileAccess(false); // 禁用文件访问
        // 设置自定义UA
        if(!TextUtils.isEmpty(mUserAgent)){
            // The custom string is appended directly to the default user agent with no separator,
            // so any separating space must be part of mUserAgent itself.
            mWebSettings.setUserAgentString(mWebSettings.getUserAgentString().concat(mUserAgent));
        }
        // 通知Actitivty做修改
        if (getActivity() instanceof WebConnector) {
            ((WebConnector) getActivity()).initWebCustom(mAgentWeb);
        }
        // 设置header
        if(mHeaderMap!=null && mWebLoadType != 1){
            // go() has already started loading getUrl() without headers, so this loads the same
            // URL again with mHeaderMap attached.
            mAgentWeb.getWebCreator().getWebView().loadUrl(getUrl(),mHeaderMap);
        }
        // 加载html数据
        if (mWebLoadType == 1) {
            // With load type 1, the "url" value is treated as the HTML body itself, so headers are
            // not used.
            mAgentWeb.getUrlLoader().loadData(getUrl(), "text/html", "UTF-8");
        }
    }

    /**
     * Assigned in initWebCustom and null until then.
     */
    public WebSettings mWebSettings;

    /**
     * Returns the default handling for every request unchanged.
     */
    public WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }
    };

    public WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Only fills the title when neither the arguments nor the CustomBean gave one, and
            // only with the default toolbar, where mTitleTextView exists.
            if (!TextUtils.isEmpty(mWebTitle)) {
                return;
            }
            if (mTitleTextView == null) {
                return;
            }
            if (TextUtils.isEmpty(title)){
                return;
            }
            // Titles longer than 10 characters are cut. For example, "Hello World Page" (16
            // characters) becomes "Hello Worl...".
            if (title.length() > 10) {
                title = title.substring(0, 10).concat("...");
            }
            mTitleTextView.setText(title);
        }

    };


    /**
     * Turns a null or empty URL into an empty string, which is also what load type 1 passes to
     * loadData as the HTML.
     */
    public String getUrl() {
        return TextUtils.isEmpty(mWebUrl) ? "" : mWebUrl;
    }

    /**
     * hasAgentWeb guards these calls because mAgentWeb exists only after onViewCreated.
     */
    @Override
    public void onPause() {
        WmdaAgent.onSupportFragmentPaused(this);
        if(hasAgentWeb()){
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        WmdaAgent.onSupportFragmentResumed(this);
        if(hasAgentWeb()){
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    /**
     * The AgentWeb is torn down with the view, since onViewCreated builds a new one each time the
     * view is created.
     */
    @Override
    public void onDestroyView() {
        if(hasAgentWeb()){
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroyView();
    }

    public boolean hasAgentWeb(){
        return mAgentWeb != null;
    }

    public AgentWeb getWebView(){
        return mAgentWeb;
    }

    public FrameLayout getWebTitlePraent(){
        return mWebTitleParent;
    }

    @Override
    public MiddlewareWebChromeBase getMiddlewareWebChrome() {
        return mMiddlewareWebChrome;
    }

    @Override
    public MiddlewareWebClientBase getMiddlewareWebClient() {
        return mMiddlewareWebClient;
    }

    @Override
    public void initToolBarLayout(View view) {
        if (getActivity() instanceof WebConnector) {
            ((WebConnector) getActivity()).initToolBarLayout(view);
        }
    }

    @Override
    public int getErrorLayout() {
        return mErrorLayout;
    }

    @Override
    public int getClickViewId() {
        return mClickViewId;
    }

    @Override
    public int getIndicatorColor() {
        return mIndicatorColor;
    }

    @Override
    public int getToolBarLayout() {
        return mToolBarLayout;
    }

    @Override
    public IWebLayout getWebLayout() {
        return mWebLayout;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);
            // 库模块中R.id不是常量，不能用于switch
            int id = v.getId();
            if (id == R.id.iv_back) {
                // back() returns false when the WebView has nothing to go back to, and the
                // activity then closes. The close button finishes at once.
                if(!mAgentWeb.back()){
                    getActivity().finish();
                }
            } else if (id == R.id.iv_finish) {
                getActivity().finish();
            }
        }
    };

    /**
     * This and the remaining callbacks report the fragment's state to WmdaAgent before the default
     * handling runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
