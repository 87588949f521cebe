// Stand-in for Tencent Soter (fingerprint key and signing SDK), which no registry serves. It acts as
// a device with no enrolled finger unless a test enrols one (FingerprintManagerCompat.setEnrolled).
package com.tencent.soter.wrapper.wrap_net;

/** The app's network call the stand-in asks; setRequest gets a UploadSignatureRequest. */
public interface IWrapUploadSignature {
    void setRequest(Object request);

    void setCallback(ISoterNetCallback<UploadSignatureResult> callback);

    void execute();

    class UploadSignatureRequest {
        public String signatureJson;
        public String signatureData;
        /** Salt length of the signature scheme; the stand-in signs with PKCS#1 v1.5, which has none. */
        public int signatureSaltLength;
    }

    class UploadSignatureResult {
        public final boolean isVerified;

        public UploadSignatureResult(boolean isVerified) {
            this.isVerified = isVerified;
        }
    }
}
