package com.dortefen.magicalinsurance.testing;

import com.dortefen.stubs.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

/**
 * Page tests of agent 10001 signed in ({@link AppSession#signIn}) against AppServer from its data file, with
 * ARouter's routes found on the class path.
 */
@Config(shadows = ShadowClassUtils.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public abstract class SignedInTestBase {

    protected AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.fromDataFile().start(18080);
        AppSession.signIn("13800001234", "10001");
    }

    @After
    public void stop() {
        server.stop();
    }
}
