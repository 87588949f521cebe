package com.webank.mbank.wecamera.picture;

/**
 * TakePictureConfig is used for set config
 */
public class TakePictureConfig {

    /**
     * Defaults: focus before capture, and retry once when focusing fails.
     */
    private boolean autoFocusFirst = true;

    /**
     * Only meaningful when autoFocusFirst is true; no range check, so zero or negative values are
     * stored as given.
     */
    private int focusRetryTimes = 1;

    public TakePictureConfig() {
    }

    /**
     * Same as the two-argument constructor.
     */
    public static TakePictureConfig of(boolean autoFocusFirst, int focusRetryTimes) {
        return new TakePictureConfig(autoFocusFirst, focusRetryTimes);
    }

    public TakePictureConfig(boolean autoFocusFirst, int focusRetryTimes) {
        this.autoFocusFirst = autoFocusFirst;
        this.focusRetryTimes = focusRetryTimes;
    }

    public boolean autoFocusFirst() {
        return autoFocusFirst;
    }

    /**
     * set it true if you want to call #autoFocus first.
     * @param autoFocusFirst true if you want to call #autoFocus first.
     * @return
     */
    public TakePictureConfig autoFocusFirst(boolean autoFocusFirst) {
        this.autoFocusFirst = autoFocusFirst;
        return this;
    }

    public  int focusRetryTimes() {
        return focusRetryTimes;
    }

    /**
     * if autoFocusFirst is true,this time setting is the times to retry when focusfailed.
     * @param focusRetryTimes times to retry when focuse fail.
     * @return
     */
    public TakePictureConfig focusRetryTimes(int focusRetryTimes) {
        this.focusRetryTimes = focusRetryTimes;
        return this;
    }
}
