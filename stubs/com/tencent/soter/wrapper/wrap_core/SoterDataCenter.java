// Stand-in for Tencent Soter (fingerprint key and signing SDK), which no registry serves. It acts as
// a device with no enrolled finger unless a test enrols one (FingerprintManagerCompat.setEnrolled).
package com.tencent.soter.wrapper.wrap_core;

import java.security.KeyPair;

/** What the stand-in keeps: whether init ran, whether the server supports the device, the keys. */
public class SoterDataCenter {
    private static final SoterDataCenter instance = new SoterDataCenter();
    private volatile boolean init;
    private volatile boolean supported;
    private volatile KeyPair authKey;

    public static SoterDataCenter getInstance() {
        return instance;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public boolean isSupportSoter() {
        return supported;
    }

    public void setSupportSoter(boolean supported) {
        this.supported = supported;
    }

    public KeyPair getAuthKey() {
        return authKey;
    }

    public void setAuthKey(KeyPair authKey) {
        this.authKey = authKey;
    }
}
