/*
 * Binds order-message rows. convert shows the creation date as month-day, an unread marker, and up
 * to two lines of content in an expandable text view. onBindViewHolder adds click handlers on both
 * the row container and the content text. Each handler logs the click through WmdaAgent and
 * reports the bound position to the listener given to setOnClicKListener, so that listener must be
 * set before any row is tapped.
 */
package com.dortefen.magicalinsurance.mine.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder;
import com.dortefen.financia.cheetahextension.utils.DensityUtil;
import com.dortefen.magicalinsurance.biz_common.util.DateUtil;
import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.mine.bean.MyMessageBean;
import com.dortefen.magicalinsurance.res_lib.widget.ExpandableTextView;
import com.dortefen.wmda.autobury.WmdaAgent;

public class MyOrderMsgAdapter extends BaseQuickAdapter<MyMessageBean.MessageBean, BaseViewHolder> {
    private OnClicKListener listener;
    public MyOrderMsgAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // super runs first so that convert has filled the row before the handlers are attached.
        super.onBindViewHolder(holder, position);

        LinearLayout ll_parent = (LinearLayout) holder.getView(R.id.ll_parent);
        ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                listener.OnClick(position);
            }
        });
        ExpandableTextView expandableTextView = holder.getView(R.id.tv_order_content);
        // The content view gets the same handler as the row, so a tap on the text also reports the
        // position.
        expandableTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                listener.OnClick(position);
            }
        });
    }

    @Override
    protected void convert(final BaseViewHolder helper, MyMessageBean.MessageBean bean) {
        String createTime = bean.getCreateTime();
        // The stored time is parsed by its "yyyy-MM-dd" part and reformatted to month and day
        // only, dropping the year.
        createTime = DateUtil.timeStamp2Date(DateUtil.dateToStamp(createTime, "yyyy-MM-dd"), "MM-dd");
        helper.setText(R.id.tv_order_time, createTime);
        String msgSts = bean.getMsgSts();
        View unread = helper.getView(R.id.img_order_unread);
        // Only "1" counts as read; any other status, null included, shows the marker. INVISIBLE
        // keeps the marker's space, so the layout does not shift.
        if("1".equals(msgSts)){
            unread.setVisibility(View.INVISIBLE);
        }else{
            unread.setVisibility(View.VISIBLE);
        }
        DensityUtil.getScreenWidth(mContext);
        ExpandableTextView textView = helper.getView(R.id.tv_order_content);
        // A fixed 295dp width, in pixels for this screen's density, lets the view work out where
        // to cut two lines before it is laid out.
        textView.initWidth(DensityUtil.dip2px(mContext,295));
        textView.setMaxLines(2);
        textView.setCloseText(bean.getContent());
    }

    public void setOnClicKListener(OnClicKListener _listener){
        listener = _listener;
    }

    public interface OnClicKListener{
        void OnClick(int position);
    }
}
