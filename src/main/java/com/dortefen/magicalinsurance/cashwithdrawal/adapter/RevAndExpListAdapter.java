/*
 * Binds each income and expense row to its list item: name, state text, time and amount, a logo
 * loaded with Glide, and text colors picked from the row's numeric state. convert receives one
 * RevAndExpBean.BrokerageList and the holder to fill.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder;
import com.dortefen.magicalinsurance.cashwithdrawal.R;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.RevAndExpBean;

import java.util.List;

public class RevAndExpListAdapter extends BaseQuickAdapter<RevAndExpBean.BrokerageList, BaseViewHolder> {

    public RevAndExpListAdapter(int layoutResId, @Nullable List<RevAndExpBean.BrokerageList> data) {
        super(layoutResId, data);
    }

    public RevAndExpListAdapter(@Nullable List<RevAndExpBean.BrokerageList> data) {
        super(data);
    }

    public RevAndExpListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RevAndExpBean.BrokerageList item) {
        helper.setText(R.id.tv_name, item.getContent());
        helper.setText(R.id.tv_status, item.getBrokerageStateName());
        helper.setText(R.id.tv_time, item.getUpdateTime());
        // The amount is a String, so the currency character is appended as text: "12.50" shows as
        // "12.50元", and a null amount shows as "null元".
        helper.setText(R.id.tv_amt, item.getAmount() + "元");

        ImageView imageView = helper.getView(R.id.img_icon);
        String url = item.getLogoUrl();
        // TextUtils.isEmpty is true for both null and "", so a row without a logo gets the bundled
        // default image instead of a load from an empty URL.
        if ((TextUtils.isEmpty(url))) {
            Glide.with(mContext).load(R.mipmap.img_default).into(imageView);
        } else {
            Glide.with(mContext).load(item.getLogoUrl()).into(imageView);
        }
        int status = item.getBrokerageState();
        // States 3 and 8 show the name and amount in color_999999, and every other state uses
        // color_333333. A row whose state was never set holds 0, so it gets color_333333. Both
        // branches set the color because a reused holder may still carry the color from an earlier
        // row.
        if (status == 3 || status == 8) {
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.color_999999));
            helper.setTextColor(R.id.tv_amt, mContext.getResources().getColor(R.color.color_999999));
        } else {
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.color_333333));
            helper.setTextColor(R.id.tv_amt, mContext.getResources().getColor(R.color.color_333333));
        }
    }
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
    }
}
