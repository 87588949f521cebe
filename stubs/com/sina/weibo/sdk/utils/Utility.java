// Stand-in for the old Weibo SDK's utility (com.sina.weibo.sdk.utils, not in the served Weibo SDK 11):
// a new unique id for a media object.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
