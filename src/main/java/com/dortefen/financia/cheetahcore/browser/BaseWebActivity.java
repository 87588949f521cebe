/*
 * Hosts one BaseWebFragment in fl_browser_content and passes it the activity's configuration.
 * initView reuses a fragment the fragment manager restored, or creates one from the intent extras,
 * and then copies each WebConnector value from the activity's getters into it. The fragment later
 * calls initWebCustom with its AgentWeb, and onBackPressed uses that to step back through web
 * history before closing. Subclasses change the configuration by overriding the getters or setting
 * the fields, and the values must be in place before onCreate runs initView, because that is when
 * they are copied.
 */
package com.dortefen.financia.cheetahcore.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.IWebLayout;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;

/**
 * 基础Activity
 */

public class BaseWebActivity extends AppCompatActivity implements WebConnector{

    /**
     * Stays null until the fragment calls initWebCustom, so onBackPressed checks for null before
     * using it.
     */
    protected AgentWeb mAgentWeb;

    public BaseWebFragment mWebFragment;

    public MiddlewareWebChromeBase mMiddlewareWebChrome;

    public MiddlewareWebClientBase mMiddlewareWebClient;

    public IWebLayout mWebLayout;

    public int mErrorLayout = R.layout.agentweb_error_page;

    public int mClickViewId = -1;

    public int mIndicatorColor = -1;

    public int mToolBarLayout = R.layout.toorbar_main;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // initView must run first: it creates or reuses mWebFragment, and initFragment adds it to
        // the container unless it was restored there already.
        initView();
        if (!mWebFragment.isAdded()) {
            initFragment();
        }
    }

    /**
     * Adds mWebFragment to fl_browser_content. onCreate skips this when the fragment was restored
     * there, which keeps a single instance in the container.
     */
    public void initFragment(){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_browser_content,mWebFragment);
        transaction.commit();
    }

    public void initView(){
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_browser_content);
        // After a configuration change the fragment manager re-creates the fragment, so it is
        // reused here. Otherwise the intent extras become its arguments (url, load_type, title,
        // web_custom_bean).
        mWebFragment= restored instanceof BaseWebFragment ? (BaseWebFragment) restored : BaseWebFragment.newInstance(getIntent().getExtras());
        mWebFragment.mMiddlewareWebChrome=getMiddlewareWebChrome();
        mWebFragment.mMiddlewareWebClient=getMiddlewareWebClient();
        mWebFragment.mErrorLayout=getErrorLayout();
        mWebFragment.mClickViewId=getClickViewId();
        mWebFragment.mIndicatorColor=getIndicatorColor();
        mWebFragment.mToolBarLayout=getToolBarLayout();
        mWebFragment.mWebLayout=getWebLayout();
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
    public void initWebCustom(AgentWeb mAgentWeb) {
        this.mAgentWeb=mAgentWeb;
    }

    @Override
    public IWebLayout getWebLayout() {
        return mWebLayout;
    }

    /**
     * Empty here, so a non-default toolbar layout gets no setup unless a subclass overrides this.
     */
    @Override
    public void initToolBarLayout(View mToolBarlayout) {

    }

    /**
     * Goes back in the WebView's history when it can. The activity closes only when there is no
     * history or the AgentWeb is not ready yet.
     */
    @Override
    public void onBackPressed() {
        if(mAgentWeb!=null && mAgentWeb.getWebCreator()!=null && mAgentWeb.getWebCreator().getWebView()!=null && mAgentWeb.getWebCreator().getWebView().canGoBack()){
            mAgentWeb.getWebCreator().getWebView().goBack();
        }else {
            super.onBackPressed();
        }
    }
}
