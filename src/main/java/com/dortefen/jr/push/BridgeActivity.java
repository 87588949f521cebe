/*
 * Opens only briefly to turn a push message from its Intent into a target screen. It asks
 * PushHelper for a jump Intent and starts it if one is returned. It finishes itself in every case,
 * including when the Intent carries no message.
 */
package com.dortefen.jr.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.adups.trace.Trace;
import com.dortefen.jr.push.utils.PushHelper;

public class BridgeActivity extends FragmentActivity {
    public static final String TAG = "BridgeActivity";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Trace.d(TAG, ">>>Bridge onCreate");
        FMessage message = (FMessage) getIntent().getSerializableExtra(Constants.Extra.MESSAGE);
        if (message == null) {
            finish();
            return;
        }
        Intent jump = PushHelper.getJumpIntent(this, message);
        if (jump != null) {
            startActivity(jump);
        }
        finish();
    }
}
