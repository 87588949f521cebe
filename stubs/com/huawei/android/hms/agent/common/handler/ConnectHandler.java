// Stand-in for the Huawei HMS push SDK (not served by any registry): only the members the app calls,
// the result of connecting to HMS (0 = connected).
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
