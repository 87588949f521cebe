/*
 * Contract for fetching store configuration; FetchCallback declares no methods.
 */
package com.dortefen.xxzl.ianus.captcha;

public interface Fetcher {

    void fetch(String storeId, final FetchCallback callback);

    interface FetchCallback {
    }
}
