// Stand-in for the Huawei HMS push SDK (not served by any registry): only the members the app calls,
// the result of the token request (0 = request accepted; the token itself comes to PushReceiver).
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
