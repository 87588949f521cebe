// Stand-in for the MegLive SDK's device lists (no registry serves the SDK): models and brands whose
// camera may open without ever delivering a frame; on those the SDK watches for the first frame.
// None is listed here.
package com.megvii.meglive_sdk.util;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class DeviceUtil {
    static final Set<String> MODELS = new HashSet<>();
    static final Set<String> BRANDS = new HashSet<>();

    public static boolean isInModelList() {
        return MODELS.contains(Build.MODEL);
    }

    public static boolean isInBrandList() {
        return BRANDS.contains(Build.BRAND);
    }
}
