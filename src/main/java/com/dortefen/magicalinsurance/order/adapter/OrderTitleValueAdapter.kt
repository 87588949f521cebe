/*
 * Fills each row of a title/value list from an OrderBean, putting its title and its value into the
 * row's two text views.
 */
package com.dortefen.magicalinsurance.order.adapter

import android.view.View
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder
import com.dortefen.magicalinsurance.order.R
import com.dortefen.magicalinsurance.order.bean.OrderBean

class OrderTitleValueAdapter : BaseQuickAdapter<OrderBean, OrderTitleValueAdapter.Holder>(R.layout.recycle_item_order_detail_title_value) {

    override fun convert(holder: Holder?, orderBean: OrderBean?) {
        // A null holder skips binding, while a null bean passes null text to both views.
        holder?.setText(R.id.tv_order_detail_item_title, orderBean?.title)
        holder?.setText(R.id.tv_order_detail_item_value, orderBean?.value)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView)
}
