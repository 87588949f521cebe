package com.dortefen.magicalinsurance.mine.bean;

import java.util.List;

/**
 * JSON body of a feedback: the text, the contact mobile and the uploaded image urls.
 */
public class FeedBackRequestBean {
    private String content;
    private String mobileNo;
    private List<String> attatImgUrl;

    public void setContent(String content) {
        this.content = content;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setAttatImgUrl(List<String> attatImgUrl) {
        this.attatImgUrl = attatImgUrl;
    }
}
