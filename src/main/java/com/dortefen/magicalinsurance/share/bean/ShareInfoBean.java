package com.dortefen.magicalinsurance.share.bean;

import android.graphics.Bitmap;

/**
 * One share request: link, title and text, the picture (url, downloaded bitmap or a drawable id
 * for the icon), the app name shown by the target, and whether only the picture is shared.
 */
public class ShareInfoBean {
    private String url;
    private String title;
    private String desc;
    private String imgUrl;
    private Bitmap bitmap;
    private int imgIcon;
    private String aapName;
    private boolean isImg;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getImgIcon() {
        return imgIcon;
    }

    public void setImgIcon(int imgIcon) {
        this.imgIcon = imgIcon;
    }

    public String getAapName() {
        return aapName;
    }

    public void setAapName(String aapName) {
        this.aapName = aapName;
    }

    public boolean getIsImg() {
        return isImg;
    }

    public void setIsImg(boolean isImg) {
        this.isImg = isImg;
    }
}
