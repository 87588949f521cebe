/*
 * On each broadcast, opens OfflineAlertActivity carrying all extras of the received intent, if it
 * has any.
 */
package com.dortefen.loginsdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.loginsdk.activity.OfflineAlertActivity;

/**
 * desc   : 登录过期广播接收器
 */
public class OfflineAlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Bundle args = intent.getExtras();
        Intent starter = new Intent(ctx, OfflineAlertActivity.class);
        if (args != null) {
            starter.putExtras(args);
        }
        // A receiver's context is not an activity, so Android needs FLAG_ACTIVITY_NEW_TASK to
        // start the page.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(starter);
    }

}
