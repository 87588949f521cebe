/*
 * A heartbeat strategy that, when run, posts one in-app local broadcast whose HEARTBEAT extra is
 * the background keep-alive value; it needs MqttManager.sAppContext set before it runs.
 */
package com.dortefen.jr.push.strategy;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dortefen.jr.push.Constants;
import com.dortefen.jr.push.mqtt.cmd.MqttManager;

public class KeepLiveBackground implements IStrategy {

    @Override
    public void run() {

        Intent intent = new Intent("com.dortefen.jr.push.strategy.heartbeat");
        intent.putExtra("HEARTBEAT", Constants.Default.BACKGROUND_KEEP_ALIVE);
        LocalBroadcastManager.getInstance(MqttManager.sAppContext).sendBroadcast(intent);

    }

    @Override
    public long delay() {
        return 500;
    }
}
