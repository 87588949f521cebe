/*
 * Renders the upper card of the detail screen, which has three alternative groups: commission
 * policy data, cash withdrawal amounts and product invitation data. The caller stores a bean with
 * initData and then calls one set method, which shows its own group, hides the other two and
 * copies fields from the stored bean. The set methods read mData without a check, so initData must
 * have received a non-null bean first. In the commission group, a tap on the look text opens the
 * order detail route for the stored order id.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.activity.revAndExpDetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.magicalinsurance.cashwithdrawal.R;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.RevAndExpDetailBean;
import com.dortefen.wmda.autobury.WmdaAgent;

public class ViewDatailTop extends LinearLayout {
    private Context mContext;
    private View mView;
    private LayoutInflater mInflater;

    private RelativeLayout mRelCommission;
    private RelativeLayout mRelCashWithdrawal;
    private RelativeLayout mRelProductInvitation;

    // 投保人姓名
    private TextView mTvPolicyHolderName;
    // 被投保人姓名
    private TextView mTvInsuredName;
    // 保单号
    private TextView mTvInsurancePolicyNum;
    //查看保单
    private TextView mTvLook;
    //提现总金额
    private TextView mTvCwAmt;
    //计税金额
    private TextView mTvCwTaxAmt;
    //手续费
    private TextView mTvCwChargeAmt;
    //到账金额（或预计到账金额）
    private TextView mTvArrivalAmt;

    // 产品推荐来源
    private TextView mTvPISource;
    //保费
    private TextView mTvPIPremium;
    private RevAndExpDetailBean mData;
    private TextView mTvTitleAmt;

    public ViewDatailTop(Context context) {
        super(context);
        this.mContext = context;
        initView();


    }

    public ViewDatailTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public ViewDatailTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public void initView() {
        mInflater = LayoutInflater.from(mContext);
        // Inflates into this view itself, so the layout's children become children of this
        // LinearLayout and every lookup below searches that tree.
        mView = mInflater.inflate(R.layout.view_rev_and_exp_detail_top, this);

        mRelCommission = (RelativeLayout) mView.findViewById(R.id.rel_commission);
        mTvPolicyHolderName = (TextView) mView.findViewById(R.id.tv_policy_holder_name);
        mTvInsuredName = (TextView) mView.findViewById(R.id.tv_insured_name);
        mTvInsurancePolicyNum = (TextView) mView.findViewById(R.id.tv_insurance_policy_num);
        mTvLook = (TextView) mView.findViewById(R.id.tv_look);

        mRelCashWithdrawal = (RelativeLayout) mView.findViewById(R.id.rel_cash_withdrawal);
        mTvCwAmt = (TextView) mView.findViewById(R.id.tv_cw_amt);
        mTvCwTaxAmt = (TextView) mView.findViewById(R.id.tv_cw_taxAmt);
        mTvCwChargeAmt = (TextView) mView.findViewById(R.id.tv_cw_chargeAmt);
        mTvArrivalAmt = (TextView) mView.findViewById(R.id.tv_arrivalAmt);
        mTvTitleAmt = (TextView) mView.findViewById(R.id.tv_title_amt);

        mRelProductInvitation = (RelativeLayout) mView.findViewById(R.id.rel_product_invitation);
        mTvPISource = (TextView) mView.findViewById(R.id.tv_PI_source);
        mTvPIPremium = (TextView) mView.findViewById(R.id.tv_PI_premium);
    }


    /**
     * 初始化数据
     */
    public void initData(RevAndExpDetailBean mData) {
        // A null bean is ignored and the earlier value is kept, so the set methods then use the
        // previous data.
        if (mData == null) {
            return;
        }
        this.mData = mData;
    }


    /**
     * 设置展示（现金提现）
     */
    public void setCashWithdrawal() {
        mRelCashWithdrawal.setVisibility(View.VISIBLE);
        mRelProductInvitation.setVisibility(View.GONE);
        mRelCommission.setVisibility(View.GONE);
        mTvCwAmt.setText(mData.getAmount());
        mTvCwTaxAmt.setText(mData.getTaxAmt());
        mTvCwChargeAmt.setText(mData.getChargeAmt());

        String dueArrivalAmt = mData.getDueArrivalAmt();
        String arrivalAmt = mData.getArrivalAmt();
        // The actual arrival amount wins when present: arrivalAmt "98.00" is shown under the
        // arrived label, while an empty or null arrivalAmt shows dueArrivalAmt under the expected
        // label instead.
        if (TextUtils.isEmpty(arrivalAmt)) {
            mTvArrivalAmt.setText(dueArrivalAmt);
            mTvTitleAmt.setText("预计到账金额");
        } else {
            mTvArrivalAmt.setText(arrivalAmt);
            mTvTitleAmt.setText("到账金额");
        }


    }

    /**
     * 设置展示（佣金）
     */
    public void setCommission() {
        mRelCashWithdrawal.setVisibility(View.GONE);
        mRelProductInvitation.setVisibility(View.GONE);
        mRelCommission.setVisibility(View.VISIBLE);
        mTvPolicyHolderName.setText(mData.getHolderName());
        mTvInsuredName.setText(mData.getInsuredName());

        String policyNo = mData.getPolicyNo();
        // The view is only hidden here and is never made visible again, so once a record with an
        // empty policy number is shown, this view stays gone.
        if (TextUtils.isEmpty(policyNo)) {
            mTvInsurancePolicyNum.setVisibility(View.GONE);
        } else {
            mTvInsurancePolicyNum.setText(policyNo);
        }


        // 查看保单
        mTvLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to WmdaAgent before navigating.
                WmdaAgent.onViewClick(v);
                long orderId = mData.getOrderId();
                ARouter
                        .getInstance()
                        .build("/order/detail")
                        .withString("order_id", orderId + "")
                        .navigation();


            }
        });
    }


    /**
     * 设置展示（产品邀请）
     */
    public void setInvitation() {
        mRelCashWithdrawal.setVisibility(View.GONE);
        mRelProductInvitation.setVisibility(View.VISIBLE);
        mRelCommission.setVisibility(View.GONE);

        // Both texts are set as the bean returns them, with no empty-value handling.
        mTvPISource.setText(mData.getRewardFrom());
        mTvPIPremium.setText(mData.getPremium());
    }


    public void setRednvelopes() {

    }
}
