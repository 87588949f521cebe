/*
 * Builds a reusable title bar with a left button, a title and a right button, where each button is
 * an icon plus a text. The two-argument constructor first inflates the bar layout into this view
 * and looks up its parts. It then applies the barStyle preset of visible parts, then the
 * typefaces, then each text, color, size, icon and background attribute written in the XML. After
 * construction, the public setters change content and the show methods toggle each part, and
 * setting a text or icon through a setter also makes that part visible. Clicks on either button or
 * on the title reach onClick, which forwards them to whichever callbacks are registered.
 */
package com.dortefen.financia.backbarviewlib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.wmda.autobury.WmdaAgent;

/**
 *Description        :导航栏公用View，用于大多数情况下的标题栏，包括返回、标题。其中按照返回按钮的不同情况和导航标题的不同情况可以有很多中不同的组合是这个标题栏。可以通过设置一些属性来方便的是实现标题栏的显示效果,
 * 包括颜色、大小、样式等其他属性的定制。
 */

public class  BackBarView extends RelativeLayout  implements View.OnClickListener {
    /**
     * Kept for the dp-to-pixel conversion in setLeftImageSize and setRightImageSize.
     */
    private Context context;

    /**
     * Root container of the inflated bar; the barbackground attribute is applied to it, not to
     * this view.
     */
    private RelativeLayout mGuideBar;
    /**
     * Clickable container for the left icon and text; only its children's visibility is changed
     * here, never its own.
     */
    private LinearLayout mGuidebarLeftBut;
    private ImageView mGuidebarLeftButImage;
    private TextView mGuidebarLeftButText;
    private TextView mGuidebarTitle;
    private LinearLayout mGuidebarRightBut;
    private ImageView mGuidebarRightButImage;
    private TextView mGuidebarRightButText;

    /**
     * Each callback stays null until its setter is called; onClick skips null ones.
     */
    private BackClickCallback backcallback;
    private RightClickCallback rightcallback;
    /**
     * Receives all three kinds of click, after the specific left or right callback has run.
     */
    private BackBarViewClickCallback backBarViewClickCallback;

    public BackBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.guidebar_view, this, true);
        mGuideBar = (RelativeLayout) view.findViewById(R.id.guidebar);
        mGuidebarLeftBut = (LinearLayout) view.findViewById(R.id.guidebar_left_but);
        mGuidebarLeftButImage = (ImageView) view.findViewById(R.id.guidebar_left_but_image);
        mGuidebarLeftButText = (TextView) view.findViewById(R.id.guidebar_left_but_text);
        mGuidebarTitle = (TextView) view.findViewById(R.id.guidebar_title);
        mGuidebarRightBut = (LinearLayout) view.findViewById(R.id.guidebar_right_but);
        mGuidebarRightButImage = (ImageView) view.findViewById(R.id.guidebar_right_but_image);
        mGuidebarRightButText = (TextView) view.findViewById(R.id.guidebar_right_but_text);

        // Listeners sit on the two button containers and the title; onClick tells them apart by
        // view id.
        mGuidebarLeftBut.setOnClickListener(this);
        mGuidebarRightBut.setOnClickListener(this);
        mGuidebarTitle.setOnClickListener(this);

        // The array must stay unrecycled until the last read in the attribute loop below.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GuidebarViewStyle);
        // barStyle chooses which of the five parts are shown
        int style = array.getInt(R.styleable.GuidebarViewStyle_barStyle,0);
        // Flags are left icon, left text, title, right icon, right text. Presets 1 to 14 keep the
        // left icon and vary the rest, 15 to 22 hide the left icon and show the left text, 23
        // shows all five, and 0 or any unlisted value shows only the left icon. For example, style
        // 9 shows the left icon, the title and the right text.
        if (style == 1) {
            showStyle(true, true, false, false, false);
        }else if(style == 2){
            showStyle(true,false,true,false,false);
        }else if(style == 3){
            showStyle(true,false,false,true,false);
        }else if(style == 4){
            showStyle(true,false,false,false,true);
        }else if(style == 5){
            showStyle(true,true,true,false,false);
        }else if(style == 6){
            showStyle(true,true,false,true,false);
        }else if(style == 7){
            showStyle(true,true,false,false,true);
        }else if(style == 8){
            showStyle(true,false,true,true,false);
        }else if(style == 9){
            showStyle(true,false,true,false,true);
        }else if(style == 10){
            showStyle(true,false,false,true,true);
        }else if(style == 11){
            showStyle(true,true,true,true,false);
        }else if(style == 12){
            showStyle(true,true,true,false,true);
        }else if(style == 13){
            showStyle(true,true,false,true,true);
        }else if(style == 14){
            showStyle(true,false,true,true,true);
        }else if(style == 15){
            showStyle(false,true,false,false,false);
        }else if(style == 16){
            showStyle(false,true,true,false,false);
        }else if(style == 17){
            showStyle(false,true,false,true,false);
        }else if(style == 18){
            showStyle(false,true,false,false,true);
        }else if(style == 19){
            showStyle(false,true,true,true,false);
        }else if(style == 20){
            showStyle(false,true,true,false,true);
        }else if(style == 21){
            showStyle(false,true,false,true,true);
        }else if(style == 22){
            showStyle(false,true,true,true,true);
        }else if(style == 23){
            showStyle(true,true,true,true,true);
        }else {
            showStyle(true,false,false,false,false);
        }
        // The int goes straight to Typeface.defaultFromStyle, whose constants are 0 NORMAL, 1
        // BOLD, 2 ITALIC and 3 BOLD_ITALIC; an unset attribute gives 0.
        int titleStyleValue= array.getInt(R.styleable.GuidebarViewStyle_titleStyle,0);
        mGuidebarTitle.setTypeface(Typeface.defaultFromStyle(titleStyleValue));
        int leftTitleStyleValue= array.getInt(R.styleable.GuidebarViewStyle_leftStyle,0);
        mGuidebarLeftButText.setTypeface(Typeface.defaultFromStyle(leftTitleStyleValue));
        int rightTitleStyleValue= array.getInt(R.styleable.GuidebarViewStyle_reightStyle,0);
        mGuidebarRightButText.setTypeface(Typeface.defaultFromStyle(rightTitleStyleValue));
        // Only attributes written on this element in the XML are handled, matched by name. attrs
        // must be non-null because getAttributeCount is called on it. These run after the barStyle
        // preset, so they can re-show parts it hid.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            switch (attrs.getAttributeName(i)){
                case "titleText":
                    String textTitle= array.getString(R.styleable.GuidebarViewStyle_titleText);
                    // A non-empty title forces the title visible; an empty or missing one leaves
                    // visibility as the preset set it, though the text is still replaced.
                    if(!TextUtils.isEmpty(textTitle)) {
                        showTitle(true);
                    }
                    mGuidebarTitle.setText(textTitle);
                    break;
                case "titleColor":
                    ColorStateList colorStateListTitle=array.getColorStateList(R.styleable.GuidebarViewStyle_titleColor);
                    mGuidebarTitle.setTextColor(colorStateListTitle);
                    break;
                case "titleSize":
                    // getDimensionPixelSize already converts the XML dimension to pixels, hence
                    // COMPLEX_UNIT_PX here, while the public size setters take SP.
                    mGuidebarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,array.getDimensionPixelSize(R.styleable.GuidebarViewStyle_titleSize,20));
                    break;

                case "leftSrc":
                    // The icon is replaced, but its visibility still follows barStyle, unlike
                    // setLeftImage, which also shows it.
                    Drawable leftImageSrc=array.getDrawable(R.styleable.GuidebarViewStyle_leftSrc);
                    mGuidebarLeftButImage.setImageDrawable(leftImageSrc);
                    break;
                case "leftText":
                    String leftText= array.getString(R.styleable.GuidebarViewStyle_leftText);
                    if(!TextUtils.isEmpty(leftText)) {
                        showLeftText(true);
                    }
                    mGuidebarLeftButText.setText(leftText);
                    break;
                case "leftColor":
                    ColorStateList colorStateListLeft=array.getColorStateList(R.styleable.GuidebarViewStyle_leftColor);
                    mGuidebarLeftButText.setTextColor(colorStateListLeft);
                    break;
                case "leftSize":
                    mGuidebarLeftButText.setTextSize(TypedValue.COMPLEX_UNIT_PX,array.getDimensionPixelSize(R.styleable.GuidebarViewStyle_leftSize,20));
                    break;

                // These labels must equal the declared attribute names exactly, including the
                // reight spelling, or the case is never reached.
                case "reightSrc":
                    Drawable rightImageSrc=array.getDrawable(R.styleable.GuidebarViewStyle_reightSrc);
                    mGuidebarRightButImage.setImageDrawable(rightImageSrc);
                    break;
                case "reightText":
                    String rightText= array.getString(R.styleable.GuidebarViewStyle_reightText);
                    if(!TextUtils.isEmpty(rightText)) {
                        showReightText(true);
                    }
                    mGuidebarRightButText.setText(rightText);
                    break;
                case "reightColor":
                    ColorStateList colorStateListRight=array.getColorStateList(R.styleable.GuidebarViewStyle_reightColor);
                    mGuidebarRightButText.setTextColor(colorStateListRight);
                    break;
                case "reightSize":
                    mGuidebarRightButText.setTextSize(TypedValue.COMPLEX_UNIT_PX,array.getDimensionPixelSize(R.styleable.GuidebarViewStyle_reightSize,20));
                    break;

                case "barbackground":
                    // Replaces the inner bar's background drawable; this view's own background is
                    // untouched.
                    mGuideBar.setBackground(array.getDrawable(R.styleable.GuidebarViewStyle_barbackground));
                    break;
                default:
                    break;
            }
        }
        // Recycled only after the loop, the last place the array is read.
        array.recycle();
    }

    /**
     * 显示样式
     *
     * @param isLeftImg  左侧Image
     * @param isLeftText 左侧Text
     * @param isTitle    title
     * @param isRightImg 右侧Image
     * @param isRightTxt 右侧Text
     */
    private void showStyle(boolean isLeftImg, boolean isLeftText, boolean isTitle,
                           boolean isRightImg, boolean isRightTxt) {
        // Each flag sets its part VISIBLE when true and GONE when false, so one call fixes all
        // five parts.
        showLeftImage(isLeftImg);
        showLeftText(isLeftText);
        showTitle(isTitle);
        showReightImage(isRightImg);
        showReightText(isRightTxt);
    }

    public BackBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置左侧按钮图标
     */
    public void setLeftImage(Drawable backbarLeftImage) {
        mGuidebarLeftButImage.setImageDrawable(backbarLeftImage);
        showLeftImage(true);
    }
    /**
     * 设置左侧按钮图标大小
     */
    public void setLeftImageSize(float width,float high) {

        // New params replace the old ones entirely, so any margins or gravity from the layout are
        // reset. Example: 24 by 24 at density 2.0 gives 48 by 48 pixels.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dip2px(context,width),dip2px(context,high));
        mGuidebarLeftButImage.setLayoutParams(linearParams);
    }
    /**
     * 获取左侧文字
     */
    public TextView getLeftText() {
        // Returns the live view; text set on it directly skips the showLeftText call that
        // setLeftText makes.
        return mGuidebarLeftButText;
    }


    /**
     * 设置左侧文字
     */
    public void setLeftText( String string) {
        mGuidebarLeftButText.setText(string);
        showLeftText(true);
    }
    /**
     * 设置左侧文字颜色
     */
    public void setTextColor(@ColorInt int colorLeft) {
        // The color int becomes a single-state ColorStateList and goes only to the left text.
        setLeftTextColor(ColorStateList.valueOf(colorLeft));
    }
    /**
     * 设置左侧文字颜色
     */
    public void setLeftTextColor(ColorStateList colorLeft) {
        mGuidebarLeftButText.setTextColor(colorLeft);
    }
    /**
     * 设置左侧文字大小
     */
    public void setLeftTextSize(float size) {
        // Size is in SP, unlike the pixel sizes applied from XML in the constructor.
        mGuidebarLeftButText.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }
    /**
     * 设置样式（Bold，Italic,BoldItalic）
     */
    public void setLeftTextTypeface(Typeface typeface) {
        mGuidebarLeftButText.setTypeface(typeface);
    }

    /**
     * 获取title
     */
    public TextView getTitleView() {
        return mGuidebarTitle;
    }
    /**
     * 设置title
     */
    public void setTitle(String string) {
        // The title is shown even when the string is null or empty.
        mGuidebarTitle.setText(string);
        showTitle(true);
    }
    /**
     * 设置title颜色
     */
    public void setTitleColor(@ColorInt int color) {
        setTitleColor(ColorStateList.valueOf(color));
    }
    /**
     * 设置title颜色
     */
    public void setTitleColor(ColorStateList color) {
        mGuidebarTitle.setTextColor(color);
    }
    /**
     * 设置title文字大小
     */
    public void setTitleSize(float size) {
        mGuidebarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }
    /**
     * 设置title样式（Bold，Italic,BoldItalic）
     */
    public void setTitleTypeface(Typeface typeface) {
        mGuidebarTitle.setTypeface(typeface);
    }

    /**
     *显示右侧按钮图标
     */
    public void setRightImage(Drawable Image) {
        mGuidebarRightButImage.setImageDrawable(Image);
        showReightImage(true);
    }

    /**
     * 设置右侧按钮图标大小
     */
    public void setRightImageSize(float width,float high) {
        // Same params replacement and conversion as setLeftImageSize.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dip2px(context,width),dip2px(context,high));
        mGuidebarRightButImage.setLayoutParams(linearParams);
    }

    /**
     *获取右侧文字
     */
    public TextView getRightText() {
        return mGuidebarRightButText;
    }

    /**
     *设置右侧文字
     */
    public void setRightText(String string) {
        mGuidebarRightButText.setText(string);
        // The right text is made visible regardless of the string passed.
        showReightText(true);
    }
    /**
     *设置右侧文字颜色
     */
    public void setRightTextColor(@ColorInt int color) {
        setRightTextColor(ColorStateList.valueOf(color));
    }
    /**
     *设置右侧文字颜色
     */
    public void setRightTextColor(ColorStateList color) {
        mGuidebarRightButText.setTextColor(color);
    }
    /**
     *设置右侧文字大小
     */
    public void setRightTextSize(float size) {
        mGuidebarRightButText.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }
    /**
     *设置右侧文字样式（Bold，Italic,BoldItalic）
     */
    public void setRightTextTypeface(Typeface typeface) {
        mGuidebarRightButText.setTypeface(typeface);
    }
    /**
     *设置左侧按钮点击回调
     */
    public void setBackClickCallback(BackClickCallback backcallback) {
        // Only one back callback is kept; a new call replaces the old one, and null removes it.
        this.backcallback = backcallback;
    }
    /**
     *设置右侧按钮点击回调
     */
    public void setRightClickCallback(RightClickCallback rightcallback) {
        this.rightcallback = rightcallback;
    }

    /**
     *设置整个导航栏的点击回调
     */
    public void setBackBarViewClickCallback(BackBarViewClickCallback backBarViewClickCallback){
        this.backBarViewClickCallback = backBarViewClickCallback;
    }
    /**
     *设置返回按钮是否显示
     */
    public void showLeftImage(boolean ifShow) {
        // GONE rather than INVISIBLE, so a hidden part gives up its space in the layout.
        if (ifShow) {
            mGuidebarLeftButImage.setVisibility(VISIBLE);
        } else {
            mGuidebarLeftButImage.setVisibility(GONE);
        }
    }

    /**
     *设置返回按钮文字是否显示
     */
    public void showLeftText(boolean ifShow) {
        if (ifShow) {
            mGuidebarLeftButText.setVisibility(VISIBLE);
        } else {
            mGuidebarLeftButText.setVisibility(GONE);
        }
    }

    /**
     *设置显示中间文字
     */
    public void showTitle(boolean ifShow) {
        if (ifShow) {
            mGuidebarTitle.setVisibility(VISIBLE);
        } else {
            mGuidebarTitle.setVisibility(GONE);
        }
    }
    /**
     *显示右侧按钮图标
     */
    public void showReightImage(boolean ifShow) {
        if (ifShow) {
            mGuidebarRightButImage.setVisibility(VISIBLE);
        } else {
            mGuidebarRightButImage.setVisibility(GONE);
        }
    }

    /**
     *显示右侧按钮文字
     */
    public void showReightText(boolean ifShow) {
        if (ifShow) {
            mGuidebarRightButText.setVisibility(VISIBLE);
        } else {
            mGuidebarRightButText.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is passed to WmdaAgent.onViewClick before any callback, including clicks no
        // callback handles.
        WmdaAgent.onViewClick(v);
        switch (v.getId()) {
            // The back callback runs first, then the whole-bar callback's onBackClick; either may
            // be unset.
            case R.id.guidebar_left_but:
                if (backcallback != null) {
                    backcallback.onBackClick();
                }
                if(backBarViewClickCallback != null){
                    backBarViewClickCallback.onBackClick();
                }
                break;
            // Same order as the left button: the right callback first, then the whole-bar one.
            case R.id.guidebar_right_but:
                if (rightcallback != null) {
                    rightcallback.onRightClick();
                }
                if(backBarViewClickCallback != null){
                    backBarViewClickCallback.onRightClick();
                }
                break;
            // The title has no dedicated callback, only the whole-bar one.
            case R.id.guidebar_title:
                if(backBarViewClickCallback!=null){
                    backBarViewClickCallback.onTitleClick();
                }
                break;
        }
    }

    public interface BackClickCallback {
        void onBackClick();

    }

    public interface RightClickCallback {
        void onRightClick();
    }
    /**
     * One listener for all three click targets; onClick calls it after the single-purpose
     * callbacks.
     */
    public interface BackBarViewClickCallback {
        void onBackClick();
        void onRightClick();
        void onTitleClick();
    }

    /**
     * Multiplies by screen density and adds 0.5 before the int cast, rounding non-negative results
     * to the nearest pixel: 25dp at density 1.5 gives 37.5 + 0.5 = 38.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
