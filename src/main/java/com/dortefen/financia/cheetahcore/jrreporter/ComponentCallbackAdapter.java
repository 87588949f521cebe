package com.dortefen.financia.cheetahcore.jrreporter;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/**
 * Reports the app's used memory when the system runs low on memory.
 */
class ComponentCallbackAdapter implements ComponentCallbacks {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        JRReporter.reportCustom("LowMemory", JRUtils.getUsedMemoryValue());
    }
}
