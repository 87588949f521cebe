// Stand-in for the old Weibo share API's handler (com.sina.weibo.sdk.api.share, not in the served
// Weibo SDK 11).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
