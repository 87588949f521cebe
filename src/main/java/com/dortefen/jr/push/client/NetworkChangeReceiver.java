/*
 * Watches connectivity and restores the push connection when the network comes back or the device
 * IP changes. Before Lollipop and on API 23 it listens for the connectivity broadcast. On other
 * levels it registers a ConnectivityManager.NetworkCallback, and both paths feed setOnAvailable
 * and setOnLost. An availability event is debounced for 1.5 seconds on a single-thread scheduler,
 * then handle calls FPushSDKProxy.connect. stop shuts the scheduler down and start creates a new
 * one, so the two must be called as a pair.
 */
package com.dortefen.jr.push.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.adups.trace.Trace;
import com.dortefen.jr.push.utils.NetUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    /**
     * This is set by start, and both the IP lookup and the delayed availability check use it.
     */
    private Context context;

    /**
     * The IP recorded at the last posted event. A change compared with it counts as a reconnect
     * reason even without a loss.
     */
    private String preConnectedIpAddr;
    /**
     * Volatile because the network callbacks and the scheduler thread both read and write it.
     */
    private volatile boolean isLost = false;
    private ScheduledExecutorService executorService = newExecutor();

    private static ScheduledExecutorService newExecutor() {
        return new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "NetworkChangeReceiver-Thread-%d");
            }
        });
    }

    private ScheduledFuture<?> schedule;
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            handle();
        }
    };

    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "NetworkChangeReceiver:"+intent.getAction());
        if (!NetUtils.isNetWorkAvailable(context)) {
            Trace.e(TAG, "网络不可用！！！");
            setOnLost();
        } else {
            Trace.d(TAG, "网络可用");
            setOnAvailable();
        }
    }

    private void setOnAvailable() {
        String addr = NetUtils.getIPAddress(context);
        Trace.e(TAG, ">>>setOnAvailable: isLost = " + isLost + ", device IP = " + addr);
        // On the first call the stored IP is null, so any non-null address posts an event. Later,
        // an unchanged IP with no loss in between posts nothing. TextUtils.equals treats two nulls
        // as equal.
        if (isLost || !TextUtils.equals(addr, preConnectedIpAddr)) {
            postEvent();
            preConnectedIpAddr = addr;
        }
    }

    private void setOnLost() {
        Trace.d(TAG, ">>>setOnLost");
        isLost = true;
    }

    public void postEvent() {
        if (schedule != null) {
            // Cancelling the pending run means a burst of events collapses into one. Events at 0
            // ms and 1000 ms lead to a single handle at 2500 ms.
            schedule.cancel(true);
        }
        schedule = executorService.schedule(task, 1500l, TimeUnit.MILLISECONDS);
    }

    /**
     * isLost is cleared before the check and the push connection restored only if the network is
     * still available after the delay. Otherwise isLost is set again and the next availability posts again.
     */
    public void handle() {
        isLost = false;
        if (NetUtils.isNetWorkAvailable(context)) {
            // connect runs prepare on this scheduler thread, not on the main thread.
            FPushSDKProxy.getSDK().connect();
        } else {
            isLost = true;
        }
    }

    public void start(Context context) {
        this.context = context;
        // stop shuts the executor down, so a start after stop needs a new one before postEvent can
        // schedule.
        if (executorService.isShutdown()) {
            executorService = newExecutor();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            registerReceiver(context);
        } else {
            startLollipop(context);
        }
    }

    private void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(NetworkChangeReceiver.this, filter);
    }

    public void stop(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The manager is taken from the context saved by start, not from the argument.
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The callback is set only by startLollipop. On API 23, or when startLollipop fell
            // back to the broadcast, it stays null and the broadcast receiver is unregistered
            // below instead.
            if (connectivityManager != null && mNetworkCallback != null) {
                connectivityManager.unregisterNetworkCallback(mNetworkCallback);
                executorService.shutdownNow();
                return;
            }
        }
        context.unregisterReceiver(NetworkChangeReceiver.this);
        executorService.shutdownNow();
    }

    private ConnectivityManager.NetworkCallback mNetworkCallback;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startLollipop(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            registerReceiver(context);
            return;
        }
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                Trace.d(TAG, "NetworkChangeReceiver.onAvailable");
                setOnAvailable();
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                Trace.d(TAG, "NetworkChangeReceiver.onLost");
                setOnLost();
            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
                Trace.d(TAG, "NetworkChangeReceiver.onLinkPropertiesChanged:");
                Trace.i(TAG, linkProperties.toString());
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                Trace.d(TAG, "NetworkChangeReceiver.onCapabilitiesChanged");
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
                Trace.d(TAG, "NetworkChangeReceiver.onLosing");
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                Trace.d(TAG, "NetworkChangeReceiver.onUnavailable");
            }
        };
        // The request comes from an empty builder, so no transport is required, and onAvailable
        // and onLost feed the same logic as the broadcast path.
        connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), mNetworkCallback);
    }
}
