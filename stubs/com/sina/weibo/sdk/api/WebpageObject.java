// Stand-in for the old Weibo SDK's web page object (com.sina.weibo.sdk.api; see MediaObject).
package com.sina.weibo.sdk.api;

public class WebpageObject extends MediaObject {
    public String defaultText;
}
