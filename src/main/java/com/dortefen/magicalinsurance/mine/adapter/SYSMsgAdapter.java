/*
 * Binds system-message rows. Each row shows its content text, an unread marker that is hidden when
 * the status is "1", and a date header. The header is shown only on the first row or when the
 * row's createTime string differs from the row above. It reads "今天" for today, "昨天" for yesterday,
 * and month-day otherwise. A parse error is printed and leaves the header's old text in place.
 * Rows are compared by their exact strings, so two times from the same day with different text
 * each get a header.
 */
package com.dortefen.magicalinsurance.mine.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder;
import com.dortefen.magicalinsurance.biz_common.util.DateUtil;
import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.mine.bean.MyMessageBean;

import java.util.List;

public class SYSMsgAdapter extends BaseQuickAdapter<MyMessageBean.MessageBean, BaseViewHolder> {
    public SYSMsgAdapter(int layoutResId, @Nullable List<MyMessageBean.MessageBean> data) {
        super(layoutResId, data);
    }

    public SYSMsgAdapter(@Nullable List<MyMessageBean.MessageBean> data) {
        super(data);
    }

    public SYSMsgAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyMessageBean.MessageBean bean) {
        helper.setText(R.id.tv_sys_msg_content, bean.getContent());
        String msgSts = bean.getMsgSts();
        View unread = helper.getView(R.id.img_sys_unread);
        if("1".equals(msgSts)){
            unread.setVisibility(View.INVISIBLE);
        }else{
            unread.setVisibility(View.VISIBLE);
        }

        String createTime = bean.getCreateTime();
        int adapterPosition = helper.getAdapterPosition();
        // The first row has no row above it, so it always shows a header.
        if(adapterPosition == 0){
            helper.setVisible(R.id.tv_sys_msg_time, true);
            try {
                if(DateUtil.isToday(createTime)){
                    helper.setText(R.id.tv_sys_msg_time, "今天");
                }else if(DateUtil.isYesterday(createTime)){
                    helper.setText(R.id.tv_sys_msg_time, "昨天");
                }else{
                    // createTime is parsed by its "yyyy-MM-dd" part and shown as month and day.
                    String monthDay = DateUtil.timeStamp2Date(DateUtil.dateToStamp(createTime, "yyyy-MM-dd"), "MM-dd");
                    helper.setText(R.id.tv_sys_msg_time, monthDay);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // The previous row is read from the adapter's own data, so getData must hold the rows
            // in display order.
            MyMessageBean.MessageBean lastMsg = getData().get(adapterPosition - 1);
            String lastTime = lastMsg.getCreateTime();
            boolean isSameTime = createTime.equals(lastTime);
            if(!isSameTime){
                helper.setVisible(R.id.tv_sys_msg_time, true);
                try {
                    if(DateUtil.isToday(createTime)){
                        helper.setText(R.id.tv_sys_msg_time, "今天");
                    }else if(DateUtil.isYesterday(createTime)){
                        helper.setText(R.id.tv_sys_msg_time, "昨天");
                    }else{
                        String monthDay = DateUtil.timeStamp2Date(DateUtil.dateToStamp(createTime, "yyyy-MM-dd"), "MM-dd");
                        helper.setText(R.id.tv_sys_msg_time, monthDay);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // setGone with false hides the header and also removes its space, unlike the
                // INVISIBLE unread marker.
                helper.setGone(R.id.tv_sys_msg_time, false);
            }
        }
    }
}
