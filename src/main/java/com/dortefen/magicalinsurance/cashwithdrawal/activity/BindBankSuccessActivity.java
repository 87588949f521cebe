/*
 * Confirmation screen shown after a bank card is bound. It paints the status bar white with dark
 * text, shows the title "card bound successfully", and closes itself when either the back area or
 * the OK button is tapped. Both views are registered with ViewHelper.click in initView and handled
 * in onWidgetClick.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.cashwithdrawal.R;

public class BindBankSuccessActivity extends BaseActivity {
    private LinearLayout mTitleImgBack;
    private TextView mTvOk;
    private TextView mTitleText;

    @Override
    public int bindLayout() {
        return R.layout.activity_bind_bank_result;
    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        BarUtils.setCurrentStatus(this, ContextCompat.getColor(this, R.color.white));
        BarUtils.setStatusTextColor(this, true);
        mTitleImgBack = (LinearLayout) findViewById(R.id.title_img_back);
        mTvOk = (TextView) findViewById(R.id.tv_ok);

        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText("绑卡成功");

        ViewHelper.click(this, mTitleImgBack);
        ViewHelper.click(this, mTvOk);
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void onWidgetClick(View view) {
        // When FastClickHelper reports a rapid repeat, the tap is dropped before any view is
        // checked, so a double tap cannot call finish twice.
        if (FastClickHelper.isFastClick()) {
            return;
        }
        if (view == null) {
            return;
        }
        // Back and OK deliberately behave the same: either one only finishes this screen and
        // returns to the activity that launched it.
        if (view == mTitleImgBack) {
            finish();
        } else if (view == mTvOk) {
            finish();
        }
    }

    @Override
    public void initData(Bundle arguments) {

    }
}
