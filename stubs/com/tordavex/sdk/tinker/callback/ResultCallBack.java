// Stand-in for the hot-patch SDK's patch result callback (com.tordavex.sdk, not served).
package com.tordavex.sdk.tinker.callback;

import com.tencent.tinker.lib.service.PatchResult;

public interface ResultCallBack {
    void onPatchResult(PatchResult patchResult);
}
