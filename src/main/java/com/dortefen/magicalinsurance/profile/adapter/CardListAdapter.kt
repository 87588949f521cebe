/*
 * Binds each CardBean into a bank card row, loading the bank logo and card background with Glide
 * and filling in the bank name, card type and masked card number. The base adapter inflates
 * profile_recycle_item_card_list and creates a Holder for each row view. It then calls convert
 * with that row's bean, so the five findViewById lookups run once per inflated view, not once per
 * bind.
 */
package com.dortefen.magicalinsurance.profile.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder
import com.dortefen.magicalinsurance.profile.R
import com.dortefen.magicalinsurance.profile.bean.CardBean

class CardListAdapter : BaseQuickAdapter<CardBean, CardListAdapter.Holder>(R.layout.profile_recycle_item_card_list) {
    /**
     * Every bean field is read through a safe call. The number keeps only its last four characters
     * behind four asterisks, so 6222021234567890 is shown as ****7890.
     */
    override fun convert(holder: Holder, card: CardBean?) {
        //银行Logo
        Glide.with(mContext)
            .load(card?.bankLogo)
            .placeholder(R.drawable.ic_bank_logo_default)
            .centerCrop()
            .into(holder.mCardLogo)

        //银行名称
        holder.mBankName.text = card?.bankName

        //银行卡类型
        holder.mCardType.text = card?.bankCardTypeName

        //银行卡尾号
        holder.mCardNumber.text = String.format("****%s", card?.bankCardNo?.substring(card.bankCardNo.length - 4))

        //银行卡背景
        Glide.with(mContext)
            .load(card?.backgroundUrl)
            .placeholder(R.drawable.ic_bank_card_place_holder)
            .fitCenter()
            .into(holder.mBackground)
    }

    class Holder(view: View) : BaseViewHolder(view) {
        internal val mBackground: ImageView = view.findViewById(R.id.iv_profile_card_background)
        internal val mCardLogo: ImageView = view.findViewById(R.id.iv_profile_bank_logo)
        internal val mBankName: TextView = view.findViewById(R.id.tv_profile_bank_name)
        internal val mCardType: TextView = view.findViewById(R.id.tv_profile_card_type)
        internal val mCardNumber: TextView = view.findViewById(R.id.tv_profile_card_number)
    }
}
