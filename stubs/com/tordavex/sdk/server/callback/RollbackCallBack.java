// Stand-in for the hot-patch SDK's rollback callback (com.tordavex.sdk, not served).
package com.tordavex.sdk.server.callback;

public interface RollbackCallBack {
    void onPatchRollback();
}
