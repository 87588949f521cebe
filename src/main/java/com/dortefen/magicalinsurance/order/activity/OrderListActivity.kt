/*
 * Shows a three-page order list: a ViewPager of order fragments under a MagicIndicator tab strip,
 * with a back bar on top. initData builds the tab titles and the fragment list, and initView then
 * wires them together. The fragments go to OrderListPagerAdapter and the titles to
 * OrderListNavigatorAdapter, and ViewPagerHelper ties indicator and pager so that a swipe moves
 * the tab and a tab tap moves the page. initView reads values that initData sets, including a
 * lateinit field, so initData must have run first.
 */
package com.dortefen.magicalinsurance.order.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.dortefen.financia.backbarviewlib.BackBarView
import com.dortefen.financia.cheetahcommon.magicindicator.MagicIndicator
import com.dortefen.financia.cheetahcommon.magicindicator.MagicIndicatorAdapterHelper
import com.dortefen.financia.cheetahcommon.magicindicator.ViewPagerHelper
import com.dortefen.financia.cheetahcommon.magicindicator.fastool.IFastNameApi
import com.dortefen.financia.cheetahextension.base.BaseActivity
import com.dortefen.magicalinsurance.biz_common.util.BarUtils
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper
import com.dortefen.magicalinsurance.order.R
import com.dortefen.magicalinsurance.order.adapter.OrderListNavigatorAdapter
import com.dortefen.magicalinsurance.order.adapter.OrderListPagerAdapter
import com.dortefen.magicalinsurance.order.bean.OrderListStatusBean
import com.dortefen.magicalinsurance.order.fragment.AllOrderFragment
import com.dortefen.magicalinsurance.order.fragment.BaseOrderFragment
import com.dortefen.magicalinsurance.order.fragment.OrderFinishedFragment
import com.dortefen.magicalinsurance.order.fragment.OrderPendingHandleFragment

/**
 * 主流程-保单页面
 *
 */

@Route(path = "/order/homepage")
class OrderListActivity : BaseActivity() {

    private lateinit var mTitleBar: BackBarView
    private lateinit var mViewPager: ViewPager
    private lateinit var mMagicIndicator: MagicIndicator
    /**
     * Set in initData; its order must match mFragments, since tab i labels page i.
     */
    private lateinit var mTabTitles: List<IFastNameApi>
    private lateinit var mPagerAdapter: OrderListPagerAdapter
    private val mFragments = mutableListOf<BaseOrderFragment>()

    /**
     * Status codes are strings, and their numeric order (all, finished, pending) is not the page
     * order used in initData.
     */
    companion object {
        //全部
        const val STATUS_ALL = "0"
        //已结束
        const val STATUS_FINISHED = "1"
        //待处理
        const val STATUS_PENDING_HANDLE = "2"
    }

    override fun bindLayout(): Int = R.layout.order_activity_order_list

    override fun initData(savedInstanceState: Bundle?) {
        mTabTitles = OrderListStatusBean.getStatus()
        // Page order is all, pending, finished, and the index here is the pager position.
        mFragments.apply {
            add(AllOrderFragment())
            add(OrderPendingHandleFragment())
            add(OrderFinishedFragment())
        }
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View?) {
        BarUtils.setCurrentStatus(this@OrderListActivity, ContextCompat.getColor(this@OrderListActivity, R.color.white))
        BarUtils.setStatusTextColor(this@OrderListActivity, true)
        mTitleBar = f(R.id.bv_order_title)
        // Back is ignored when FastClickHelper reports a rapid repeat tap, so a double tap does
        // not run onBackPressed twice.
        mTitleBar.setBackClickCallback(object : BackBarView.BackClickCallback {
            override fun onBackClick() {
                if (!FastClickHelper.isFastClick()) {
                    this@OrderListActivity.onBackPressed()
                }
            }
        })
        mViewPager = f(R.id.vp_order_view_pager)
        mMagicIndicator = f(R.id.order_list_indicator)
        mPagerAdapter = OrderListPagerAdapter(this@OrderListActivity.supportFragmentManager, mFragments)
        mViewPager.adapter = mPagerAdapter
        // The limit equals the tab count, so with three tabs every page stays within range of the
        // current one and no fragment view is torn down on a swipe.
        mViewPager.offscreenPageLimit = mTabTitles.size
        val commonNavigatorAdapter = OrderListNavigatorAdapter(mViewPager)
        MagicIndicatorAdapterHelper.bind(this, mMagicIndicator, commonNavigatorAdapter)
        commonNavigatorAdapter.setData(mTabTitles)
        ViewPagerHelper.bind(mMagicIndicator, mViewPager)
    }

    override fun doBusiness() {
    }

    override fun onWidgetClick(v: View?) {
    }
}
