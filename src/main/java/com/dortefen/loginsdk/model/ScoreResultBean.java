/*
 * Adds remainingTimes and score counters to the action result envelope; the inherited decode never
 * reads them, so they stay 0 unless set.
 */
package com.dortefen.loginsdk.model;

public class ScoreResultBean extends ActionResultBean implements BaseType {

    int  remainingTimes, score;

    public int getRemainingTimes() {
        return remainingTimes;
    }

    public void setRemainingTimes(int mRemainingTimes) {
        this.remainingTimes = mRemainingTimes;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int mScore) {
        this.score = mScore;
    }
}
