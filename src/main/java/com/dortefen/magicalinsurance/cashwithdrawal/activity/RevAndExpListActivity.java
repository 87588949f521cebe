/*
 * Income and expense detail screen, reachable through the ARouter path
 * /cashwithdrawal/devAndExpList. Four fragments (all, settlement, enrolled, withdrawn) are shown
 * in a ViewPager and linked to a MagicIndicator tab bar. The date range starts at the first day of
 * the month and runs to today. Picking a new range through SortManager pushes it to every fragment
 * via setDate. A summary bar of income and withdrawal totals is visible only on the first tab.
 * setAmtData caches the totals, and the page listener redisplays them whenever the first tab is
 * current.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.dortefen.financia.cheetahcommon.magicindicator.MagicIndicator;
import com.dortefen.financia.cheetahcommon.magicindicator.MagicIndicatorAdapterHelper;
import com.dortefen.financia.cheetahcommon.magicindicator.ViewPagerHelper;
import com.dortefen.financia.cheetahcommon.magicindicator.fastool.IFastNameApi;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.biz_common.util.DateUtil;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.cashwithdrawal.R;
import com.dortefen.magicalinsurance.cashwithdrawal.adapter.MyCommonNavigatorAdapter;
import com.dortefen.magicalinsurance.cashwithdrawal.adapter.RevAndExpPagerAdapter;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.RevAndExpBean;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.RevAndExpStatusBean;
import com.dortefen.magicalinsurance.cashwithdrawal.fragment.RevAndExpAllFragment;
import com.dortefen.magicalinsurance.cashwithdrawal.fragment.RevAndExpBaseFragment;
import com.dortefen.magicalinsurance.cashwithdrawal.fragment.RevAndExpEnrolledFragment;
import com.dortefen.magicalinsurance.cashwithdrawal.fragment.RevAndExpSettlementFragment;
import com.dortefen.magicalinsurance.cashwithdrawal.fragment.RevAndExpWithdrawaledFragment;
import com.dortefen.magicalinsurance.cashwithdrawal.manager.SortManager;
import com.dortefen.magicalinsurance.res_lib.bean.PushDevAndExpBean;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/cashwithdrawal/devAndExpList")
public class RevAndExpListActivity extends BaseActivity {


    private LinearLayout mTitleImgBack;
    private MagicIndicator mMagicIndicator;
    private TextView mTvTime;
    private ImageView mImgTime;
    private LinearLayout mLlTime;
    private ViewPager mViewPager;
    private RevAndExpPagerAdapter mAdapter;
    /**
     * Tab titles from RevAndExpStatusBean. The size of this list also sets how many offscreen
     * pages the ViewPager keeps.
     */
    List<IFastNameApi> list = new ArrayList<>();
    String mStartTime;
    String mEndTime;
    private RelativeLayout mRelAmt;
    private TextView mTvCash;
    private TextView mTvIncome;
    private TextView mTitleText;
    /**
     * Cached totals for the first tab, so the page listener can refill the summary bar after the
     * user swipes back to it.
     */
    private String mIncomeSumAmt;
    private String mWithdrawalSumAmt;
    /**
     * Filled by the ARouter injector from the "params" intent extra. It is package-private so the
     * injector in the same package can assign it.
     */
    @Autowired(name = "params")
    PushDevAndExpBean param;

    @Override
    public void initData(Bundle arguments) {
        // Injection must happen before doBusiness reads param to choose the starting tab.
        ARouter.getInstance().inject(this);
        RxBus.get().register(this);
        list = RevAndExpStatusBean.getStatus();
        mStartTime = DateUtil.getMonthStart();
        mEndTime = DateUtil.getToday();
        // The order of these fragments fixes the page indices: 0 all, 1 settlement, 2 enrolled, 3
        // withdrawn. Page 0 is the one whose totals appear in the summary bar.
        fragments.add(new RevAndExpAllFragment());
        fragments.add(new RevAndExpSettlementFragment());
        fragments.add(new RevAndExpEnrolledFragment());
        fragments.add(new RevAndExpWithdrawaledFragment());
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_rev_and_exp;
    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        BarUtils.setCurrentStatus(this, ContextCompat.getColor(this, R.color.white));
        BarUtils.setStatusTextColor(this, true);
        mTitleImgBack = (LinearLayout) findViewById(R.id.title_img_back);
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mImgTime = (ImageView) findViewById(R.id.img_time);
        mLlTime = (LinearLayout) findViewById(R.id.ll_time);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mRelAmt = (RelativeLayout) findViewById(R.id.rel_amount);
        mTvCash = (TextView) findViewById(R.id.tv_cash);
        mTvIncome = (TextView) findViewById(R.id.tv_income);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText("收支明细");
        mTitleText.setVisibility(View.VISIBLE);
        ViewHelper.click(this, mTitleImgBack);
        ViewHelper.click(this, mLlTime);

    }

    /**
     * This is a field initializer, so the list already exists before initData adds the fragments,
     * even though the declaration sits below initView.
     */
    private List<RevAndExpBaseFragment> fragments = new ArrayList<>();

    @Override
    public void doBusiness() {
        mAdapter = new RevAndExpPagerAdapter(getSupportFragmentManager());
        mAdapter.setList(fragments);
        mViewPager.setAdapter(mAdapter);
        // Keeping every page alive means each fragment stays attached while others are viewed, so
        // all of them can receive setDate updates.
        mViewPager.setOffscreenPageLimit(list.size());

        MyCommonNavigatorAdapter adapter = new MyCommonNavigatorAdapter(mViewPager);
        MagicIndicatorAdapterHelper.bind(this, mMagicIndicator, adapter);
        adapter.setList(list);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

        // On the first day of a month, start and end are the same date, and a single date is
        // shown. Otherwise the label reads "start至end".
        if (mStartTime .equals(mEndTime)){
            mTvTime.setText(mStartTime);
        }else{
            mTvTime.setText(mStartTime+"至"+mEndTime);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The check uses getCurrentItem rather than the scroll position. The bar is hidden
                // as soon as another page becomes current, and it is refilled from the cached
                // totals when page 0 is current again.
                if (mViewPager.getCurrentItem() != 0) {
                    mRelAmt.setVisibility(View.GONE);
                } else {
                    mRelAmt.setVisibility(View.VISIBLE);
                    mTvIncome.setText(mIncomeSumAmt + "元");
                    mTvCash.setText(mWithdrawalSumAmt + "元");
                }

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (param != null) {
            try {
                // brokerageState is used directly as a page index, so "2" opens the enrolled tab.
                // A non-numeric value throws NumberFormatException, which is caught, leaving the
                // pager on the first tab.
                int status = Integer.valueOf(param.getBrokerageState());
                mViewPager.setCurrentItem(status);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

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
        } else if (view == mLlTime) {
            // SortManager is given the current range and reports the chosen range through
            // request().
            new SortManager(mActivity, mLlTime, mStartTime, mEndTime, new SortManager.DateManagerInterface() {
                @Override
                public void request(String startTime, String endTime) {
                    mStartTime = startTime;
                    mEndTime = endTime;
                    // Unlike doBusiness, this label always uses the "start至end" form, even when
                    // both dates are equal.
                    mTvTime.setText(mStartTime + "至" + mEndTime);
                    RevAndExpBean bean = new RevAndExpBean();
                    bean.setStartTime(startTime);
                    bean.setEndTime(endTime);

                    // Every fragment is given the new range, not just the visible one.
                    for (int i = 0; i < fragments.size(); i++) {
                        fragments.get(i).setDate(mStartTime, mEndTime);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Only position 0 updates the totals. Other positions return after the bar has been hidden for
     * any non-first current page. For example, a call with position 0 while tab 2 is showing
     * stores the totals but keeps the bar hidden until tab 0 is current.
     */
    public void setAmtData(String total, String notSettle, int position) {
        if (mViewPager.getCurrentItem() != 0) {
            mRelAmt.setVisibility(View.GONE);
        }
        if (position != 0) {
            return;
        } else {
            mIncomeSumAmt = total;
            mWithdrawalSumAmt = notSettle;
            mRelAmt.setVisibility(mViewPager.getCurrentItem() == 0 ? View.VISIBLE : View.GONE);
            mTvIncome.setText(total + "元");
            mTvCash.setText(notSettle + "元");
        }
    }


}
