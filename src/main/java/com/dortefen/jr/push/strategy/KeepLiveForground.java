/*
 * The foreground counterpart of the background strategy: when run it posts a single local
 * heartbeat broadcast whose HEARTBEAT extra is the foreground keep-alive value, 500 ms after
 * scheduling.
 */
package com.dortefen.jr.push.strategy;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dortefen.jr.push.Constants;
import com.dortefen.jr.push.mqtt.cmd.MqttManager;

public class KeepLiveForground implements IStrategy {

    @Override
    public void run() {

        Intent intent = new Intent("com.dortefen.jr.push.strategy.heartbeat");
        intent.putExtra("HEARTBEAT", Constants.Default.FOREGROUND_KEEP_ALIVE);
        LocalBroadcastManager.getInstance(MqttManager.sAppContext).sendBroadcast(intent);
    }

    @Override
    public long delay() {
        return 500;
    }
}
