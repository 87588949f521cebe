/*
 * Holds the withdrawal page data from CashWithdrawalApi.getCashWithdrawal: three amounts as
 * strings, two counts, a boolean flag and an optional promotion. The fields are declared between
 * their accessors, and each starts at null, 0 or false until set.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.bean;

public class CashWithdrawalBean {
    private String cashOut;

    public String getCashOut() {
        return cashOut;
    }

    public void setCashOut(String cashOut) {
        this.cashOut = cashOut;
    }

    public String getSettling() {
        return settling;
    }

    public void setSettling(String settling) {
        this.settling = settling;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    private String settling;

    /**
     * The amounts are Strings, so a caller must parse them before doing arithmetic, and a missing
     * value is null rather than 0.
     */
    private String amount;
    /**
     * Both counts stay 0 until set, so an absent field reads the same as a zero count.
     */
    private int remainNum;
    private int freeNum;

    public boolean isSetting() {
        return isSetting;
    }

    public void setSetting(boolean setting) {
        isSetting = setting;
    }

    private boolean isSetting;

    public int getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public int getFreeNum() {
        return freeNum;
    }

    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
    }

    public ActivityPromotion getActivityPromotion() {
        return activityPromotion;
    }

    public void setActivityPromotion(ActivityPromotion activityPromotion) {
        this.activityPromotion = activityPromotion;
    }

    private ActivityPromotion activityPromotion;

    /**
     * ActivityPromotion is private, so code outside CashWithdrawalBean cannot name this type.
     * picUrl, jumpType and linkedUrl are plain strings, and activityPromotion stays null when no
     * promotion is set.
     */
    private class ActivityPromotion {
        private String picUrl;
        private String jumpType;
        private String linkedUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getLinkedUrl() {
            return linkedUrl;
        }

        public void setLinkedUrl(String linkedUrl) {
            this.linkedUrl = linkedUrl;
        }
    }
}
