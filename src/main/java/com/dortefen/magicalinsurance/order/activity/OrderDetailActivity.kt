/*
 * Shows one order's status title, policy number, policy tip and a detail list. initData runs
 * ARouter injection to fill the routed fields, then asks OrderDetailPresenter for the order by id.
 * The presenter answers through onRequestInfoSucceed or onRequestInfoFailed, which write to the
 * views looked up in initView, so those views must exist before a response arrives. On success,
 * statusCode and statusDetailCode decide the title text and which of the three policy views show,
 * and mapList always goes to the list adapter.
 */
package com.dortefen.magicalinsurance.order.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dortefen.financia.cheetahcore.toastlib.CToast
import com.dortefen.financia.cheetahextension.base.BaseActivity
import com.dortefen.financia.cheetahextension.utils.ViewHelper
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper
import com.dortefen.magicalinsurance.order.R
import com.dortefen.magicalinsurance.order.adapter.OrderDetailAdapter
import com.dortefen.magicalinsurance.order.bean.OuterOrderDetailBean
import com.dortefen.magicalinsurance.order.bean.response.OrderDetailResponse
import com.dortefen.magicalinsurance.order.presenter.OrderDetailPresenter
import com.dortefen.magicalinsurance.order.view.OrderDetailView

/**
 * 订单详情页。
 */

@Route(path = "/order/detail")
class OrderDetailActivity : BaseActivity(), OrderDetailView {

    companion object {
        const val KEY_ORDER_ID = "order_id"
    }

    /**
     * Filled from the "order_id" extra by the generated injector, and used only when outerBean
     * carries no orderId.
     */
    @Autowired(name = KEY_ORDER_ID)
    @JvmField
    var mOrderId: String? = null

    /**
     * Parsed from the JSON "params" extra. It stays null if the extra is absent or no
     * SerializationService is registered.
     */
    @Autowired(name = "params")
    @JvmField
    var outerBean: OuterOrderDetailBean? = null

    private lateinit var mPresenter: OrderDetailPresenter
    private lateinit var mOrderTitle: TextView
    private lateinit var mPolicyTitle: TextView
    private lateinit var mPolicyId: TextView
    private lateinit var mPolicyTip: TextView
    private lateinit var mList: RecyclerView

    private lateinit var mListAdapter: OrderDetailAdapter

    override fun bindLayout(): Int {
        return R.layout.order_activity_detail
    }


    override fun initData(bundle: Bundle?) {
        // Must come before the fields are read, because injection is what copies mOrderId and
        // outerBean out of the intent.
        ARouter.getInstance().inject(this)
        // The bean's orderId wins: bean orderId "A" with extra "B" requests "A". If neither is
        // set, the !! below throws NullPointerException.
        val orderId: String? = outerBean?.orderId
        mPresenter = OrderDetailPresenter(this)
        // Fall back to the plain order id extra when no bean was passed
        mPresenter.requestOrderDetail((orderId ?: mOrderId)!!)
    }

    override fun initView(savedInstanceState: Bundle?, containerView: View?) {

        mOrderTitle = ViewHelper.f(containerView, R.id.tv_order_detail_status)
        mList = ViewHelper.f(containerView, R.id.recycle_order_detail)

        mListAdapter = OrderDetailAdapter()
        mList.layoutManager = LinearLayoutManager(this)
        mList.adapter = mListAdapter
        mPolicyTitle = ViewHelper.f(containerView, R.id.tv_order_detail_policy_id_title)
        mPolicyId = ViewHelper.f(containerView, R.id.tv_order_detail_policy_id_text)
        mPolicyTip = ViewHelper.f(containerView, R.id.tv_order_detail_subtitle_tip)
        ViewHelper.click(this, ViewHelper.f(containerView, R.id.iv_order_detail_arrow))
    }

    override fun onWidgetClick(v: View?) {
        // Taps that FastClickHelper reports as fast clicks are ignored before any view id is
        // checked.
        if (FastClickHelper.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.iv_order_detail_arrow -> {
                onBackPressed()
            }
        }
    }

    override fun doBusiness() {
    }

    override fun onRequestInfoSucceed(response: OrderDetailResponse) {
        // Only statusCode 2 with detail 5 appends the suffix, so status "X" shows "X(已退保)". Every
        // other pair shows status unchanged.
        if (response.statusCode == 2 && response.statusDetailCode == 5) {
            mOrderTitle.text = String.format("%s(已退保)", response.status)
        } else {
            mOrderTitle.text = response.status
        }
        if (response.statusCode == 1) {
            // Under statusCode 1, an empty or null policyId hides all three policy views, whatever
            // the detail code.
            if (TextUtils.isEmpty(response.policyId)) {
                mPolicyTitle.visibility = View.INVISIBLE
                mPolicyId.visibility = View.INVISIBLE
                mPolicyTip.visibility = View.INVISIBLE
            } else {
                // Detail codes 1, 2 and 3 also show statusDetail as the tip. Other codes show only
                // the title and policy id.
                if (response.statusDetailCode == 1 || response.statusDetailCode == 2 || response.statusDetailCode == 3) {
                    mPolicyTitle.visibility = View.VISIBLE
                    mPolicyTitle.text = response.policyTitle + ": "
                    mPolicyId.visibility = View.VISIBLE
                    mPolicyId.text = response.policyId
                    mPolicyTip.visibility = View.VISIBLE
                    mPolicyTip.text = response.statusDetail
                } else {
                    mPolicyTitle.visibility = View.VISIBLE
                    mPolicyTitle.text = response.policyTitle + ": "
                    mPolicyId.visibility = View.VISIBLE
                    mPolicyId.text = response.policyId
                    mPolicyTip.visibility = View.INVISIBLE
                }
            }
        } else if (response.statusCode == 2) {
            // Under statusCode 2 the tip is always hidden and the title shown. Detail 5 puts the
            // policy id under it, and any other detail reuses the title view for statusDetail and
            // hides the id.
            mPolicyTip.visibility = View.INVISIBLE
            mPolicyTitle.visibility = View.VISIBLE
            if (response.statusDetailCode == 5) {
                mPolicyTitle.text = response.policyTitle + ": "
                mPolicyId.text = response.policyId
                mPolicyId.visibility = View.VISIBLE
            } else {
                mPolicyTitle.text = response.statusDetail
                mPolicyId.visibility = View.INVISIBLE
            }
        } else {
            // Any statusCode other than 1 or 2 hides all three policy views.
            mPolicyTitle.visibility = View.INVISIBLE
            mPolicyId.visibility = View.INVISIBLE
            mPolicyTip.visibility = View.INVISIBLE
        }

        // The list is replaced on every successful response, whichever status branch ran above.
        mListAdapter.setNewData(response.mapList)
    }

    override fun onRequestInfoFailed(msg: String?) {
        // Failure only toasts the message, and the views keep whatever they showed before.
        CToast.showShort(msg)
    }


}
