/*
 * Abstract base for login web pages, built on a layout with a title bar, a loading view, a web
 * view and an error panel. Subclasses call loadPage with a URL and a title. loadPage loads the
 * page when the network is up and otherwise shows the error panel; the retry button reloads the
 * stored URL. webViewListener switches between the error panel and the web view on finish. It
 * takes the page's own title when none was given. In onCreate the page registers for login-success
 * and password-reset-success events, finishes itself on either one, and removes both registrations
 * in onDestroy.
 */
package com.dortefen.loginsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.internal.NoOpLoginEventListener;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.utils.StringUtils;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.loginsdk.webview.LoginWubaWebview;
import com.dortefen.loginsdk.webview.WebViewConfig;
import com.dortefen.wmda.autobury.WmdaAgent;

public abstract class LoginBaseWebActivity extends LoginBaseFragmentActivity implements View.OnClickListener {
    public static final String TITLE = "TITLE";
    
    public static final String URL = "URL";
    
    protected ImageButton backButton;
    
    protected TextView titleView;
    
    protected RequestLoadingView loadingView;
    
    protected LoginWubaWebview webView;

	/**
	 * Package-private; wired in initViews to reload the stored url.
	 */
	Button retryButton;
    
    protected String url;
    
    protected String title;
    
    private WebViewConfig webConfig;
    
    private RelativeLayout errorView;
    
    /**
     * Installed on the web view before each load by loadWebPage.
     */
    private LoginWubaWebview.WebCallback webViewListener = new LoginWubaWebview.WebCallback() {
        
        @Override
        public void onRequest(String url) {
            try {
                // Being offline shows the error panel but does not stop the URL from reaching
                // onUrlLoaded. Any exception from the subclass is printed and swallowed.
                if (!DeviceUtils.isNetworkAvailable(LoginBaseWebActivity.this)) {
                    errorView.setVisibility(View.VISIBLE);
                }
                
                onUrlLoaded(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onError() {
            // Other load errors leave the views unchanged here; onFinish decides the final state.
            if (!DeviceUtils.isNetworkAvailable(LoginBaseWebActivity.this)) {
                errorView.setVisibility(View.VISIBLE);
            }
        }
        
        @Override
        public void onFinish(boolean isNetError) {
            // Either a reported net error or being offline at finish time shows the error panel
            // and hides the web view; otherwise the reverse. The null checks matter because
            // onDestroy sets webView to null, and callbacks can still arrive after that.
            if (isNetError || !DeviceUtils.isNetworkAvailable(LoginBaseWebActivity.this)) {
                if (errorView != null)
                    errorView.setVisibility(View.VISIBLE);
                if (webView != null)
                    webView.setVisibility(View.GONE);
            } else {
                if (errorView != null)
                    errorView.setVisibility(View.GONE);
                if (webView != null)
                    webView.setVisibility(View.VISIBLE);
            }

			// The page title is used only when loadPage got no title, and setTitle still ignores
			// it if it is blank or starts with "http".
			if (StringUtils.isEmpty(title) && webView != null) {
                setTitle(webView.getTitle());
            }
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginsdk_account_dangerlogin_webview);
		initViews();
		// Both registrations are undone in onDestroy; keep the two places together when changing
		// either one.
		LoginCallbackDispatcher.addListener(loginListener);
		LoginClient.register(loginCallback);
	}

	private void initViews() {
		webConfig = WebViewConfig.getInstance();
		backButton = (ImageButton) findViewById(R.id.title_left_btn);
		backButton.setOnClickListener(this);
		loadingView = (RequestLoadingView) findViewById(R.id.loginsdk_request_loading);
		// A null listener is passed, so the loading view's button gets no action from this class.
		loadingView.setOnButClickListener(null);

		webView = (LoginWubaWebview) findViewById(R.id.loginsdk_webview);
		webView.setRequestLoadingView(loadingView);

		titleView = (TextView) findViewById(R.id.title);
		errorView = (RelativeLayout) findViewById(R.id.loginsdk_weberror);
		retryButton = (Button) findViewById(R.id.loginsdk_wb_retry);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the click, reloads the url stored by loadPage, then writes a
				// "nonetwork"/"reload" log entry.
				WmdaAgent.onViewClick(v);
				loadWebPage();
				LoginActionLog.writeClientLog(LoginBaseWebActivity.this, "nonetwork", "reload");
			}
		});

		// Gives the web view focus so that form fields in the page can take keyboard input.
		webView.requestFocus();
		webView.setFocusableInTouchMode(true);
		webView.setFocusable(true);
	}

    public void loadPage(String url, String title) {
        // url and title are stored before anything else, so a retry after going offline reloads
        // this same page.
        this.url = url;
        this.title = title;
        setTitle(title);
        
        if (DeviceUtils.isNetworkAvailable(this)) {
            loadWebPage();
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }
    
    private void loadWebPage() {
        // Posting to the UI thread lets loadPage be called from any thread. The guard is needed
        // because the runnable can run after onDestroy, when webView is already null.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                webView.setWebCallback(webViewListener);
                webView.loadUrl(url);
            }
            
        });
    }
    
    /**
     * url加载时回调
     */
    @Deprecated
    protected abstract void onUrlLoaded(String url) throws Exception;
    
    @Override
    protected void onResume() {
        super.onResume();

    }
    
    @Override
    protected void onPause() {
        super.onPause();

    }
    
    @Override
    protected void onStop() {
        super.onStop();

    }

	/*
     * (non-Javadoc)
     *
     * @see com.dortefen.loginsdk.activity.LoginBaseFragmentActivity#onDestroy()
     */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is detached from its parent before destroy, then set to null, which the
		// callback null checks rely on.
		if (webView != null) {
			ViewGroup group = (ViewGroup) webView.getParent();
			group.removeView(webView);
			webView.destroy();
			webView = null;
		}
        LoginCallbackDispatcher.removeListener(loginListener);
        LoginClient.unregister(loginCallback);
    }

	@Override
	public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        if (view.getId() == R.id.title_left_btn) {
            ActivityUtils.closeDialogAcitvityTrans(this);
            // The back button stores an empty PassportCommonBean as a web-page jump failure in
            // UserCenter before finishing.
            UserCenter.getUserInstance(this).setJumptoWebpageFail(new PassportCommonBean());
			finish();
		}
    }

    private void setTitle(String title) {
        // Blank titles and titles starting with "http" leave the current title text unchanged.
        if (!StringUtils.isBlank(title) && !title.startsWith("http")) {
            titleView.setText(title);
        }
    }

	/**
	 * 触摸时不收起软键盘
	 * */
	@Override
	protected void hideKeyboard() {
	}

	/**
	 * Only a successful type-0 callback closes the page; failures are ignored, and a page already
	 * finishing or destroyed is left alone.
	 */
	private NoOpLoginEventListener loginListener = new NoOpLoginEventListener() {
		@Override
		public void onCallbackType0(boolean isSuccess, String from, PassportCommonBean passportCommonBean) {
			super.onCallbackType0(isSuccess, from, passportCommonBean);
			if (isSuccess) {
				if ((isFinishing()) || (isDestroyed())) {
					return;
				}
				finish();
			}
		}
	};

	/**
	 * Same rule as loginListener, for a successful password reset.
	 */
	private SimpleLoginCallback loginCallback = new SimpleLoginCallback() {
		@Override
		public void onResetPasswordFinished(boolean isSuccess, String errorMsg) {
			super.onResetPasswordFinished(isSuccess, errorMsg);
			if (isSuccess) {
				if ((isFinishing()) || (isDestroyed())) {
					return;
				}
				finish();
			}
		}
	};

	public interface WebPageListener extends IPageAction {

		void onRetry();

		void onUrlRedirect(String url);

		void directLoadUrl(String url);
	}
}
