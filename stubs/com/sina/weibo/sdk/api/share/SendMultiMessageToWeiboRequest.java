// Stand-in for the old Weibo share API's request (com.sina.weibo.sdk.api.share, not in the served
// Weibo SDK 11): a transaction id and the message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
