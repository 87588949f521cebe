// Stand-in for Tencent Soter (fingerprint key and signing SDK), which no registry serves. It acts as
// a device with no enrolled finger unless a test enrols one (FingerprintManagerCompat.setEnrolled).
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessAuthenticationResult extends SoterProcessResultBase<SoterProcessAuthenticationResult.SignatureResult> {
    public SoterProcessAuthenticationResult(int errCode, String errMsg, SignatureResult data) {
        super(errCode, errMsg, data);
    }

    /** The signed challenge: the signed JSON and its signature (Base64). */
    public static class SignatureResult {
        public final String signatureJson;
        public final String signature;

        public SignatureResult(String signatureJson, String signature) {
            this.signatureJson = signatureJson;
            this.signature = signature;
        }

        public String getSignature() {
            return signature;
        }

        @Override
        public String toString() {
            return signatureJson;
        }
    }
}
