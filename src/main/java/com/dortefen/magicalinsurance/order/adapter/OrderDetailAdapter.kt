/*
 * Renders order-detail rows: each has a title, a value and a nested list of title/value pairs
 * shown by OrderTitleValueAdapter. convert binds a row, chooses by adapter position whether it can
 * collapse, fills the nested list, then calls setDivider. Rows 1 and 2 start collapsed and toggle
 * through setHolderContentVisible when their arrow or value is tapped, while all other rows always
 * show their nested list. The toggle reads the tapped row's current visibility, so no per-row
 * state is kept.
 */
package com.dortefen.magicalinsurance.order.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder
import com.dortefen.magicalinsurance.order.R
import com.dortefen.magicalinsurance.order.bean.response.OrderDetailListResponse
import com.dortefen.wmda.autobury.WmdaAgent

/**
 * 说明: 保单详情
 *
 */
class OrderDetailAdapter : BaseQuickAdapter<OrderDetailListResponse, OrderDetailAdapter.Holder>(R.layout.recycle_item_order_detail) {

    /**
     * One flag shared by every row; it is set from the tapped row before each toggle, and true means
     * the nested list is shown.
     */
    private var isHide = true
    override fun convert(holder: Holder?, orderDetail: OrderDetailListResponse?) {
        holder?.setText(R.id.tv_order_detail_title, orderDetail?.title)
        holder?.valueTv?.text = orderDetail?.value
        // Collapsing depends only on position, so each rebind of rows 1 and 2 hides their list
        // again.
        if (holder?.adapterPosition == 1 || holder?.adapterPosition == 2) {
            holder.hideImg.visibility = View.VISIBLE
            holder.mList.visibility = View.GONE

            holder.hideImg.setOnClickListener {
                WmdaAgent.onViewClick(it)
                setHolderContentVisible(holder)
            }
            holder.valueTv.setOnClickListener {
                WmdaAgent.onViewClick(it)
                setHolderContentVisible(holder)
            }
        } else {
            holder?.hideImg?.visibility = View.GONE
            holder?.mList?.visibility = View.VISIBLE
            // Listeners are cleared because holders are recycled; a holder last bound at position
            // 1 or 2 would otherwise keep toggling here.
            holder?.hideImg?.setOnClickListener(null)
            holder?.valueTv?.setOnClickListener(null)
        }
        // The nested adapter and layout manager are created once per holder and reused on rebinds;
        // only the data is swapped below.
        if (holder?.mListAdapter == null) {
            holder?.mListAdapter = OrderTitleValueAdapter()
            holder?.mList?.layoutManager = LinearLayoutManager(mContext)
            holder?.mList?.adapter = holder?.mListAdapter
        }

        holder?.mListAdapter?.setNewData(orderDetail?.list)
        setDivider(holder)
    }

    private fun setHolderContentVisible(holder: Holder) {
        // Example: a list that is currently GONE gives isHide true, so the list is shown and the
        // arrow points up; a second tap flips both back.
        isHide = holder.mList.visibility != View.VISIBLE
        when (isHide) {
            true -> {
                holder.mList.visibility = View.VISIBLE
                holder.hideImg.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_up_white))
            }
            false -> {
                holder.hideImg.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_down_white))
                holder.mList.visibility = View.GONE
            }
        }
    }

    private fun setDivider(holder: Holder?) {
        if (holder != null) {
            holder.itemView.findViewById<View>(R.id.v_order_detail_divider_person_info).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.v_order_detail_divider).visibility = View.GONE
            // Both dividers are hidden first so a recycled view keeps neither. Position 1 is
            // matched before the last-row case, so in a two-row list it still gets the person-info
            // divider.
            when (holder.adapterPosition) {
                1 -> {
                    holder.itemView.findViewById<View>(R.id.v_order_detail_divider_person_info).visibility = View.VISIBLE
                }
                data.size - 1 -> {
                }
                else -> {
                    holder.itemView.findViewById<View>(R.id.v_order_detail_divider).visibility = View.VISIBLE
                }
            }
        }
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        internal val hideImg = itemView.findViewById<ImageView>(R.id.iv_order_detail_show_or_hide_information)
        internal val valueTv = itemView.findViewById<TextView>(R.id.tv_order_detail_value)
        internal var mListAdapter: OrderTitleValueAdapter? = null
        internal val mList = itemView.findViewById<RecyclerView>(R.id.recycler_order_detail_info)
    }
}
