package com.dortefen.loginsdk.alert;

/**
 * 展示DialogActivity的返回值监听。
 *
 */
public interface AlertResultListener {

    /**
     * 在AlertActivity想要返回给业务层数据的时候调用这个回调
     *
     * @param resultCode    resultCode
     * @param businessToken businessToken
     * @param key           key
     * @param value         value
     */
    void onResult(int resultCode, String businessToken, String key, String value);
}
