/*
 * Mutable holder of a view's screen position, sizes, text sizes, visibility flag and screen
 * dimensions, filled in field by field.
 */
package cn.com.chinatelecom.gateway.lib.ui;

public class BPro {
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int minBtnWidth;
    public int minBtnHeight;
    public int btnLength;
    public float authTvTextSize;
    public float btnTitleSize;
    public boolean isVisible;
    public int screenWidth;
    public int screenHeight;
}
