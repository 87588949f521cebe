/*
 * Carries the share word list returned inside BaseOutput by TalkSkillApi.getTailSkill. The list is
 * a concrete ArrayList and is null until set.
 */
package com.dortefen.magicalinsurance.product.bean;

import java.util.ArrayList;

public class TalkingSkillBean {
    private ArrayList<String> shareWordList;

    public ArrayList<String> getShareWordList() {
        return shareWordList;
    }

    public void setShareWordList(ArrayList<String> shareWordList) {
        this.shareWordList = shareWordList;
    }
}
