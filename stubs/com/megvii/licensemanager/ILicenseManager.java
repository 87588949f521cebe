// Stand-in for Megvii's licence manager interface (com.megvii.licensemanager), which no registry
// serves: what an SDK offers for its licence (context for the licence request, setting the licence
// the server granted, the expiry of the licence held, the SDK version).
package com.megvii.licensemanager;

public interface ILicenseManager {
    String getContext(String uuid);

    /** The expiry in ms of the licence now held, 0 when the licence was refused. */
    long setLicense(String licence);

    long checkCachedLicense();

    String getVersion();
}
