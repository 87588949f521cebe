/*
 * Shows a WeChat registration guide page and logs page show, back and register clicks through
 * LoginActionLog. onCreate can swap in a logo given as an int extra. The register click first
 * checks WeChat through WXAuthBridge and then opens it. After opening, it sets a "launched" bit in
 * stateFlags, which onPause and onResume also change. A check 200 ms later uses the "paused" bit
 * to tell whether the page ever left the foreground. If it did not, the launch is taken as failed
 * and a toast is shown.
 */
package com.dortefen.loginsdk.abroad;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuthBridge;
import com.dortefen.loginsdk.utils.ToastUtils;

public class WeiXinRegisterGuideActivity extends FragmentActivity {

    /**
     * Bit set holding stateLaunched (1) and statePaused (2), read by the delayed check in
     * onClickWeChatRegister.
     */
    private int stateFlags = 0;

    private final int stateNone = -1;

    private final int stateLaunched = 1;

    private final int statePaused = 2;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.loginsdk_wechat_register_guide);

        int logoRes = -1;
        if (getIntent() != null) {
            // A missing intent or a missing extra both leave -1, which keeps the layout's default
            // logo.
            logoRes = getIntent().getIntExtra("com.dortefen:loginsdk:logo_res", -1);
        }
        if (logoRes != -1) {
            ImageView logoView = (ImageView) findViewById(R.id.iv_logo);
            logoView.setImageResource(logoRes);
        }
        // Clears every bit, so each new instance starts with neither launched nor paused set.
        stateFlags &= 0;
        LoginActionLog.writeClientLog(this, "loginregisterg", "pageshow");
    }

    public void onClickBackButton(View view) {
        LoginActionLog.writeClientLog(this, "loginregisterg", "back");
        finish();
    }

    public void onClickWeChatRegister(View view) {
        LoginActionLog.writeClientLog(this, "loginregisterg", "wechatregister");
        if(!WXAuthBridge.checkInsert()){
            ToastUtils.showToast(view.getContext(), R.string.loginsdk_abroad_wechat_invoke_failed);
            return;
        }
        try {
            WXAuthBridge.openWXApp();
        } catch (Throwable t) {
            LOGGER.log("open wechat failed", t);
            ToastUtils.showToast(view.getContext(), R.string.loginsdk_abroad_wechat_invoke_failed);
            return;
        }
        // Example: the bit is set, then WeChat comes to the front within 200 ms and onPause sets
        // bit 2, so flags are 3 and no toast appears. If the page is still in front, flags stay 1
        // and the failure toast is shown.
        stateFlags |= stateLaunched;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if((stateFlags & stateLaunched) == stateLaunched
                        && (stateFlags & statePaused) != statePaused) {
                    ToastUtils.showToast(getApplicationContext(), R.string.loginsdk_abroad_wechat_invoke_failed);
                }
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the paused bit is cleared; the launched bit stays set after returning from WeChat.
        stateFlags &= ~statePaused;
    }

    @Override
    protected void onPause() {
        super.onPause();
        stateFlags |= statePaused;
    }
}
