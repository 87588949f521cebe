/*
 * Shows a paged, pull-to-refresh list of orders loaded through an OrderListPresenter, and
 * subclasses choose the query by implementing requestData. onResume, pull-to-refresh, load-more,
 * retry and onOrderOverdue all call requestData with pageIndex. The presenter answers through
 * onRequestSucceed or onRequestFailed, which close the refresh indicators, switch the EmptyView
 * between loading, empty, content and retry, and then replace or append adapter rows. pageIndex is
 * the shared state that ties each response to the page that was asked for. Row taps navigate to a
 * detail screen, and email requests from rows are passed on to the presenter.
 */
package com.dortefen.magicalinsurance.order.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder
import com.dortefen.financia.cheetahcore.emptyviewlib.EmptyView
import com.dortefen.financia.cheetahcore.kv.KV
import com.dortefen.financia.cheetahcore.refresh.SmartRefreshLayout
import com.dortefen.financia.cheetahcore.refresh.api.RefreshLayout
import com.dortefen.financia.cheetahcore.refresh.listener.OnLoadMoreListener
import com.dortefen.financia.cheetahcore.refresh.listener.OnRefreshListener
import com.dortefen.financia.cheetahcore.toastlib.CToast
import com.dortefen.financia.cheetahextension.base.BaseFragment
import com.dortefen.financia.cheetahextension.utils.ViewHelper
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper
import com.dortefen.magicalinsurance.biz_common.util.ListUtils
import com.dortefen.magicalinsurance.order.R
import com.dortefen.magicalinsurance.order.activity.OrderDetailActivity
import com.dortefen.magicalinsurance.order.adapter.OrderListAdapter
import com.dortefen.magicalinsurance.order.bean.OrderListBean
import com.dortefen.magicalinsurance.order.bean.response.OrderListResponse
import com.dortefen.magicalinsurance.order.presenter.OrderListPresenter
import com.dortefen.magicalinsurance.order.view.IOrderView

abstract class BaseOrderFragment : BaseFragment(), IOrderView,
        EmptyView.OnRetryClickListener, OrderListAdapter.OnOrderListListener {

    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mUserId: String
    private lateinit var mEmptyView: EmptyView
    private lateinit var mOrderList: RecyclerView
    /**
     * Set only in initData, so requestData in a subclass depends on initData having run first.
     */
    protected lateinit var mPresenter: OrderListPresenter
    private lateinit var mListAdapter: OrderListAdapter
    /**
     * Each response's rows are appended here; refresh and onOrderOverdue clear it, but onResume
     * does not.
     */
    private var mOrderCacheList: ArrayList<OrderListBean> = ArrayList()
    /**
     * 1-based page last requested; load-more raises it before the request, and an empty or failed
     * later page lowers it back.
     */
    private var pageIndex = 1

    override fun onResume() {
        super.onResume()
        // Every resume reloads from page 1, and the success path then replaces the adapter rows
        // through setNewData.
        pageIndex = 1
        requestData(pageIndex)
    }

    override fun bindLayout(): Int {
        return R.layout.order_fragment_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = OrderListPresenter(this)
        mUserId = KV.getInstance("user_info").getString("user_id")
    }

    override fun doBusiness() {

    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        mOrderList = ViewHelper.f(view, R.id.recycler_order_all_list)
        mRefreshLayout = ViewHelper.f(view, R.id.rf_order_all)
        mRefreshLayout.setEnableLoadMore(true)
        mRefreshLayout.setOnRefreshListener(mRefreshListener)
        mRefreshLayout.setOnLoadMoreListener(mLoadMoreListener)
        mListAdapter = OrderListAdapter(mActivity)
        mListAdapter.setOnItemClickListener { _, _, position ->
            if (FastClickHelper.isFastClick()) {
                return@setOnItemClickListener
            }
            val bean: OrderListBean = mListAdapter.data[position]
            val orderId = bean.orderId
            // Rows with statusCode 1 go through the router with their h5DetailUrl; every other
            // code opens OrderDetailActivity with order_id.
            if (bean.statusCode == 1) {
                ARouter.getInstance().build("/order/detail_tobepay")
                        .withString("url", bean.h5DetailUrl).navigation()
            } else {
                val intent = Intent(mActivity, OrderDetailActivity::class.java)
                intent.putExtra("order_id", orderId)
                startActivity(intent)
            }
        }

        mOrderList.layoutManager = LinearLayoutManager(mActivity)
        mOrderList.adapter = mListAdapter
        mListAdapter.onOrderListListener = this

        // The EmptyView wraps the recycler and shows loading until the first response arrives.
        mEmptyView = EmptyView.inject(mOrderList)
        mEmptyView.setEmptyResource(R.layout.layout_empty_view)
        mEmptyView.setRetryResource(R.layout.layout_empty_network_error)
        mEmptyView.setEmptyTxt("暂无数据")
        mEmptyView.setOnRetryClickListener(this)
        mEmptyView.showLoading()
    }

    abstract fun requestData(pageIndex: Int)

    override fun onWidgetClick(view: View?) {

    }

    override fun onRequestSucceed(response: OrderListResponse) {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        // Load-more is re-enabled on every success and turned off again only for an empty first
        // page.
        mRefreshLayout.setEnableLoadMore(true)

        val list = response.list
        // For example, pageIndex 1 with an empty list shows the empty layout and disables
        // load-more, so the user can only pull to refresh.
        if (ListUtils.isEmpty(list) && pageIndex == 1) {
            mRefreshLayout.setEnableLoadMore(false)
            mEmptyView.showEmpty()
            return
        }

        mEmptyView.showContent()
        mOrderCacheList.addAll(list)

        // For example, if page 3 comes back empty, pageIndex drops to 2, a "no more data" toast
        // appears and the loaded rows stay as they are.
        if (ListUtils.isEmpty(list)) {
            pageIndex--
            CToast.showShort("已经全部加载完毕")
            return
        }
        // Page 1 replaces all adapter rows, which drops stale rows after a refresh; later pages
        // append.
        if (pageIndex == 1) {
            mListAdapter.setNewData(list)
        } else {
            mListAdapter.addData(list)
        }
    }

    override fun onRequestFailed() {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (pageIndex > 1) {
            // A failed later page keeps the loaded rows, and the next pull asks for the same page again.
            pageIndex--
        } else {
            // A failed first page switches to the network-error layout, whose retry click reaches
            // onRetryClick.
            mEmptyView.showRetry()
        }
        CToast.showShort(R.string.network_error_text)
    }

    override fun onRetryClick() {
        // Asks again for the current page, which after a failed first page is still 1.
        requestData(pageIndex)
    }

    override fun onSendEmail(holderEmail: String, orderId: String, policyUrl: String) {
        mPresenter.requestSendEmail(holderEmail, orderId, policyUrl)
    }

    override fun onOrderOverdue() {
        CToast.showShort("订单已过期")
        // Restarts from page 1 with an empty cache, so the reloaded list replaces the current
        // rows.
        pageIndex = 1
        mOrderCacheList.clear()
        requestData(pageIndex)
    }

    override fun onSendPolicyFailed() {
        CToast.showShort("发送失败")
    }

    override fun onSendPolicySucceed() {
        CToast.showShort("发送成功")
    }

    private val mLoadMoreListener: OnLoadMoreListener = OnLoadMoreListener {
        // Advanced before the request. An empty result or a failure undoes this step.
        pageIndex++
        requestData(pageIndex)
    }
    private val mRefreshListener: OnRefreshListener = OnRefreshListener {
        // Re-enabled because an earlier empty first page turned load-more off.
        mRefreshLayout.setEnableLoadMore(true)
        mOrderCacheList.clear()
        pageIndex = 1
        requestData(pageIndex)
    }

}
