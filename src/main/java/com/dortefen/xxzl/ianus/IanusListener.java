/*
 * Receives the verification outcome: a failure code and message, or a number and token.
 */
package com.dortefen.xxzl.ianus;

public interface IanusListener {


    void onFailed(int errorCode, String msg);
    void onSuccess(String mobileNum , String mbtoken);
}
