// Stand-in for Tencent Soter (fingerprint key and signing SDK), which no registry serves. It acts as
// a device with no enrolled finger unless a test enrols one (FingerprintManagerCompat.setEnrolled).
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessKeyPreparationResult extends SoterProcessResultBase<Void> {
    public SoterProcessKeyPreparationResult(int errCode, String errMsg) {
        super(errCode, errMsg, null);
    }

}
