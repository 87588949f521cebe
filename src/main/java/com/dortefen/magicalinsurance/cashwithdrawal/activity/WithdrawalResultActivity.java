/*
 * Shows the outcome of a withdrawal: an icon chosen by the result code, a status line and a
 * message. The values come from an ARouter "params" object when the screen is opened on the route
 * "/cashwithdrawal/result"; otherwise they come from the intent extras written by show. The back
 * arrow and the OK button both close the screen.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.cashwithdrawal.R;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.H5ResultBean;

@Route(path = "/cashwithdrawal/result")
public class WithdrawalResultActivity extends BaseActivity {

    private LinearLayout mTitleImgBack;
    private ImageView mImgIcon;
    private TextView mTvResult;
    private TextView mTvMsg;
    private TextView mTvOk;
    private String mCode;
    private String mCodeStatus;
    private String mInfo;

    /**
     * Filled by ARouter's inject in initData, and only when the route was opened with a "params"
     * object; otherwise it stays null.
     */
    @Autowired(name = "params")
    H5ResultBean param;

    /**
     * The extra keys must match the ones read in initData's intent branch.
     */
    public static void show(Context context, String code, String codeStatus,String msg) {
        Intent intent = new Intent(context, WithdrawalResultActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("codeStatus", codeStatus);
        intent.putExtra("info", msg);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // inject must run before param is read, or the routed values would be missed.
        ARouter.getInstance().inject(this);
        if (param != null) {
            mCode = param.getCode();
            mCodeStatus = param.getCodeStatus();
            mInfo = param.getDesc();
        } else {
            Intent intent = getIntent();
            mCode = intent.getStringExtra("code");
            mCodeStatus = intent.getStringExtra("codeStatus");
            mInfo = intent.getStringExtra("info");
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_withdrawal_result;
    }

    @Override
    public void initView(Bundle savedInstanceState, final View parentView) {
        BarUtils.setCurrentStatus(this, ContextCompat.getColor(this, R.color.white));
        BarUtils.setStatusTextColor( this, true);
        mTitleImgBack = (LinearLayout) findViewById(R.id.title_img_back);
        mImgIcon = (ImageView) findViewById(R.id.img_icon);
        mTvResult = (TextView) findViewById(R.id.tv_result);
        mTvMsg = (TextView) findViewById(R.id.tv_msg);
        mTvOk = (TextView) findViewById(R.id.tv_ok);
        ViewHelper.click(this, mTitleImgBack);
        ViewHelper.click(this, mTvOk);
        TextView mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText("提现");
        mTitleText.setVisibility(View.VISIBLE);
    }

    @Override
    public void doBusiness() {
        // "0000", "1000" and "2000" pick the success, failed and waiting icons; any other code
        // keeps the layout's default image but still shows the status and message.
        if ("0000".equals(mCode)) {
            mImgIcon.setImageDrawable(getResources().getDrawable(R.mipmap.success));
        }if ("1000".equals(mCode)) {
            mImgIcon.setImageDrawable(getResources().getDrawable(R.mipmap.failed));
        }
        if ("2000".equals(mCode)) {
            mImgIcon.setImageDrawable(getResources().getDrawable(R.mipmap.waiting));
        }
        mTvResult.setText(mCodeStatus);
        mTvMsg.setText(mInfo);
    }

    @Override
    public void onWidgetClick(View view) {
        // Repeated taps within FastClickHelper's window are ignored; both the back arrow and OK
        // end in finish().
        if (FastClickHelper.isFastClick()) return;
        if (view == null) return;
        if (view == mTitleImgBack) finish();
        if (view == mTvOk) {
           finish();
        }
    }
}
