/*
 * Fills one row of a promotion-rate table that has two or three text columns, choosing the column
 * count from the layout id passed to the constructor; each row's data is a list of strings, one
 * per column.
 */
package com.dortefen.magicalinsurance.product.adapter;

import android.support.annotation.LayoutRes;

import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder;
import com.dortefen.magicalinsurance.product.R;

import java.util.List;

public class ProductRateOfPromotionAdapter extends BaseQuickAdapter<List<String>, BaseViewHolder> {

    public ProductRateOfPromotionAdapter(@LayoutRes int layoutId) {
        super(layoutId);
    }

    /**
     * @param holder 内置显示的控件
     * @param list   数据集合,每行数据，包括每列的数据
     */
    @Override
    protected void convert(BaseViewHolder holder, List<String> list) {
        // The two-column layout reads entries 0 and 1, and any other layout reads entries 0 to 2,
        // so every row list must hold at least that many strings or get throws
        // IndexOutOfBoundsException.
        if (mLayoutResId == R.layout.product_recycler_item_popwindow_promotion_rate_twos) {
            holder.setText(R.id.tv_product_promotion_rate_first_column, list.get(0));
            holder.setText(R.id.tv_product_promotion_rate_second_column, list.get(1));
        } else {
            holder.setText(R.id.tv_product_promotion_rate_first_column, list.get(0));
            holder.setText(R.id.tv_product_promotion_rate_second_column, list.get(1));
            holder.setText(R.id.tv_product_promotion_rate_third_column, list.get(2));
        }
    }

}
