/*
 * Plain mutable holder for five image values with getters and setters, where imgUT is a long
 * rather than the String that PicBean uses.
 */
package com.dortefen.magicalinsurance.mine.bean;

public class ImageLogBean {
    private String imgDLO;
    /**
     * Stored as a long, so a value copied from PicBean's String imgUT has to be parsed first.
     */
    private long imgUT;
    private String imgRNU;
    private String netWT;
    /**
     * Like imgUT, this reads 0 until a setter is called.
     */
    private long frontTime;

    public String getImgDLO() {
        return imgDLO;
    }

    public void setImgDLO(String imgDLO) {
        this.imgDLO = imgDLO;
    }

    public long getImgUT() {
        return imgUT;
    }

    public void setImgUT(long imgUT) {
        this.imgUT = imgUT;
    }

    public String getImgRNU() {
        return imgRNU;
    }

    public void setImgRNU(String imgRNU) {
        this.imgRNU = imgRNU;
    }

    public String getNetWT() {
        return netWT;
    }

    public void setNetWT(String netWT) {
        this.netWT = netWT;
    }

    public long getFrontTime() {
        return frontTime;
    }

    public void setFrontTime(long frontTime) {
        this.frontTime = frontTime;
    }
}
