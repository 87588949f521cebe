/*
 * Read-only set of values for a login button: text, hint, text size and colour, height, background
 * drawable or colour, corner radius, an icon as a Drawable or a View, and a content View. AuthFlow
 * keeps the instance passed to start and returns it from getButtonStyle.
 */
package com.dortefen.xxzl.ianus.captcha;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ButtonStyle {

    private float textSize;
    private int textColor;
    private String text;
    private String hint;
    private int height;
    private View contentView;
    /**
     * backgroundDrawable and backgroundColor, like icon and iconView, are independent fields; no
     * getter picks one over the other.
     */
    private Drawable backgroundDrawable;
    private int backgroundColor;
    private float cornerRadius;
    private Drawable icon;
    private View iconView;


    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getText() {
        return text;
    }

    public int getHeight() {
        return height;
    }

    public View getContentView() {
        return contentView;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public String getHint() {
        return hint;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Drawable getIcon() {
        return icon;
    }

    public View getIconView() {
        return iconView;
    }
}
