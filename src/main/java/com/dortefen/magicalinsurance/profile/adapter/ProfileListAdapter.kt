/*
 * Drives a fixed-order profile settings list whose items are only the right-hand texts. The left
 * label and the divider and arrow visibility come from the row's adapter position, not from the
 * data. convert sets the right text first and then calls setLeftText, so rows must be submitted in
 * the order of the POSITION constants for each label to match its value. The row at
 * POSITION_TO_SIGN also reads sign_status from the user_info key-value store to tint its right
 * text.
 */
package com.dortefen.magicalinsurance.profile.adapter

import android.view.View
import android.widget.TextView

import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder
import com.dortefen.financia.cheetahcore.kv.KV
import com.dortefen.magicalinsurance.profile.R

class ProfileListAdapter : BaseQuickAdapter<String, ProfileListAdapter.Holder>(R.layout.profile_recycle_item) {
    /**
     * Adapter positions of the rows. If the list has more than five items, this adapter sets no
     * left label for the extra rows.
     */
    companion object {
        const val POSITION_NICK_NAME = 0
        const val POSITION_UPDATE_PASSWORD = 1
        const val POSITION_TO_SIGN = 2
        const val POSITION_MY_CARD = 3
        const val POSITION_SIGN_PHONE_NUMBER = 4
    }

    override fun convert(holder: Holder, rightText: String?) {
        holder.setText(R.id.tv_mine_profile_right_text, rightText)
        setLeftText(holder)
    }

    private fun setLeftText(holder: Holder) {
        when (holder.adapterPosition) {
            POSITION_NICK_NAME -> holder.setText(R.id.tv_mine_profile_left_text, R.string.profile_nick_name)
            POSITION_UPDATE_PASSWORD -> {
                holder.setText(R.id.tv_mine_profile_left_text, R.string.profile_update_withdraw_password)
                holder.itemView.findViewById<View>(R.id.v_mine_profile_small_divider).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.v_mine_profile_large_divider).visibility = View.VISIBLE
            }
            POSITION_TO_SIGN -> {
                holder.setText(R.id.tv_mine_profile_left_text, R.string.profile_to_sign)
                setSignStatus(holder)
            }
            POSITION_MY_CARD -> {
                holder.setText(R.id.tv_mine_profile_left_text, R.string.profile_my_cards)
            }
            POSITION_SIGN_PHONE_NUMBER -> {
                holder.setText(R.id.tv_mine_profile_left_text, R.string.profile_register_phone_number)
                holder.itemView.findViewById<View>(R.id.v_mine_profile_small_divider).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.iv_mine_profile_arrow_gray).visibility = View.GONE
            }
        }
    }

    /**
     * Changes the right-text color only when the stored sign_status string equals "1". Any other
     * or absent value leaves the color from the layout in place.
     */
    private fun setSignStatus(holder: Holder) {
        if ("1" == KV.getInstance("user_info").getString("sign_status")) {
            holder.itemView.findViewById<TextView>(R.id.tv_mine_profile_right_text).setTextColor(mContext.resources.getColor(R.color.color_FF695B))
        }
    }

    class Holder(view: View) : BaseViewHolder(view)
}
