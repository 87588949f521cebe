/*
 * Mutable model for one picture entry that pairs a local path with a type code (TYPE_Add or
 * TYPE_PIC) and carries upload status, progress and image fields through plain getters and
 * setters.
 */
package com.dortefen.magicalinsurance.mine.bean;

public class PicBean {
    public static int TYPE_Add = 0;
    /**
     * The upload states are String codes, so compare them with equals, because == on Strings only
     * checks identity.
     */
    public static final String UPLOAD_STATE_SUCCESS = "1";

    public static final String UPLOAD_STATE_FAILURE = "2";

    public static final String UPLOAD_STATE_LOADING = "3";
    
    /**
     * Set by the constructor, this is a separate field from imageLocalPath below, so setting one
     * never changes the other.
     */
    private String picLocalPath;
    private int type;
    
    
    public static int TYPE_PIC = 1;
    private String imgDLO;
    private String imgDLP;
    private String imgET;
    private String netWT;
    private String imgUT;
    private long frontTime;
    private String iid;
    /**
     * This is a String and can hold one of the UPLOAD_STATE codes; it stays null until set.
     */
    private String upSuccess;
    private String orderId;
    private String imageLocalPath;
    /**
     * An int that starts at 0, and the setter enforces no range.
     */
    private int progressBar;
    private String imgRNU;




    /**
     * Only picLocalPath and type are assigned here, so every String field starts null and
     * frontTime and progressBar start at 0.
     */
    public PicBean(String picLocalPath, int type) {
        this.picLocalPath = picLocalPath;
        this.type = type;
    }

    public String getImgDLO() {
        return imgDLO;
    }

    public void setImgDLO(String imgDLO) {
        this.imgDLO = imgDLO;
    }

    public String getImgET() {
        return imgET;
    }

    public void setImgET(String imgET) {
        this.imgET = imgET;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    public String getImgDLP() {
        return imgDLP;
    }

    public void setImgDLP(String imgDLP) {
        this.imgDLP = imgDLP;
    }

    public String getNetWT() {
        return netWT;
    }

    public void setNetWT(String netWT) {
        this.netWT = netWT;
    }

    /**
     * imgUT is kept as a String here, while ImageLogBean keeps it as a long.
     */
    public String getImgUT() {
        return imgUT;
    }

    public void setImgUT(String imgUT) {
        this.imgUT = imgUT;
    }

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public long getFrontTime() {
        return frontTime;
    }

    public void setFrontTime(long frontTime) {
        this.frontTime = frontTime;
    }

    public String getUpSuccess() {
        return upSuccess;
    }

    public void setUpSuccess(String upSuccess) {
        this.upSuccess = upSuccess;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }




    public int getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(int progressBar) {
        this.progressBar = progressBar;
    }

    public String getImgRNU() {
        return imgRNU;
    }

    public void setImgRNU(String imgRNU) {
        this.imgRNU = imgRNU;
    }

    public String getPicLocalPath() {
        return picLocalPath;
    }

    public void setPicLocalPath(String picLocalPath) {
        this.picLocalPath = picLocalPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
