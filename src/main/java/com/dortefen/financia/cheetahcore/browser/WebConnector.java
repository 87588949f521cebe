/*
 * Contract shared by the browser fragment and its host activity. The getters supply the
 * configuration read when the AgentWeb is built, and the two init callbacks hand over the finished
 * AgentWeb and any non-default toolbar view.
 */
package com.dortefen.financia.cheetahcore.browser;

import android.view.View;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.IWebLayout;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;

/**
 * WebView自定义接口
 */

public interface WebConnector {

    MiddlewareWebChromeBase getMiddlewareWebChrome();

    MiddlewareWebClientBase getMiddlewareWebClient();

    int getErrorLayout();

    int getClickViewId();

    int getIndicatorColor();

    int getToolBarLayout();

    IWebLayout getWebLayout();

    void initWebCustom(AgentWeb mAgentWeb);

    void initToolBarLayout(View mToolBarlayout);
}
