/*
 * Startup step that installs the factory given at construction into the Router singleton. A null
 * factory leaves the router untouched, and the step reports success either way.
 */
package com.dortefen.loginsdk.internal;

import android.content.Context;

import com.dortefen.loginsdk.router.ComponmentFactory;
import com.dortefen.loginsdk.router.Router;

public class ComponentFactoryInitTask implements InitStep {

    private ComponmentFactory componentFactory;

    public ComponentFactoryInitTask(ComponmentFactory componentFactory) {
        this.componentFactory = componentFactory;
    }

    @Override
    public boolean process(Context context) {
        if (componentFactory != null) {
            Router.get().setComponmentFactory(componentFactory);
        }
        return true;
    }
}
