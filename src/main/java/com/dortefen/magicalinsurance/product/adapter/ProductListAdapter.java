/*
 * Binds a product list for a RecyclerView, with one card per ProductBean and one footer row after
 * the last product whenever the list is not empty. getItemCount and getItemViewType reserve the
 * final position for the footer, and onCreateViewHolder inflates either the card layout or the
 * footer layout from that type. convert fills each card from its bean. It reads the login flag
 * from the KV store on every bind to decide whether to show the promotion rate or a login prompt
 * that routes to the login page. Taps on a card, or on a rate with several values, reach the
 * host's listeners as adapter positions.
 */
package com.dortefen.magicalinsurance.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.biz_common.util.ListUtils;
import com.dortefen.magicalinsurance.product.R;
import com.dortefen.magicalinsurance.product.bean.ProductBean;
import com.dortefen.magicalinsurance.res_lib.widget.MyRoundImageView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class ProductListAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {
    private Context context;
    /**
     * Receives card taps and must be set through setOnClickItemListener before any card is tapped,
     * since the card's click handler calls it directly.
     */
    public OnClickItemListener mListener;
    /**
     * Optional: while it is null, a tap on a multi-valued rate only records the click event.
     */
    private onCheckRateListener mRateListener;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    public interface OnClickItemListener {
        public void clickItemListener(int position);
    }
    public interface onCheckRateListener {
        public void checkRate(int position);
    }
    public ProductListAdapter(Context context) {
        super(R.layout.product_recycle_item_homepage);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so a lone footer never shows; otherwise one extra row is
        // added, e.g. 3 products give 4 rows.
        if (super.getItemCount() < 1) {
            return 0;
        }
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 3 products the count is 4, positions 0 to 2 are
        // cards and position 3 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.product_recycle_item_homepage, parent, false);
            BaseViewHolder holder = new BaseViewHolder(view);
            return holder;
        }else if (viewType == TYPE_FOOTER){
            // The footer is inflated without a parent, so layout params are set by hand to stretch
            // it across the full width.
            View view = View.inflate(context, R.layout.view_footer, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }
    @Override
    protected void convert(final BaseViewHolder holder, ProductBean bean) {
        if (bean == null) {
            return;
        }

        // The flag is read on every bind, so rows rebound after a login or logout show the current
        // state.
        boolean isLogin = KV.getInstance("login").getBoolean("is_login", false);

        MyRoundImageView ivProductPicture = holder.getView(R.id.iv_product_homepage_picture);

        TextView tvProductTitle = holder.getView(R.id.tv_product_homepage_title);
        TextView tvProductContent = holder.getView(R.id.tv_product_homepage_content);
        TextView tvProductPrice = holder.getView(R.id.tv_product_homepage_price);
        TextView tvProductPriceUnit = holder.getView(R.id.tv_product_homepage_price_unit);
        TextView tvPromotionRate = holder.getView(R.id.tv_product_homepage_promotion_rate);

        Glide.with(context).load(bean.getHeadImageUrl()).placeholder(R.drawable.ic_product_default).fitCenter().into(ivProductPicture);
        tvProductTitle.setText(bean.getProductName());

        setProductTags(holder, bean.getTagList());

        tvProductContent.setText(bean.getProductDescription());
        tvProductPrice.setText(bean.getProductFloorPrice());
        tvProductPriceUnit.setText(bean.getProductFloorPriceUnit());

        if (isLogin){
            tvPromotionRate.setText(bean.getMaxBrokerageRate());
            // The arrow and the click handler appear only when there is more than one rate: a
            // count of 2 lets the user open the rate list, a count of 1 does not.
            if(bean.getBrokerageRateCount() > 1){
                holder.getView(R.id.iv_product_arrow_tip).setVisibility(View.VISIBLE);
                tvPromotionRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        if(mRateListener != null) {
                            // The position is read at click time rather than captured at bind, so
                            // it stays current if rows have shifted since.
                            mRateListener.checkRate(holder.getAdapterPosition());
                        }
                    }
                });
            }else{
                // Holders are recycled, so clearing the handler here keeps a reused row from
                // keeping a previous product's rate listener.
                tvPromotionRate.setOnClickListener(null);
                holder.getView(R.id.iv_product_arrow_tip).setVisibility(View.GONE);
            }
        }else{
            tvPromotionRate.setText(R.string.product_login_and_check_promotion);
            holder.getView(R.id.iv_product_arrow_tip).setVisibility(View.GONE);
            tvPromotionRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    ARouter.getInstance().build("/login/homepage").navigation();
                }
            });
        }

        holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                mListener.clickItemListener(holder.getAdapterPosition());
            }
        });
    }
    public void setRateListener(onCheckRateListener listener){
        mRateListener = listener;
    }
    /**
     * Fills at most three labels, one per tag in order, and hides the labels beyond the list size;
     * tags after the third are not shown. For example, ["A","B"] shows labels 1 and 2 and hides
     * label 3.
     */
    private void setProductTags(BaseViewHolder holder, List<String> tags) {

        TextView tvLabel1 = holder.getView(R.id.tv_product_homepage_label1);
        TextView tvLabel2 = holder.getView(R.id.tv_product_homepage_label2);
        TextView tvLabel3 = holder.getView(R.id.tv_product_homepage_label3);

        // A null or empty tag list hides all three labels.
        if (ListUtils.isEmpty(tags)) {
            tvLabel1.setVisibility(View.GONE);
            tvLabel2.setVisibility(View.GONE);
            tvLabel3.setVisibility(View.GONE);
            return;
        }

        if (tags.size() > 0) {
            tvLabel1.setVisibility(View.VISIBLE);
            tvLabel1.setText(tags.get(0));
        } else {
            tvLabel1.setVisibility(View.GONE);
            tvLabel2.setVisibility(View.GONE);
            tvLabel3.setVisibility(View.GONE);
        }

        if (tags.size() > 1) {
            tvLabel2.setVisibility(View.VISIBLE);
            tvLabel2.setText(tags.get(1));
        } else {
            tvLabel2.setVisibility(View.GONE);
            tvLabel3.setVisibility(View.GONE);
        }

        if (tags.size() > 2) {
            tvLabel3.setVisibility(View.VISIBLE);
            tvLabel3.setText(tags.get(2));
        } else {
            tvLabel3.setVisibility(View.GONE);
        }
    }
    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

}
