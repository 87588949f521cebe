// Stand-in for com.just.agentweb.IWebLayout (AgentWeb library, not served by any registry):
// only what this project calls.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A caller's own layout for AgentWeb: getLayout is put into the page's parent, getWebView is
 * the WebView inside it that AgentWeb drives.
 */
public interface IWebLayout {

    ViewGroup getLayout();

    WebView getWebView();
}
