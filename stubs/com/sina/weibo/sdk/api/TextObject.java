// Stand-in for the old Weibo SDK's text object (com.sina.weibo.sdk.api; see MediaObject).
package com.sina.weibo.sdk.api;

public class TextObject extends MediaObject {
    public String text;
}
