/*
 * Picks a CamcorderProfile for the given camera by trying quality levels in order and returning
 * the first one the device supports; the supplied source list is not consulted. Caller-given
 * qualities take precedence over the built-in 480P, 720P, HIGH order, and both paths end with an
 * unconditional QUALITY_HIGH lookup.
 */
package com.webank.mbank.wecamera.video.config;

import android.media.CamcorderProfile;

import com.webank.mbank.wecamera.config.FeatureSelector;
import com.webank.mbank.wecamera.hardware.CameraV;

import java.util.List;

/**
 * the recommend follow order to construct a system config, if all are failed, return {@link CamcorderProfile#QUALITY_HIGH} profile
 * <p>
 *     {@link CamcorderProfile#QUALITY_480P}, {@link CamcorderProfile#QUALITY_720P}, {@link CamcorderProfile#QUALITY_HIGH}
 * </p>
 */

public class WeCamcorderConfigSelector implements FeatureSelector<CamcorderProfile> {

    /**
     * Set by select and read by firstNotNull(int...), so select must run before that overload is
     * called directly.
     */
    private CameraV mCameraV;

    /**
     * quality levels to try in order, see {@link CamcorderProfile#QUALITY_1080P} and so on.
     */
    private int[] qualityList;

    /**
     * With no arguments the array is empty, which makes select use the built-in order.
     */
    public WeCamcorderConfigSelector(int... qualities) {
        qualityList = qualities;
    }

    @Override
    public CamcorderProfile select(List<CamcorderProfile> sourceData, CameraV cameraV) {

        this.mCameraV = cameraV;

        if (qualityList != null && qualityList.length > 0) {
            return firstNotNull(qualityList);
        }

        // Unsupported levels come back as null and are skipped; the last entry is fetched without
        // a hasProfile check.
        return firstNotNull(
                profile(cameraV, CamcorderProfile.QUALITY_480P),
                profile(cameraV, CamcorderProfile.QUALITY_720P),
                profile(cameraV, CamcorderProfile.QUALITY_HIGH),
                CamcorderProfile.get(cameraV.cameraId(), CamcorderProfile.QUALITY_HIGH));
    }

    private CamcorderProfile profile(CameraV cameraV, int quality) {
        if (CamcorderProfile.hasProfile(cameraV.cameraId(), quality)) {
            return CamcorderProfile.get(cameraV.cameraId(), quality);
        }

        return null;
    }

    public CamcorderProfile firstNotNull(int... qualityList) {
        if (qualityList == null || qualityList.length == 0) {
            return null;
        }

        for (int i = 0; i < qualityList.length; i++) {
            CamcorderProfile profile = profile(mCameraV, qualityList[i]);

            if (profile != null) {
                return profile;
            }
        }

        // Reached only when none of the listed levels is supported.
        return CamcorderProfile.get(mCameraV.cameraId(), CamcorderProfile.QUALITY_HIGH);
    }

    public CamcorderProfile firstNotNull(CamcorderProfile... profileList) {
        if (profileList == null || profileList.length == 0) {
            return null;
        }

        for (int i = 0; i < profileList.length; i++) {
            if (profileList[i] != null) {
                return profileList[i];
            }
        }

        return null;
    }
}
