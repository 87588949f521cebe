/*
 * Lists talk-script texts: each row shows its text collapsed to two lines, with an expand toggle
 * and a use button. convert measures the text with createWorkingLayout to decide whether the
 * toggle is needed. It keeps the row's expanded state in the content view's tag, and the toggle's
 * click handler flips that state. Tapping the use button passes the row's text to the listener
 * from setOnClickCopyTalkSkillListener, which must be set before a tap because the handler calls
 * it directly.
 */
package com.dortefen.magicalinsurance.product.adapter;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder;
import com.dortefen.financia.cheetahcore.refresh.util.DensityUtil;
import com.dortefen.magicalinsurance.product.R;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class TalkSkillAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private OnClickCopyTalkSkillListener mListener;
    /**
     * Only the constructor taking both a layout and data assigns this. convert reads each row's
     * text from the bound item.
     */
    private List<String> data;

    public TalkSkillAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
        this.data = data;
    }

    public TalkSkillAdapter(@Nullable List data) {
        super(data);
    }

    public TalkSkillAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final String item) {
        final TextView tv_talk_content = helper.getView(R.id.tv_talk_content);
        final TextView tv_expand = helper.getView(R.id.tv_expand);
        final TextView tvUseSkill = helper.getView(R.id.tv_use_skill);
        final View viewFirst = helper.getView(R.id.view_first);
        final ImageView img_expand_icon = helper.getView(R.id.img_expand_icon);
        final LinearLayout llExpand = helper.getView(R.id.ll_expand);
        // Captured at bind time and used only to give the first row a different separator
        // background from the rest.
        final int position = helper.getAdapterPosition();
        final String content = item;

        // Every bind resets the row to collapsed (tag 0), matching the two-line, ellipsized text
        // set below, so a recycled row never keeps another row's expanded state.
        helper.setTag(R.id.tv_talk_content, 0);
        tv_expand.setText("展开");
        img_expand_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_time));
        tv_talk_content.setEllipsize(TextUtils.TruncateAt.END);
        tv_talk_content.setMaxLines(2);
        tv_talk_content.setText(content);

        // The line count comes from a separately built layout, not from the view itself. For
        // example, text that wraps to 3 lines at that width shows the toggle, and 2 lines hide it.
        final StaticLayout layout=(StaticLayout) createWorkingLayout(tv_talk_content, new StringBuilder(content).toString());
        if (layout.getLineCount() >2) {
            llExpand.setVisibility(View.VISIBLE);
        } else {
            //不超过两行时隐藏展开控件
            llExpand.setVisibility(View.GONE);
        }

        if (position == 0) {
            viewFirst.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            viewFirst.setBackgroundColor(mContext.getResources().getColor(R.color.color_F1FCFB));
        }

        tvUseSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                mListener.onClickCopyTalkSkill(item);
            }
        });

        tv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // This local position shadows the outer one and holds the tag's state value, not a
                // row index.
                int position = (int) tv_talk_content.getTag();
                // 展开状态：0 折叠，1 展开
                int value;
                if (position == 0) {
                    tv_expand.setText("收起");
                    img_expand_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.arrow_up));
                    // In the expanded state the text is limited to 100 lines, so longer text is
                    // still cut off.
                    tv_talk_content.setMaxLines(100);
                    tv_talk_content.setEllipsize(null);
                    value = 1;
                } else {
                    tv_expand.setText("展开");
                    img_expand_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_time));
                    tv_talk_content.setEllipsize(TextUtils.TruncateAt.END);
                    tv_talk_content.setMaxLines(2);
                    value = 0;
                }
                // 将切换后的展开状态保存到tag
                tv_talk_content.setTag(value);
            }
        });
    }

    /**
     * 按固定宽度生成文本布局，用于计算行数以判断是否显示展开控件
     */
    private Layout createWorkingLayout(TextView view, String workingText) {
        Layout workingLayout;
        // getLineSpacingMultiplier and getLineSpacingExtra are only available from API 16, so
        // older versions measure with a multiplier of 1 and an extra of 0.
        if (Build.VERSION.SDK_INT >= 16) {
            // The width is a fixed 280dp minus the view's left and right padding, whatever the
            // view's real width is, so the line count reflects that width.
            workingLayout = new StaticLayout(workingText, view.getPaint(), DensityUtil.dp2px(280) - view.getPaddingLeft() - view.getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, view.getLineSpacingMultiplier(), view.getLineSpacingExtra(), false);
        } else {
            workingLayout = new StaticLayout(workingText, view.getPaint(), DensityUtil.dp2px(280) - view.getPaddingLeft() - view.getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        }
        return workingLayout;
    }

    public void setOnClickCopyTalkSkillListener (OnClickCopyTalkSkillListener listener){
        mListener = listener;
    }

    public interface OnClickCopyTalkSkillListener{
        void onClickCopyTalkSkill(String content);
    }
}
