// Stand-in for the hot-patch framework's TinkerLoadResult (Tinker, not served): which patch version
// the loader loaded at start; null when none is loaded.
package com.tencent.tinker.lib.tinker;

public class TinkerLoadResult {
    public String currentVersion;
}
