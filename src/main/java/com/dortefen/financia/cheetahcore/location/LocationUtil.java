/*
 * Keeps one process-wide listener, the last fix and the one pending system update listener.
 * getLastLocationBeanAndGoLocation first returns the cached fix, or the newest last-known fix
 * among enabled providers, and then starts a single-fix request on the main looper, preferring the
 * network provider. A new request removes the previous pending one, so at most one update listener
 * stays registered. When a fix arrives, the update listener unregisters itself, caches the fix and
 * passes it to whatever listener is set at that moment, and failures go to the same listener.
 */
package com.dortefen.financia.cheetahcore.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.dortefen.financia.cheetahcore.location.api.LocationListener;
import com.dortefen.financia.cheetahcore.location.bean.LocationBean;

import java.util.List;

/**
 * Location through the system's LocationManager. A request takes one fix from the best enabled
 * provider; the result goes to the listener set with setLocationListener and is kept as the last
 * location.
 */
public final class LocationUtil {

    public static final int ERROR_NO_PERMISSION = 1;
    public static final int ERROR_NO_PROVIDER = 2;

    private static String sApiKey;
    private static LocationListener sListener;
    private static LocationBean sLastLocation;
    /**
     * The system listener of the request still waiting, or null; swapped under the class lock so
     * the next request can remove it.
     */
    private static android.location.LocationListener sUpdateListener;

    private LocationUtil() {
    }

    /**
     * Keeps the location service key of the app.
     */
    public static void init(String apiKey) {
        sApiKey = apiKey;
    }

    public static synchronized void setLocationListener(LocationListener listener) {
        sListener = listener;
    }

    /**
     * Returns the last known location (null when there is none) and starts a request for a new
     * one.
     */
    public static LocationBean getLastLocationBeanAndGoLocation(Context context) {
        LocationManager manager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Read before the new request starts, so the value returned never comes from this call's
        // own request.
        LocationBean last = getLastLocation(manager);
        goLocation(manager);
        return last;
    }

    private static LocationBean getLastLocation(LocationManager manager) {
        synchronized (LocationUtil.class) {
            // Once a fix is cached it is returned from then on without asking the providers again;
            // the lock covers only this check, not the provider queries.
            if (sLastLocation != null || manager == null) {
                return sLastLocation;
            }
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins by its time: fixes at 1000 and 5000 ms give the one at 5000,
                // whatever the provider order.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Missing permission gives null, as does no provider with a last fix, so the caller
            // cannot tell the two apart.
            return null;
        }
        return best == null ? null : LocationBean.from(best);
    }

    private static void goLocation(final LocationManager manager) {
        LocationListener listener = listener();
        if (listener != null) {
            // Called before any checks, so a failed request reports onLocating and then
            // onLocationFailed.
            listener.onLocating();
        }
        List<String> providers = manager == null ? null : manager.getProviders(true);
        if (providers == null || providers.isEmpty()) {
            fail(ERROR_NO_PROVIDER);
            return;
        }
        // The network provider is preferred when enabled; otherwise the first one in the order
        // getProviders returns.
        String provider = providers.contains(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : providers.get(0);
        try {
            android.location.LocationListener updates = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Unregistering on the first fix makes the request deliver one update, even
                    // with a minimum time and distance of 0.
                    manager.removeUpdates(this);
                    LocationBean bean = LocationBean.from(location);
                    synchronized (LocationUtil.class) {
                        sLastLocation = bean;
                    }
                    // Clears the field only while this listener is still the current one, so a
                    // newer request that replaced it stays recorded.
                    clearUpdates(this);
                    // The listener set by the time the fix arrives gets it.
                    LocationListener current = listener();
                    if (current != null) {
                        current.onLocationSuccess(bean);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            android.location.LocationListener previous;
            synchronized (LocationUtil.class) {
                previous = sUpdateListener;
                sUpdateListener = updates;
            }
            if (previous != null) {
                // Removing the old listener first stops a superseded request from delivering a
                // second fix.
                manager.removeUpdates(previous);
            }
            // The main looper makes onLocationChanged and the listener callbacks run on the main
            // thread, whichever thread called goLocation.
            manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
        } catch (SecurityException e) {
            // requestLocationUpdates throws this without location permission, and the listener
            // hears ERROR_NO_PERMISSION.
            fail(ERROR_NO_PERMISSION);
        }
    }

    private static synchronized LocationListener listener() {
        return sListener;
    }

    private static synchronized void clearUpdates(android.location.LocationListener done) {
        if (sUpdateListener == done) {
            sUpdateListener = null;
        }
    }

    private static void fail(int code) {
        LocationListener listener = listener();
        if (listener != null) {
            listener.onLocationFailed(code);
        }
    }
}
