/*
 * Binds a list of entrance labels. Each item shows its text next to the same individual-order
 * drawable, whatever the label says. Holder finds the image view once, when it is created.
 */
package com.dortefen.magicalinsurance.mine.adapter;

import android.view.View;
import android.widget.ImageView;

import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder;
import com.dortefen.magicalinsurance.mine.R;

public class OrderEntranceAdapter extends BaseQuickAdapter<String, OrderEntranceAdapter.Holder> {

    public OrderEntranceAdapter() {
        super(R.layout.mine_homepage_recycle_item_order);
    }

    @Override
    protected void convert(Holder holder, String entranceText) {
        holder.setText(R.id.tv_mine_order_text, entranceText);

        // The drawable is the same for every row and is set again on each bind.
        holder.mEntranceImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_mine_individual_order));
    }

    static class Holder extends BaseViewHolder {
        private ImageView mEntranceImg;

        public Holder(View view) {
            super(view);

            mEntranceImg = view.findViewById(R.id.iv_mine_order_picture);
        }
    }
}
