// Stand-in for the MegLive SDK's device description (no registry serves the SDK): the device facts
// sent with the detection data.
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

public class FingerprintManager {
    private final Context context;

    private FingerprintManager(Context context) {
        this.context = context;
    }

    public static FingerprintManager getInstance(Context context) {
        return new FingerprintManager(context);
    }

    public String getFingerData() {
        try {
            return new JSONObject().put("brand", Build.BRAND).put("model", Build.MODEL)
                    .put("sdk_int", Build.VERSION.SDK_INT).put("bundle_id", context.getPackageName()).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
