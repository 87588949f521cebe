/*
 * Pairs a numeric version with an app id for comparison.
 */
package com.dortefen.wbpush.parameter.bean;

public class VersionInfo {
    public int version;
    public String appid;

    /**
     * A version of 0 or a null appid counts as unset and never matches; appid is compared ignoring
     * case.
     */
    public boolean equals (VersionInfo versionInfo) {
        if (versionInfo == null || version == 0 || appid == null) {
            return  false;
        }
        if (version == versionInfo.version  && appid.equalsIgnoreCase(versionInfo.appid)) {
            return true;
        }

        return false;
    }
}
