/*
 * Renders the lower card with a serial number, a time and, when requested, a bank line. initData
 * stores the bean and setViewDispaly then writes it into the inflated layout, so the two must be
 * called in that order with a non-null bean.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.activity.revAndExpDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.cashwithdrawal.R;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.RevAndExpDetailBean;

public class ViewDetailBottom extends LinearLayout {

    private Context mContext;
    private View mView;
    private LayoutInflater mInflater;


    // 开户行(卡号后四位)真实姓名
    private TextView mTvBankInfo;
    private LinearLayout mLlBankInfo;
    private TextView mTvPipelineNumber;
    private TextView mTvCreatedTime;

    private RevAndExpDetailBean mData;

    public ViewDetailBottom(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ViewDetailBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public ViewDetailBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public void initView() {
        mInflater = LayoutInflater.from(mContext);
        mView = mInflater.inflate(R.layout.view_rev_and_exp_detail_bottom, this);

        mTvBankInfo = (TextView) mView.findViewById(R.id.tv_bank_info);
        mLlBankInfo = (LinearLayout) mView.findViewById(R.id.ll_bank_info);
        mTvPipelineNumber = (TextView) mView.findViewById(R.id.tv_pipeline_number);
        mTvCreatedTime = (TextView) mView.findViewById(R.id.tv_created_time);
    }


    /**
     * A null bean is ignored and any earlier one is kept for setViewDispaly.
     */
    public void initData(RevAndExpDetailBean mData) {
        if (mData == null) {
            return;
        }
        this.mData = mData;

    }

    /**
     * When isAble is false, the bank row keeps the visibility the layout gives it, and only the
     * time and serial number are filled.
     */
    public void setViewDispaly(boolean isAble) {
        if (isAble) {
            mLlBankInfo.setVisibility(View.VISIBLE);
            String bankInfo = mData.getOpeningBank();

            String accountSource = mData.getCardNo();
            // Same last-four rule as the activity, e.g. "12345678" gives "5678"; the card number
            // needs at least four characters.
            String lastFour = accountSource.substring(accountSource.length() - 4, accountSource.length());

            // The holder's name comes from the user_info key-value store, not from the bean.
            String realName = KV.getInstance("user_info").getString("real_name");

            // The parts are joined with no spaces, e.g. bank text, then "(5678)", then the stored
            // name.
            mTvBankInfo.setText(bankInfo + "(" + lastFour + ")" + realName);
        }
        // The time shown is the bean's update time.
        mTvCreatedTime.setText(mData.getUpdateTime());
        mTvPipelineNumber.setText(mData.getSerialNo());
    }


}
