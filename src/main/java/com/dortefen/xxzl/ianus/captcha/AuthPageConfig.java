package com.dortefen.xxzl.ianus.captcha;

/**
 * Holder for auth page text, colours, sizes and logo, read through getters only. Unassigned fields
 * keep Java defaults: 0, 0f or null. AuthFlow returns the instance given to start as the page
 * style.
 */
public class AuthPageConfig {

    private String title;
    private String subtitle;
    private float titleSize;
    private int titleColor;

    private float subtitleSize;
    private int subtitleColor;

    private String buttonText;
    private float buttonTextSize;
    private int buttonColor;

    private String protocolText;
    private int protocolColor;

    private int logoResId;
    private float logoWidth;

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
