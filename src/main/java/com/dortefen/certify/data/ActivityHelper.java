package com.dortefen.certify.data;

import android.app.Activity;
import android.view.ViewGroup;

import com.dortefen.certify.thrid.parallaxbacklayout.ParallaxBack;
import com.dortefen.certify.thrid.parallaxbacklayout.ParallaxBackLayout;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Keeps the certify screens: the caller that opened them (setup) and, for each @ParallaxBack
 * screen, the layout that lets it slide away (attach).
 */
public class ActivityHelper {
    private static final WeakHashMap<Activity, ParallaxBackLayout> layouts = new WeakHashMap<>();
    private static WeakReference<Activity> caller;

    /** Remembers the activity that opens the certify flow. */
    public static void setup(Activity activity) {
        caller = new WeakReference<>(activity);
    }

    public static Activity getCaller() {
        return caller == null ? null : caller.get();
    }

    /** Moves the content of a @ParallaxBack activity into a ParallaxBackLayout. */
    public static void attach(Activity activity) {
        if (!activity.getClass().isAnnotationPresent(ParallaxBack.class) || layouts.containsKey(activity)) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ParallaxBackLayout layout = new ParallaxBackLayout(activity);
        layout.attach(activity);
        if (decor.getChildCount() > 0) {
            android.view.View content = decor.getChildAt(0);
            decor.removeView(content);
            layout.addView(content);
        }
        decor.addView(layout);
        layouts.put(activity, layout);
    }

    /** The activity's layout; a detached one (which never slides) for other activities. */
    public static ParallaxBackLayout getParallaxBackLayout(Activity activity) {
        ParallaxBackLayout layout = layouts.get(activity);
        return layout != null ? layout : new ParallaxBackLayout(activity);
    }

    static void detach(Activity activity) {
        layouts.remove(activity);
        if (getCaller() == activity) {
            caller = null;
        }
    }
}
