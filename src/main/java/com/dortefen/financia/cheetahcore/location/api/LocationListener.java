package com.dortefen.financia.cheetahcore.location.api;

import com.dortefen.financia.cheetahcore.location.bean.LocationBean;

/**
 * Hears how a location request goes.
 */
public interface LocationListener {
    /**
     * The request has started.
     */
    void onLocating();

    void onLocationSuccess(LocationBean result);

    /**
     * @param errorCode LocationUtil.ERROR_NO_PERMISSION or LocationUtil.ERROR_NO_PROVIDER
     */
    void onLocationFailed(int errorCode);
}
