/*
 * Builds a vertical timeline of progress entries inside the ll_parent_progress container. initData
 * inflates one item per entry in list order and fills in its time and state name. It hides the
 * connector line above the first item and below the last, and swaps the icon for certain state
 * codes. A null or empty list adds nothing.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.activity.revAndExpDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.magicalinsurance.cashwithdrawal.R;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.RevAndExpDetailBean;

import java.util.ArrayList;

public class ViewProgress extends LinearLayout {


    private Context mContext;
    private View mView;
    private LayoutInflater mInflater;

    private LinearLayout mLlParentProgress;
    private ArrayList<RevAndExpDetailBean.ProgressBean> mData;

    public ViewProgress(Context context) {
        super(context);
        this.mContext = context;
        initView();

    }

    public ViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();

    }

    public ViewProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public void initView() {
        mInflater = LayoutInflater.from(mContext);
        mView = mInflater.inflate(R.layout.view_progress, this);
        mLlParentProgress = (LinearLayout) mView.findViewById(R.id.ll_parent_progress);
    }


    public void initData(ArrayList<RevAndExpDetailBean.ProgressBean> progress) {
        if (progress == null || progress.size() == 0) {
            return;
        }
        // Items are appended to the container, so a second call adds another set after the first
        // instead of replacing it.
        mData = progress;
        // 8,4,3 灰色


        for (int i = 0; i < mData.size(); i++) {
            RevAndExpDetailBean.ProgressBean progressBean = mData.get(i);

            // Each item is inflated with no parent and is attached to the container only at the
            // end of the loop.
            View view = mInflater.inflate(R.layout.view_progress_item, null);
            View lineUp = view.findViewById(R.id.view_line_up);
            View lineBottom = view.findViewById(R.id.view_line_bottom);
            ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon_progress);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_progress_title);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_progress_time);

            tvTime.setText(progressBean.getCreateTime());
            tvTitle.setText(progressBean.getStateName());

            // With three entries, item 0 loses its upper line, item 2 its lower line, and item 1
            // keeps both.
            if (i == 0) {
                lineUp.setVisibility(View.GONE);
            }

            if (i == mData.size() - 1) {
                lineBottom.setVisibility(View.GONE);
            }

            // A single entry is both first and last, so the two checks above already hide both
            // lines and this block repeats that result.
            if (i == 0 && mData.size() == 1) {
                lineBottom.setVisibility(View.GONE);
                lineUp.setVisibility(View.GONE);

            }


            int progressState = progressBean.getProgressState();
            // Only codes 3, 4 and 8 get this replacement icon; all other codes keep the layout's
            // default icon unless the next rule applies.
            if (progressState == 3 || progressState == 4 || progressState == 8) {
                imgIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_cy_ffffff_cccccc));
            }
            // Code 6 changes the icon only on the first entry; at any later position it keeps the
            // default.
            if (progressState == 6 && i == 0) {
                imgIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_cy_ffffff_faa732));
            }
            mLlParentProgress.addView(view);
        }

    }
}
