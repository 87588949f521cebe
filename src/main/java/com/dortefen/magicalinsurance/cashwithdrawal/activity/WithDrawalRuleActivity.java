/*
 * Screen that shows the withdrawal rules. initData asks RulePresenter for the rule text, and the
 * presenter answers through getRuleSuccess or getRuleFailed. A successful result is rendered as
 * HTML in tv_rule, and a failure is shown as a short toast.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.cashwithdrawal.MImageGetter;
import com.dortefen.magicalinsurance.cashwithdrawal.R;
import com.dortefen.magicalinsurance.cashwithdrawal.presenter.RulePresenter;
import com.dortefen.magicalinsurance.cashwithdrawal.view.RuleView;

/**
 * 提现规则的activity画面
 **/
public class WithDrawalRuleActivity extends BaseActivity implements RuleView {
    private LinearLayout title_img_back;
    private TextView title_text;
    private TextView tv_rule;
    @Override
    public void initData(Bundle arguments) {
        // The presenter is not kept in a field; the only calls back into this activity are the
        // RuleView callbacks.
        new RulePresenter(this).getRule();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_withdrawal_rule;
    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        BarUtils.setCurrentStatus(this, ContextCompat.getColor(this, R.color.white));
        BarUtils.setStatusTextColor(this, true);
        title_img_back = (LinearLayout) findViewById(R.id.title_img_back);
        title_text= (TextView) findViewById(R.id.title_text);
        tv_rule= (TextView) findViewById(R.id.tv_rule);
        title_text.setText("提现规则");
        title_text.setVisibility(View.VISIBLE);

        ViewHelper.click(this, title_img_back);
    }

    @Override
    public void doBusiness() {

    }

    /**
     * Only the back area is registered for clicks. There is no fast-click check here, so every tap
     * on back calls finish.
     */
    @Override
    public void onWidgetClick(View view) {
        if (view == null) {
            return;
        }
        if (view == title_img_back) {
            finish();
        }
    }

    @Override
    public void getRuleSuccess(String rule) {
        // MImageGetter is passed the target TextView, which it uses to load images referenced in
        // the rule HTML. No tag handler is supplied, so tags that Html does not support are not
        // given custom handling.
        tv_rule.setText(Html.fromHtml(rule,new MImageGetter(tv_rule,this),null));
    }

    @Override
    public void getRuleFailed(String msg) {
        CToast.showShort(msg);

    }
}
