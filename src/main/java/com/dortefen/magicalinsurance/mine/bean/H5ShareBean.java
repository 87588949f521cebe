package com.dortefen.magicalinsurance.mine.bean;

import java.io.Serializable;

/**
 * What an H5 page hands to the native share: the link, its title and text, and the picture url.
 */
public class H5ShareBean implements Serializable {
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String sharePic;

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getSharePic() {
        return sharePic;
    }
}
