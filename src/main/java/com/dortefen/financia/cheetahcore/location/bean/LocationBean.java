package com.dortefen.financia.cheetahcore.location.bean;

import android.location.Location;

/**
 * A position fix. Latitude and longitude are decimal degrees as text, ready for request headers
 * and the key-value store.
 */
public class LocationBean {

    private final String latitude;
    private final String longitude;
    private final long time;

    public LocationBean(String latitude, String longitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public static LocationBean from(Location location) {
        return new LocationBean(String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()), location.getTime());
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * When the fix was taken, in milliseconds since the epoch.
     */
    public long getTime() {
        return time;
    }
}
