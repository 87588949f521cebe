// Stand-in for Tencent Soter (fingerprint key and signing SDK), which no registry serves. It acts as
// a device with no enrolled finger unless a test enrols one (FingerprintManagerCompat.setEnrolled).
package com.tencent.soter.wrapper.wrap_net;

/** The app's network call the stand-in asks; setRequest gets a GetChallengeRequest. */
public interface IWrapGetChallengeStr {
    void setRequest(Object request);

    void setCallback(ISoterNetCallback<GetChallengeResult> callback);

    void execute();

    class GetChallengeRequest {

    }

    class GetChallengeResult {
        public final String challenge;

        public GetChallengeResult(String challenge) {
            this.challenge = challenge;
        }
    }
}
