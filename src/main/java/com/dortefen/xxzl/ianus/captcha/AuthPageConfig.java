/*
 * Read-only holder of the page's texts, text sizes, colours, logo resource and logo width, plus
 * texts and styles for input, cancel, confirm and code-button parts and two further titles; every
 * field has a plain getter. AuthFlow stores the instance passed to start and hands it out through
 * getPageStyle.
 */
package com.dortefen.xxzl.ianus.captcha;

public class AuthPageConfig {

    /**
     * Fields keep Java defaults until assigned: null for texts, 0 for colours and resource ids, 0f
     * for sizes and widths.
     */
    private String title;
    private String subtitle;
    /**
     * titleSize and titleColor are separate from titleTextSize and titleTextColor below; each
     * getter reads only its own field.
     */
    private float titleSize;
    private int titleColor;

    private float subtitleSize;
    private int subtitleColor;

    private String buttonText;
    private float buttonTextSize;
    private int buttonColor;

    private String protocolText;
    private int protocolColor;

    /**
     * logoResId is a plain int, and nothing here checks that it names a real resource.
     */
    private int logoResId;
    private float logoWidth;

    private float titleTextSize;
    private int titleTextColor;
    private float inputTextSize;
    private int inputTextColor;
    private String cancelText;
    private int cancelTextColor;
    private String confirmText;
    private int confirmTextColor;
    private float codeButtonTextSize;
    private int codeButtonTextColor;
    private String verCodeTitle;
    private String phoneTitle;

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public float getInputTextSize() {
        return inputTextSize;
    }

    public int getInputTextColor() {
        return inputTextColor;
    }

    public String getCancelText() {
        return cancelText;
    }

    public int getCancelTextColor() {
        return cancelTextColor;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public int getConfirmTextColor() {
        return confirmTextColor;
    }

    public float getCodeButtonTextSize() {
        return codeButtonTextSize;
    }

    public int getCodeButtonTextColor() {
        return codeButtonTextColor;
    }

    public String getVerCodeTitle() {
        return verCodeTitle;
    }

    public String getPhoneTitle() {
        return phoneTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public float getSubtitleSize() {
        return subtitleSize;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getProtocolText() {
        return protocolText;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getProtocolColor() {
        return protocolColor;
    }

    public float getButtonTextSize() {
        return buttonTextSize;
    }

    public int getLogoResId() {
        return logoResId;
    }

    public float getLogoWidth() {
        return logoWidth;
    }
}
