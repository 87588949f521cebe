// Stand-in for Tencent Soter (fingerprint key and signing SDK), which no registry serves. It acts as
// a device with no enrolled finger unless a test enrols one (FingerprintManagerCompat.setEnrolled).
package com.tencent.soter.wrapper.wrap_fingerprint;

public class SoterFingerprintCanceller {
    private volatile boolean cancelled;

    public boolean asyncCancelFingerprintAuthentication() {
        boolean was = cancelled;
        cancelled = true;
        return !was;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
