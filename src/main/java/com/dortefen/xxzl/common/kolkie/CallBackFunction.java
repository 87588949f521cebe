package com.dortefen.xxzl.common.kolkie;

/**
 * Answer channel of one page call: the plugin hands its result (JSON text) back to the page.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
