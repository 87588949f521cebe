/*
 * Displays the detail screen for one revenue or expense record. It reads an id and a type from the
 * launching Intent, asks the presenter to load the record, and fills the header texts when the
 * presenter calls back one of the four show methods. Each show method hands the bean to a top
 * section, an optional progress timeline and a bottom section, then appends them to mLlParent in
 * that order. The presenter is created in initData and used in initView, so initData must run
 * first. A load failure is shown only as a short toast.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.activity.revAndExpDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.cashwithdrawal.R;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.RevAndExpDetailBean;
import com.dortefen.magicalinsurance.cashwithdrawal.presenter.RevAndExpDetailPresenter;
import com.dortefen.magicalinsurance.cashwithdrawal.view.RevAndExpDetailView;

import java.util.ArrayList;

/**
 * 类名：佣金、现金提现、红包、产品邀请的明细 （进度详情）
 * <p>
 * 左侧顶部 = mTvStatus 显示的状态文字
 * 右侧顶部 = 金额（总金额） ，mTvAmt；
 * 右侧部中下 = 内容描述 ，mTvContent；
 */
public class RevAndExpDetailActivity extends BaseActivity implements RevAndExpDetailView {


    /**
     * Created in initData with this activity as its view; it reports results through the
     * RevAndExpDetailView callbacks below.
     */
    private RevAndExpDetailPresenter mPresenter;

    private LinearLayout mTitleImgBack;
    private TextView mTvStatus;
    private TextView mTvAmt;
    private TextView mTvContent;
    private TextView mTitleText;
    private LinearLayout mLlParent;
    /**
     * Created once in initView but attached to mLlParent only inside a show method, so which
     * sections appear depends on the callback the presenter chooses.
     */
    private ViewDatailTop mViewDatailTop;

    private ViewDetailBottom mViewDetailBottom;

    private ViewProgress mViewProgress;
    /**
     * 跳转传入的id
     */
    private long mId;
    /**
     * 不同的type ,调用现金提现，佣金的不同数据
     */
    private int mType;

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Missing extras fall back to 0 for both id and type, and both values go unchanged to the
        // presenter.
        mId = intent.getLongExtra("id", 0L);
        mType = intent.getIntExtra("type", 0);
        mPresenter = new RevAndExpDetailPresenter(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_rev_and_exp_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        mTitleImgBack = (LinearLayout) findViewById(R.id.title_img_back);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvAmt = (TextView) findViewById(R.id.tv_amt);
        mTvContent = (TextView) findViewById(R.id.tv_content);

        mLlParent = (LinearLayout) findViewById(R.id.ll_parent);

        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText("明细详情");

        ViewHelper.click(this, mTitleImgBack);

        mViewDatailTop = new ViewDatailTop(this);
        mViewDetailBottom = new ViewDetailBottom(this);
        mViewProgress = new ViewProgress(this);

        // The load starts only after the header views and all three section objects exist, because
        // the callbacks write into them.
        mPresenter.getDetailData(mId, mType);


    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void onWidgetClick(View view) {
        if (view == null) {
            return;
        }
        // Only the back button is registered through ViewHelper.click, so it is the only view
        // handled here.
        if (view == mTitleImgBack) {
            finish();
        }
    }


    public void setInfoTitle(RevAndExpDetailBean responseVo) {

    }

    /**
     * 展示现金提现的数据
     */
    @Override
    public void showCashWithdrawal(RevAndExpDetailBean responseVo) {
        String status = "";
        if (responseVo == null) {
            return;
        }

        mTvAmt.setText(responseVo.getAmount());
        String accountSource = responseVo.getCardNo();
        // Keeps the last four characters of the card number, e.g. "12345678" gives "5678"; the
        // number needs at least four characters.
        String lastFour = accountSource.substring(accountSource.length() - 4, accountSource.length());
        mTvContent.setText(responseVo.getContent() + "(" + lastFour + ")");
        mViewDatailTop.initData(responseVo);
        mViewDatailTop.setCashWithdrawal();


        // Here the timeline is always attached, even for an empty list, in which case
        // ViewProgress.initData adds no rows and the container stays empty.
        mViewProgress.initData(responseVo.getProgress());

        mViewDetailBottom.initData(responseVo);
        // Passing true fills the bank row of the bottom section; only this cash withdrawal path
        // passes true.
        mViewDetailBottom.setViewDispaly(true);

        mLlParent.addView(mViewDatailTop);
        mLlParent.addView(mViewProgress);
        mLlParent.addView(mViewDetailBottom);

        status = responseVo.getBrokerageStateName();
        mTvStatus.setText(status);
    }

    /**
     * 展示佣金的数据
     */
    @Override
    public void showCommission(RevAndExpDetailBean responseVo) {
        String status = "";
        mTvAmt.setText(responseVo.getAmount());
        mTvContent.setText(responseVo.getContent());

        mViewDatailTop.initData(responseVo);
        mViewDatailTop.setCommission();

        mViewDetailBottom.initData(responseVo);
        mViewDetailBottom.setViewDispaly(false);

        mLlParent.addView(mViewDatailTop);
        // Unlike the cash withdrawal path, the timeline is attached only when there is at least
        // one entry, so otherwise the bottom section follows the top one directly.
        ArrayList<RevAndExpDetailBean.ProgressBean> progress = responseVo.getProgress();
        // add进度条数据
        if (progress != null && progress.size() > 0) {
            mViewProgress.initData(progress);
            mLlParent.addView(mViewProgress);
        }
        // Added after the optional timeline so the bottom section always stays last.
        mLlParent.addView(mViewDetailBottom);

        status = responseVo.getBrokerageStateName();
        mTvStatus.setText(status);

    }

    @Override
    public void showInvitation(RevAndExpDetailBean responseVo) {
        String status = "";
        mTvAmt.setText(responseVo.getAmount());
        mTvContent.setText(responseVo.getContent());

        mViewDatailTop.initData(responseVo);
        mViewDatailTop.setInvitation();

        mViewDetailBottom.initData(responseVo);
        mViewDetailBottom.setViewDispaly(false);

        mLlParent.addView(mViewDatailTop);
        // Same conditional timeline as in showCommission, so an empty or null list skips it.
        ArrayList<RevAndExpDetailBean.ProgressBean> progress = responseVo.getProgress();
        // add进度条数据
        if (progress != null && progress.size() > 0) {
            mViewProgress.initData(progress);
            mLlParent.addView(mViewProgress);
        }
        mLlParent.addView(mViewDetailBottom);

        status = responseVo.getBrokerageStateName();
        mTvStatus.setText(status);
    }

    /**
     * 红包没有状态
     */
    @Override
    public void showRed(RevAndExpDetailBean responseVo) {
        // This path attaches only the bottom section, with no top section and no timeline.
        mTvAmt.setText(responseVo.getAmount());
        mTvContent.setText(responseVo.getContent());

        mViewDetailBottom.initData(responseVo);
        mViewDetailBottom.setViewDispaly(false);

        mLlParent.addView(mViewDetailBottom);
        // 隐藏状态
        mTvStatus.setVisibility(View.GONE);
    }


    @Override
    public void getDetailDataFailed(String errorMessage) {
        // Only the message is shown; no sections are attached, so the body stays empty.
        CToast.showShort(errorMessage);
    }
}
