/*
 * Lists orders requested with status "0", one page per presenter call.
 */
package com.dortefen.magicalinsurance.order.fragment

class AllOrderFragment : BaseOrderFragment() {
    override fun requestData(pageIndex: Int) {
        mPresenter.requestOrderData("0", pageIndex)
    }
}
