/*
 * Withdrawal home screen, reachable through the ARouter path /cashwithdrawal/index.
 * CashWithdrawalPresenter fetches the balance summary, and the result arrives in
 * getCashWithdrawalSuccess or getCashWithdrawalFailed, which switch the EmptyView between content
 * and retry. Those callbacks cache the withdrawable amount, the remaining and free withdrawal
 * counts, and the setting flag in fields that onWidgetClick later reads to decide what the
 * withdraw button does. The data is fetched again on every onResume and whenever a
 * WithdrawalResultBean arrives on RxBus, so the figures stay current after a withdrawal.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dortefen.financia.cheetahcore.dialog.customdialog.CustomDialog;
import com.dortefen.financia.cheetahcore.emptyviewlib.EmptyView;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.cashwithdrawal.R;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.CashWithdrawalBean;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.WithdrawalResultBean;
import com.dortefen.magicalinsurance.cashwithdrawal.presenter.CashWithdrawalPresenter;
import com.dortefen.magicalinsurance.cashwithdrawal.view.CashWithdrawalView;
import com.dortefen.magicalinsurance.res_lib.widget.ButtonSpan;
import com.dortefen.wmda.autobury.WmdaAgent;

@Route(path = "/cashwithdrawal/index")
public class CashWithdrawalIndexActivity extends BaseActivity implements CashWithdrawalView, EmptyView.OnRetryClickListener {

    private LinearLayout mTitleImgBack;
    private TextView mTitleRightBut;
    private TextView mTvWithdrawalAmt;//提现金额
    private TextView mBtnWithdrawal;//提现
    private TextView mTvProcessingAmt;//在途收益
    private TextView mTvBalanceAmt;//余额
    private TextView mTvCountFee;//提现收费说明
    /**
     * These amounts are kept as the strings from CashWithdrawalBean. mCashOut is parsed with
     * Double.valueOf both when the button is styled and when it is tapped.
     */
    private String mAmount = "";
    private String mCashOut = "";//可提现余额
    private String mSettling = "";
    private CashWithdrawalPresenter mPresenter;
    /**
     * When true, tapping withdraw only opens the rule dialog, and the minimum-amount and
     * remaining-count checks are skipped.
     */
    private boolean mIsSetting;
    private LinearLayout mLlRule;
    /**
     * Free and remaining withdrawal counts from the last response. They are passed on to
     * WithdrawalActionActivity and fill the fee text.
     */
    private int mFreeNum;
    private int mRemainNum;
    private EmptyView mEmptyView;


    @Override
    public void initData(Bundle arguments) {
        // Registering with RxBus lets update() receive WithdrawalResultBean events. It is paired
        // with unregister in onDestroy.
        RxBus.get().register(this);
        mPresenter = new CashWithdrawalPresenter(this);
        mPresenter.getCashWithdrawalData();

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_cash_withdrawal;
    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        BarUtils.setCurrentStatus(this, ContextCompat.getColor(this, R.color.white));
        BarUtils.setStatusTextColor(this, true);
        mTitleImgBack = (LinearLayout) findViewById(R.id.title_img_back);
        mTitleRightBut = (TextView) findViewById(R.id.title_right_but);
        mTvWithdrawalAmt = (TextView) findViewById(R.id.tv_withdrawal_amt);
        mBtnWithdrawal = (TextView) findViewById(R.id.btn_withdrawal);
        mTvProcessingAmt = (TextView) findViewById(R.id.tv_processing_amt);
        mTvBalanceAmt = (TextView) findViewById(R.id.tv_balance_amt);
        mTvCountFee = (TextView) findViewById(R.id.tv_count_fee);
        mLlRule = (LinearLayout) findViewById(R.id.ll_rule);
        mTitleRightBut.setText("明细");
        mTitleRightBut.setTextSize(15);
        mTitleRightBut.setVisibility(View.VISIBLE);

        // EmptyView wraps ll_root and starts in the loading state. It stays there until a
        // presenter callback calls showContent or showRetry.
        mEmptyView = EmptyView.inject((View) findViewById(R.id.ll_root));
        mEmptyView.setRetryResource(R.layout.layout_empty_network_error);
        mEmptyView.setOnRetryClickListener(this);
        mEmptyView.showLoading();

        ViewHelper.click(this, mTitleImgBack);
        ViewHelper.click(this, mTitleRightBut);
        ViewHelper.click(this, mBtnWithdrawal);
        ViewHelper.click(this, mLlRule);

    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void onWidgetClick(View view) {
        if (FastClickHelper.isFastClick()) {
            return;
        }
        if (view == null) {
            return;
        }
        if (view == mTitleImgBack) {
            finish();
        }else if (view == mTitleRightBut){
            // Opens RevAndExpListActivity through its route without passing params, so that
            // screen's param stays null and its first tab is shown.
            ARouter.getInstance().build("/cashwithdrawal/devAndExpList").navigation();
        }else if (view == mBtnWithdrawal){
            if (mIsSetting) {
                showSettingDialog();
            } else {
                // The withdraw button is enabled only when the amount is at least 10.0 and the
                // remaining count is non-zero. For example, a cash-out of "9.50" returns here, and
                // so does a remaining count of 0. These are the same two conditions
                // getCashWithdrawalSuccess uses to grey the button out.
                if (Double.valueOf(mCashOut) < 10.0) {
                    return;
                }
                if (mRemainNum == 0) {
                    return;
                }
                WithdrawalActionActivity.show(this, mCashOut, mRemainNum, mFreeNum);
            }
        }else if (view == mLlRule){
            startActivity(new Intent(this, WithDrawalRuleActivity.class));
        }
    }

    private void showSettingDialog() {
        // The appended link text "查看提现规则 >" is six characters, a space and ">", eight characters
        // in all. That is why the span below starts at length() - 8 and covers exactly this
        // suffix.
        String ruleText = getResources().getString(R.string.withdrawal_result) + "查看提现规则 >";
        SpannableString ss = new SpannableString(ruleText);
        ButtonSpan buttonSpan = new ButtonSpan(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                startActivity(new Intent(CashWithdrawalIndexActivity.this, WithDrawalRuleActivity.class));
            }
        }, R.color.color_FAA732);
        // ButtonSpan makes the suffix tappable and opens the rule screen. setMovementMethod below
        // is required, because without LinkMovementMethod the TextView would not pass taps to the
        // span.
        ss.setSpan(buttonSpan, ruleText.length() - 8, ruleText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        View inflate = View.inflate(this,R.layout.view_cash_dialog,null);
        TextView tv_msg = (TextView) inflate.findViewById(R.id.tv_msg);
        TextView tv_ok = (TextView) inflate.findViewById(R.id.tv_ok);
        tv_msg.setText(ss);
        tv_msg.setMovementMethod(LinkMovementMethod.getInstance());
        // The dialog uses the custom view_cash_dialog layout. Its tv_ok button only dismisses the
        // dialog.
        CustomDialog dialog = CustomDialog.newCustomDialog(this).view(inflate)
                .build();
        dialog.addViewOnclick(R.id.tv_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                dialog.dismiss();
            }
        });
        dialog.show(this);

    }

    @Override
    public void getCashWithdrawalSuccess(CashWithdrawalBean data) {
        // A null bean is treated like a failure: the retry layout is shown and no fields are
        // updated.
        if (data == null) {
            mEmptyView.showRetry();
            return;
        } else {
            mEmptyView.showContent();
        }
        mAmount = data.getAmount();
        mCashOut = data.getCashOut();
        mFreeNum = data.getFreeNum();
        mRemainNum = data.getRemainNum();
        mSettling = data.getSettling();
        mTvWithdrawalAmt.setText(mCashOut);
        mTvProcessingAmt.setText(mSettling);
        mTvBalanceAmt.setText(mAmount);
        // The flag is stored last and read by onWidgetClick on the next tap of withdraw.
        mIsSetting = data.isSetting();

        // withdrawal_count is formatted with the remaining count first and the free count second,
        // then rendered as HTML.
        mTvCountFee.setText(Html.fromHtml(getResources().getString(R.string.withdrawal_count, mRemainNum, mFreeNum)));
        // The styling mirrors the click guard in onWidgetClick. Below 10.0 or with no remaining
        // count, the button gets the dimmed background and faded text. Otherwise it gets the white
        // background with green text.
        if (Double.valueOf(mCashOut) < 10.0 || mRemainNum == 0) {
            mBtnWithdrawal.setBackground(getResources().getDrawable(R.drawable.btn_rd18_16000000));
            mBtnWithdrawal.setTextColor(getResources().getColor(R.color.color_64ffffff));
        } else {
            mBtnWithdrawal.setBackground(getResources().getDrawable(R.drawable.btn_rd18_ffffff));
            mBtnWithdrawal.setTextColor(getResources().getColor(R.color.color_2ACA70));
        }

    }

    @Override
    public void getCashWithdrawalFailed(String msg) {
        mEmptyView.showRetry();
        CToast.showShort(msg);

    }

    /**
     * Runs on the main thread when a WithdrawalResultBean is posted, and refetches the summary so
     * balances reflect the withdrawal just made.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void update(WithdrawalResultBean bean) {
        mPresenter.getCashWithdrawalData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.getCashWithdrawalData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onRetryClick() {

    }
}
