/*
 * Lists orders by passing the fixed value "2" and pageIndex to the presenter.
 */
package com.dortefen.magicalinsurance.order.fragment

class OrderPendingHandleFragment : BaseOrderFragment() {
    override fun requestData(pageIndex: Int) {
        mPresenter.requestOrderData("2", pageIndex)
    }
}
