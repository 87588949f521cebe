/*
 * Shows product-type options as selectable chips, styling each from its bean's checked flag:
 * checked beans get the btn_rd4_65db7f_3fd397 background with color_FFFFFF text, and unchecked
 * ones get btn_rd4_f6f6f6 with color_555555. The custom Holder finds the text view once when it is
 * created, so convert can reuse it on every bind.
 */
package com.dortefen.magicalinsurance.product.adapter;

import android.view.View;
import android.widget.TextView;

import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder;
import com.dortefen.magicalinsurance.product.R;
import com.dortefen.magicalinsurance.product.bean.ProductTypeBean;

public class ProductTypeListAdapter extends BaseQuickAdapter<ProductTypeBean, ProductTypeListAdapter.Holder> {

    public ProductTypeListAdapter() {
        super(R.layout.product_recycler_item_homepage_popwindow_product_type);
    }

    /**
     * @param holder 内置显示的控件
     * @param bean   产品类型对象
     */
    @Override
    protected void convert(Holder holder, ProductTypeBean bean) {
        // Both branches set the background and the text color, so a recycled holder never keeps
        // the style of the state it had before.
        if (bean.isChecked()) {
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.btn_rd4_65db7f_3fd397));
            holder.mProductTypeText.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
        } else {
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.btn_rd4_f6f6f6));
            holder.mProductTypeText.setTextColor(mContext.getResources().getColor(R.color.color_555555));
        }
        holder.mProductTypeText.setText(bean.getValue());
    }

    static class Holder extends BaseViewHolder {
        private TextView mProductTypeText;

        Holder(View itemView) {
            super(itemView);
            mProductTypeText = itemView.findViewById(R.id.tv_product_homepage_type_text);
        }
    }
}
