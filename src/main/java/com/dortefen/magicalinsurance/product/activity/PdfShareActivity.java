/*
 * Displays a shared document through the bundled asset page and lets the user share it, reached
 * through ARouter under "/product/pdfShare". onCreate injects params. initToolBarLayout copies the
 * share url, title, picture and description out of params, and initWebCustom appends that url to
 * the asset page address. So params must be injected before the toolbar setup, and the toolbar
 * setup must run before the page load, for url to be set. getWebLayout builds the layout holding
 * the share button. A tap on it opens a ShareDialog through DisplayUtil, and onActivityResult
 * passes results back to that same DisplayUtil.
 */
package com.dortefen.magicalinsurance.product.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IWebLayout;
import com.dortefen.financia.cheetahcore.browser.BaseWebActivity;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.utils.DensityUtil;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.product.R;
import com.dortefen.magicalinsurance.product.bean.H5ShareBean;
import com.dortefen.magicalinsurance.res_lib.widget.WebLayoutShare;
import com.dortefen.magicalinsurance.share.dialog.DialogViewClickListener;
import com.dortefen.magicalinsurance.share.dialog.ShareDialog;
import com.dortefen.magicalinsurance.share.shareutil.DisplayUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

@Route(path = "/product/pdfShare")
public class PdfShareActivity extends BaseWebActivity implements View.OnClickListener {
    private WebView mWebView;
    private ImageView mImgBack;
    private ImageView mImgFinish;
    private TextView mTvTitle;
    private RelativeLayout mRelTitleParent;
    private RelativeLayout mReleParent;
    private TextView mTvShare;
    // 外链h5页面显示
    public RelativeLayout mWebViewParent;
    private String url;
    private String title;
    private String picUrl;
    private String desc;
    TextView mBtnShare;
    private WebLayoutShare webLayout;
    /**
     * Created anew for each share dialog and kept so onActivityResult can forward to it; null
     * until the first share.
     */
    DisplayUtil instance;

    /**
     * Filled by the ARouter injector from the "params" extra; stays null when no
     * SerializationService is available.
     */
    @Autowired(name = "params")
    H5ShareBean params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the injector that sets params, which initToolBarLayout reads later.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initWebCustom(AgentWeb mAgentWeb) {
        BarUtils.setCurrentStatus(this, ContextCompat.getColor(this, R.color.white));
        BarUtils.setStatusTextColor(this, true);
        this.mAgentWeb = mAgentWeb;
        mWebView = mAgentWeb.getWebCreator().getWebView();
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // These let the local asset page, itself a file URL, load content from other files and
        // from other origins.
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        // 加载本地H5页面
        String pdfUrl = "file:///android_asset/index.html?" + url;
        mWebView.loadUrl(pdfUrl);
    }


    @Override
    public int getToolBarLayout() {
        return R.layout.view_browser_title;
    }

    @Override
    public void initToolBarLayout(View toolBar) {
        super.initToolBarLayout(toolBar);
        // Without params, url, title, picUrl and desc stay null, and a later share tap only shows
        // the missing-information toast.
        if(null != params){
            url = params.getShareUrl();
            title = params.getShareTitle();
            picUrl = params.getSharePic();
            desc = params.getShareDesc();
        }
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
        // The title is fixed text, not the shared document's title.
        mTvTitle.setText("文件详情");
        //修改颜色和隐藏
        mReleParent.setBackgroundColor(getResources().getColor(R.color.white));
        mRelTitleParent.setBackgroundColor(getResources().getColor(R.color.white));
        mImgBack.setImageDrawable(getResources().getDrawable(R.mipmap.ic_back));
        mTvTitle.setTextColor(getResources().getColor(R.color.color_000000));
        // The toolbar share text is hidden; sharing goes through mBtnShare from the web layout
        // instead.
        mTvShare.setVisibility(View.GONE);
        // 44 dp of top padding keeps the web content below the toolbar.
        mWebViewParent.setPadding(0, DensityUtil.dip2px(this,44), 0, 0);
    }

    @Override
    public IWebLayout getWebLayout() {
        webLayout = new WebLayoutShare(this);
        mWebViewParent = (RelativeLayout) webLayout.getLayout();
        mBtnShare = webLayout.getShareBtn();
        ViewHelper.click(this, mBtnShare);
        return webLayout;
    }

    @Override
    public void onClick(final View view) {
        WmdaAgent.onViewClick(view);
        // Taps that FastClickHelper judges too close to the previous one are dropped.
        if (FastClickHelper.isFastClick()) {
            return;
        }
        if (view == null) {
            return;
        }
        if (view == mImgBack) {
            finish();
        } else if (view == mImgFinish) {
            finish();
        } else if (view == mBtnShare) {
            // picUrl may be empty, but url, title and desc are all required.
            if (TextUtils.isEmpty(url)||TextUtils.isEmpty(title)||TextUtils.isEmpty(desc)) {
                CToast.showShort("缺少分享的信息");
            } else {
                showShareDialog(url,picUrl,title,desc);
            }
        }
    }

    private void showShareDialog(final String url, final String picUrl, final String title, final String desc) {
        instance = new DisplayUtil();
        final ShareDialog shareDialog = instance.getDialog(PdfShareActivity.this);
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
                // Uri.encode leaves letters, digits and the listed characters such as : / ? & = as
                // they are, so the url's scheme, path and query separators survive, while other
                // characters, for example a space, become percent escapes such as %20.
                instance.setData(PdfShareActivity.this, Uri.encode(url, "-![.:/,%?&=]"),desc,picUrl,title,R.drawable.ic_launch_logo,tag, false);
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Steps back through the WebView history when it has any, otherwise closes the activity.
        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.getWebCreator().getWebView().goBack();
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
}
