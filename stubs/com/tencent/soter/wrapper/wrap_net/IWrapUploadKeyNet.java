// Stand-in for Tencent Soter (fingerprint key and signing SDK), which no registry serves. It acts as
// a device with no enrolled finger unless a test enrols one (FingerprintManagerCompat.setEnrolled).
package com.tencent.soter.wrapper.wrap_net;

/** The app's network call the stand-in asks; setRequest gets a UploadRequest. */
public interface IWrapUploadKeyNet {
    void setRequest(Object request);

    void setCallback(ISoterNetCallback<UploadResult> callback);

    void execute();

    class UploadRequest {
        public String keyJson;
        public String keySignature;
    }

    class UploadResult {
        public final boolean isUploadAndVerified;

        public UploadResult(boolean isUploadAndVerified) {
            this.isUploadAndVerified = isUploadAndVerified;
        }
    }
}
