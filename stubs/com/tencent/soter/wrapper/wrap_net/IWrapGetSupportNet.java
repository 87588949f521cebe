// Stand-in for Tencent Soter (fingerprint key and signing SDK), which no registry serves. It acts as
// a device with no enrolled finger unless a test enrols one (FingerprintManagerCompat.setEnrolled).
package com.tencent.soter.wrapper.wrap_net;

/** The app's network call the stand-in asks; setRequest gets a GetSupportRequest. */
public interface IWrapGetSupportNet {
    void setRequest(Object request);

    void setCallback(ISoterNetCallback<GetSupportResult> callback);

    void execute();

    class GetSupportRequest {
        public String requestJson;
    }

    class GetSupportResult {
        public final boolean isSupport;

        public GetSupportResult(boolean isSupport) {
            this.isSupport = isSupport;
        }
    }
}
