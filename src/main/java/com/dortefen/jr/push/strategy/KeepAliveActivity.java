/*
 * An activity that sets no content of its own and only logs, through Trace, when it is created and
 * when it is destroyed; it holds no state.
 */
package com.dortefen.jr.push.strategy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.adups.trace.Trace;

public class KeepAliveActivity extends FragmentActivity {

    private static final String TAG = "KeepAliveActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Trace.d(TAG, "KeepAliveActivity.onCreate");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Trace.d(TAG, "KeepAliveActivity.onDestroy");
    }
}
