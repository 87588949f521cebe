/*
 * Binds each service entry to a list item, showing its headline and loading its icon from the
 * entry's URL with Glide. Holder finds the icon view once, when it is created, and convert reuses
 * that reference on every bind.
 */
package com.dortefen.magicalinsurance.mine.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder;
import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.mine.bean.MyServiceBean;

/**
 * The custom Holder type is named here so that convert receives a Holder and can reach its cached
 * icon view.
 */
public class MyServiceAdapter extends BaseQuickAdapter<MyServiceBean, MyServiceAdapter.Holder> {
    public MyServiceAdapter() {
        super(R.layout.mine_homepage_recycle_item_my_service);
    }

    @Override
    protected void convert(Holder holder, MyServiceBean myServiceBean) {
        holder.setText(R.id.tv_mine_my_service_text, myServiceBean.getHeadline());

        Glide.with(mContext)
                .load(myServiceBean.getIconUrl())
                .into(holder.mIcon);
    }

    static class Holder extends BaseViewHolder {
        private ImageView mIcon;

        public Holder(View view) {
            super(view);

            mIcon = view.findViewById(R.id.iv_mine_my_service_picture);
        }
    }
}
