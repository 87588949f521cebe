/*
 * Shows a centered, dialog-like screen at 90% of screen width with a cancel button and a button
 * that opens the identity-card check route. initView must run after setContentView because it
 * looks up the buttons and resizes the window. Each click is reported to WmdaAgent before it is
 * handled.
 */
package com.dortefen.magicalinsurance.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.financia.cheetahextension.utils.ScreenUtils;
import com.dortefen.magicalinsurance.login.R;
import com.dortefen.wmda.autobury.WmdaAgent;

@Route(path = "/login/singed")
public class NotSingedActivity extends Activity implements View.OnClickListener {

    private TextView mTvLoginSignedCancel;
    private TextView mTvLoginSignedToJoin;

    private void assignViews() {
        mTvLoginSignedCancel = (TextView) findViewById(R.id.tv_signed_cancel);
        mTvLoginSignedToJoin = (TextView) findViewById(R.id.tv_signed_to_join);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_had_not_signed);
        initView();
    }

    public void initView() {
        assignViews();
        int screenWidth = ScreenUtils.getScreenWidth();

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);  //消除边距
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Example: a 1080-pixel-wide screen gives 972, and the cast drops any fraction.
        lp.width = (int) (screenWidth * 0.9); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        mTvLoginSignedCancel.setOnClickListener(this);
        mTvLoginSignedToJoin.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Reported before the id checks, so clicks on both buttons are logged.
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.tv_signed_cancel) {
            finish();
        }
        if (v.getId() == R.id.tv_signed_to_join) {
            ARouter.getInstance().build("/CheckSign/idcard").navigation();
            // Closes itself after starting the route, so back does not return to this prompt.
            finish();
        }
    }
}
