// Stand-in for the old Weibo share API's response (com.sina.weibo.sdk.api.share, not in the served
// Weibo SDK 11): errCode 0 done, 1 cancel, 2 failed.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
