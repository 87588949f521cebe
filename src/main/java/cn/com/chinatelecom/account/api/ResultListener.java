package cn.com.chinatelecom.account.api;

/**
 * Receives the JSON text of a CtAuth request: {"result": code, "msg": text, ...}; result 0 is
 * success.
 */
public interface ResultListener {
    void onResult(String result);
}
