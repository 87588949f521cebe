package com.dortefen.wbpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own push service handed to Getui's PushManager.initialize; it keeps the push
 * channel's process alive and is restarted by the system when killed.
 */
public class WBPushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
