/*
 * Lists orders by passing the fixed value "1" and pageIndex to the presenter.
 */
package com.dortefen.magicalinsurance.order.fragment

class OrderFinishedFragment : BaseOrderFragment() {
    override fun requestData(pageIndex: Int) {
        mPresenter.requestOrderData("1", pageIndex)
    }
}
