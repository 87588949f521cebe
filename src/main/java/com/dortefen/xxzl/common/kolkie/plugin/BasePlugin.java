package com.dortefen.xxzl.common.kolkie.plugin;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dortefen.xxzl.common.kolkie.CallBackFunction;
import com.dortefen.xxzl.common.kolkie.Engine;
import com.dortefen.xxzl.common.kolkie.PageInterface;

import org.json.JSONObject;

/**
 * A native feature a hybrid page calls by name. handleCommand answers on the caller's thread;
 * handleCommandThread is the entry used off the main thread and, unless overridden, does the same.
 */
public abstract class BasePlugin {
    private final Engine engine;
    private final PageInterface page;

    public BasePlugin(Engine engine, PageInterface page) {
        this.engine = engine;
        this.page = page;
    }

    public abstract String getName();

    public abstract String handleCommand(String action, JSONObject param, CallBackFunction function);

    public String handleCommandThread(String action, JSONObject param, CallBackFunction function) {
        return handleCommand(action, param, function);
    }

    public PageInterface getGapInterface() {
        return page;
    }

    public Engine getEngine() {
        return engine;
    }

    /** The activity of the hosting page, or null when it is not attached. */
    public Activity getActivity() {
        Fragment fragment = page == null ? null : page.getFragment();
        return fragment == null ? null : fragment.getActivity();
    }
}
