package com.dortefen.magicalinsurance.testing;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.PretreatmentService;
import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records each ARouter navigation (path and extras) as ARouter's pretreatment service, before the
 * route is looked up, so a test sees what a page asked for even where the route is another
 * module's page that the build does not hold. Navigation then goes on as usual. {@link #install()}
 * also points ARouter's context at the test's own application (ARouter keeps the first test's),
 * so the activities it starts reach this test's application.
 */
public class RouteRecorder implements PretreatmentService {

    private static final String PATH = "/testing/pretreatment";
    private static final List<Postcard> POSTCARDS = new ArrayList<>();

    /** Clears what was recorded and makes the recorder ARouter's pretreatment service. */
    @SuppressWarnings("unchecked")
    public static void install() throws Exception {
        ARouter.init(RuntimeEnvironment.getApplication());
        synchronized (POSTCARDS) {
            POSTCARDS.clear();
        }
        OwnApplication.adopt();
        Field context = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, RouteRecorder.class, PATH, "testing", -1, Integer.MIN_VALUE);
        ((Map<String, RouteMeta>) field(warehouse, "providersIndex")).put(PretreatmentService.class.getName(), meta);
        ((Map<String, RouteMeta>) field(warehouse, "routes")).put(PATH, meta);
    }

    private static Object field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** The paths asked for so far, in order. */
    public static List<String> paths() {
        List<String> paths = new ArrayList<>();
        synchronized (POSTCARDS) {
            for (Postcard p : POSTCARDS) paths.add(p.getPath());
        }
        return paths;
    }

    /** The extras of the last navigation to path, or null when none went there. */
    public static Bundle extrasOf(String path) {
        synchronized (POSTCARDS) {
            for (int i = POSTCARDS.size() - 1; i >= 0; i--) {
                if (POSTCARDS.get(i).getPath().equals(path)) return POSTCARDS.get(i).getExtras();
            }
        }
        return null;
    }

    @Override
    public boolean onPretreatment(Context context, Postcard postcard) {
        // ARouter's own services (the autowired injector) are not pages.
        if (postcard.getPath().startsWith("/arouter/")) return true;
        synchronized (POSTCARDS) {
            POSTCARDS.add(postcard);
        }
        return true;
    }

    @Override
    public void init(Context context) {
    }
}
