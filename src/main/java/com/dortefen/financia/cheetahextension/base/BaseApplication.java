package com.dortefen.financia.cheetahextension.base;

import android.app.Application;

/**
 * Base of the app's Application: onCreate hands over to setup, where the app does its own init.
 */
public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        setup();
    }

    /**
     * Called once from onCreate, in every process of the app.
     */
    protected abstract void setup();
}
