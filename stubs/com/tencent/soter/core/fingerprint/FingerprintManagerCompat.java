// Stand-in for Tencent Soter (fingerprint key and signing SDK), which no registry serves. It acts as
// a device with no enrolled finger unless a test enrols one (FingerprintManagerCompat.setEnrolled).
package com.tencent.soter.core.fingerprint;

import android.content.Context;

public class FingerprintManagerCompat {
    private static volatile boolean enrolled;

    public static FingerprintManagerCompat from(Context context) {
        return new FingerprintManagerCompat();
    }

    /** Enrols (or removes) the device's finger. */
    public static void setEnrolled(boolean value) {
        enrolled = value;
    }

    public boolean isHardwareDetected() {
        return true;
    }

    public boolean hasEnrolledFingerprints() {
        return enrolled;
    }
}
