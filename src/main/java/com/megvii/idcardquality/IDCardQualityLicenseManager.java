/*
 * Connects the ID-card quality native library to the license manager interface: it builds request
 * context, installs a license and reports its expiry, all tied to the tag "MegIDCardQuality
 * 1.4.0A".
 */
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;
import com.megvii.sdk.jni.IDCardDetect;

public class IDCardQualityLicenseManager implements ILicenseManager {
    /**
     * The context is not kept; every call goes straight to IDCardDetect.
     */
    public IDCardQualityLicenseManager(Context context) {
    }

    /**
     * 获取context数据
     */
    @Override
    public String getContext(String context) {
        // Locks on the class object, so getContext calls from any instance run one at a time; the
        // other methods take no lock.
        synchronized (IDCardQualityLicenseManager.class) {
            return IDCardDetect.nativeGetContext(context, "MegIDCardQuality 1.4.0A");
        }
    }

    /**
     * 传入LICENSE数据
     */
    @Override
    public long setLicense(String licence) {
        boolean result = IDCardDetect.nativeSetLicence(licence);
        // A rejected license gives 0, and an accepted one gives its expiry from
        // checkCachedLicense.
        return result ? checkCachedLicense() : 0L;
    }

    @Override
    public long checkCachedLicense() {
        // The native expiry is in seconds, so 2000 becomes 2000000 ms.
        long expireMilliSec = IDCardDetect.nativeGetExpireTime("MegIDCardQuality 1.4.0A") * 1000L;
        // 0 means expired or absent, since past the expiry the result is 0.
        return System.currentTimeMillis() > expireMilliSec ? 0L : expireMilliSec;
    }

    @Override
    public String getVersion() {
        // Joins to the same tag passed to the native calls.
        return ("MegIDCardQuality 1.4.0" + "A");
    }
}
