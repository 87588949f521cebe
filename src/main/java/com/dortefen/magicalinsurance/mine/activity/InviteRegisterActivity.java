/*
 * Shows an invite page inside an AgentWeb-based browser activity, with its own toolbar, a modified
 * user agent and a JavaScript bridge registered as "android". When the page calls share with JSON,
 * the bridge parses it into an H5ShareBean, pairs its URL and picture with a fixed title and
 * description, and opens a share dialog on the UI thread. The back icon and the system back key
 * both step through web history before closing the activity. Activity results go to the
 * DisplayUtil behind the most recently shown dialog.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IWebLayout;
import com.dortefen.financia.cheetahcore.browser.BaseWebActivity;
import com.dortefen.financia.cheetahextension.utils.DensityUtil;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.mine.bean.H5ShareBean;
import com.dortefen.magicalinsurance.res_lib.widget.ObservableWebView;
import com.dortefen.magicalinsurance.res_lib.widget.WebLayout;
import com.dortefen.magicalinsurance.share.dialog.DialogViewClickListener;
import com.dortefen.magicalinsurance.share.dialog.ShareDialog;
import com.dortefen.magicalinsurance.share.shareutil.DisplayUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 描述：邀请注册
 **/

@Route(path = "/my/inviteRegister")
public class InviteRegisterActivity extends BaseWebActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private RelativeLayout mRelTitleParent;
    private RelativeLayout mReleParent;
    private ObservableWebView mWebView;
    private ImageView mImgBack;
    private ImageView mImgFinish;
    public LinearLayout mWebViewParent;
    private AgentWeb mAgentWeb;
    private TextView mTvShare;
    private ArrayList<String> titles = new ArrayList<>();
    private WebLayout webLayout;
    public int mStatusBarHeight;
    private String shareUrl;
    private String shareDesc;
    private String sharePic;
    private String shareTitle;

    /**
     * Keeps the AgentWeb for back navigation, sets a white status bar with dark text, appends a
     * fixed token to the existing user agent and exposes AndroidInterface to page scripts. It
     * relies on getWebLayout having already run, since that is where mWebViewParent is assigned.
     */
    @Override
    public void initWebCustom(AgentWeb mAgentWeb) {
        BarUtils.setCurrentStatus(this, ContextCompat.getColor(this, R.color.white));
        BarUtils.setStatusTextColor(this, true);
        this.mAgentWeb = mAgentWeb;
        // The cast only succeeds if the layout supplies an ObservableWebView.
        mWebView = (ObservableWebView) mAgentWeb.getWebCreator().getWebView();
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setUserAgentString(webSettings.getUserAgentString().concat("shenqibaoAPP"));
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());
        // Shifts the web content down by 44dp converted to pixels, for example 88px on a density-2
        // screen.
        mWebViewParent.setPadding(0, DensityUtil.dip2px(this, 44), 0, 0);
    }

    /**
     * Keeps the layout's root LinearLayout in mWebViewParent so that initWebCustom can pad it
     * later.
     */
    @Override
    public IWebLayout getWebLayout() {
        webLayout = new WebLayout(this);
        mWebViewParent = (LinearLayout) webLayout.getLayout();
        return webLayout;
    }

    @Override
    public int getToolBarLayout() {
        return R.layout.view_browser_title;
    }

    /**
     * Looks up the toolbar views, hides the finish and share controls, and sets a fixed title and
     * back icon. The back icon is passed to ViewHelper.click with this activity as the listener.
     */
    @Override
    public void initToolBarLayout(View toolBar) {
        super.initToolBarLayout(toolBar);
        mStatusBarHeight = DensityUtil.getStatusBarHeight(this);
        mImgBack = (ImageView) toolBar.findViewById(R.id.img_back);
        mImgFinish = (ImageView) toolBar.findViewById(R.id.img_finish);
        mTvTitle = (TextView) toolBar.findViewById(R.id.tv_title);
        mRelTitleParent = (RelativeLayout) toolBar.findViewById(R.id.rel_title_parent);
        mReleParent = (RelativeLayout) toolBar.findViewById(R.id.rel_parent);
        mImgFinish.setVisibility(View.GONE);
        mTvTitle.setText("邀请好友");
        mImgBack.setImageDrawable(getResources().getDrawable(R.mipmap.ic_back));
        mTvShare = (TextView) toolBar.findViewById(R.id.tv_share);
        mTvShare.setVisibility(View.GONE);
        ViewHelper.click(this, mImgBack);
    }

    /**
     * Page scripts call these methods through the object name registered in initWebCustom.
     */
    public class AndroidInterface {
        @JavascriptInterface
        public void setTitle(String title, Object object) {
            titles.add(title);
        }

        @JavascriptInterface
        public void share(String datas, Object index) {
            if (TextUtils.isEmpty(datas)) {
                return;
            }
            H5ShareBean h5ShareBean = new Gson().fromJson(datas, H5ShareBean.class);
            if (h5ShareBean == null) {
                return;
            }
            // Only the URL and picture come from the page. These fields are shared with the
            // Runnable below, so a later share call overwrites them.
            shareUrl = h5ShareBean.getShareUrl();
            shareDesc = "来神奇保做合伙人，一起完成小目标";
            sharePic = h5ShareBean.getSharePic();
            shareTitle = "加入神奇保，做合伙人";
            // Called on the WebView's bridge thread: the dialog is built on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShareDialog(shareUrl, sharePic, shareTitle, shareDesc);
                }
            });

        }


    }

    /**
     * The click is reported to WmdaAgent before the null check, and only the back icon is handled.
     */
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v == null) {
            return;
        }
        if (v == mImgBack) {
            if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                mAgentWeb.getWebCreator().getWebView().goBack();
                // After going back, an empty original URL closes the activity as well.
                if (TextUtils.isEmpty(mAgentWeb.getWebCreator().getWebView().getOriginalUrl())) {
                    finish();
                }
            } else {
                finish();
            }
            return;
        }
    }
    /**
     * Replaced on every dialog and null until the first one, which is why onActivityResult checks
     * it.
     */
    DisplayUtil instance;
    /**
     * Inserts a header TextView at index 0 with 15dp left and 30dp top margins. When a target is
     * picked, the share data and that index go to setData and the dialog is dismissed.
     */
    private void showShareDialog(String shareUrl, String sharePic, String shareTitle, String shareDesc) {
        instance = new DisplayUtil();
        final ShareDialog shareDialog = instance.getDialog(InviteRegisterActivity.this);
        final TextView textView = new TextView(this);
        textView.setText("分享到");
        textView.setTextColor(getResources().getColor(R.color.color_000000));
        textView.setTextSize(14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this,30),0,0);
        textView.setLayoutParams(params);
        textView.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        shareDialog.setView(textView, 0);
        shareDialog.setOnDialogViewClickListener(new DialogViewClickListener() {
            @Override
            public void onClick(int index) {
                // The index is the target the user picked in the dialog, and the launch logo
                // drawable is passed along with the share data.
                instance.setData(InviteRegisterActivity.this, shareUrl, shareDesc, sharePic, shareTitle, R.drawable.ic_launch_logo, index, false);
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    /**
     * Same rule as the back icon: go back while history exists and finish when it runs out or the
     * resulting original URL is empty.
     */
    @Override
    public void onBackPressed() {
        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.getWebCreator().getWebView().goBack();
            if (TextUtils.isEmpty(mAgentWeb.getWebCreator().getWebView().getOriginalUrl())) {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * super is not called, and results arriving before any dialog has been shown are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (instance == null) {
            return;
        }
        instance.onActivityResult(requestCode,resultCode,data);
    }
}
