// Stand-in for the hot-patch framework's PatchResult (Tinker, not served): the outcome of one patch
// apply, handed to the SDK's result callback.
package com.tencent.tinker.lib.service;

import java.io.Serializable;

public class PatchResult implements Serializable {
    public boolean isSuccess;
    public String rawPatchFilePath;
    public String patchVersion;
    public long costTime;
    public Throwable e;

    @Override
    public String toString() {
        return "PatchResult{success=" + isSuccess + ", path=" + rawPatchFilePath + ", version=" + patchVersion
                + ", cost=" + costTime + "ms}";
    }
}
