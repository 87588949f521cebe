/*
 * Holds fixed style values for the fast navigator: title text size, normal and selected title
 * colors as color strings, and the indicator's height, width and color. Instances come only from
 * the nested Builder, whose fields start at defaults and are copied one to one by the private
 * constructor. No field changes after construction, so each instance keeps the values it was built
 * with.
 */
package com.dortefen.financia.cheetahcommon.magicindicator.fastool;

public class FastConfigModle {

    //文字大小
    private float TitleTextSize;
    //文字没有选中的状态
    private String TitleTextNormalColor;

    //文字被选中之后的颜色
    private String TitleTextSelectedColor;

    //底部所谓item的高
    private double indicatorHeight;

    //底部itemicon宽度
    private double indicatorWidth;

    //itemcolor
    private String indicatorColors;


    public float getTitleTextSize() {
        return TitleTextSize;
    }

    public String getTitleTextNormalColor() {
        return TitleTextNormalColor;
    }

    public String getTitleTextSelectedColor() {
        return TitleTextSelectedColor;
    }

    public double getIndicatorHeight() {
        return indicatorHeight;
    }

    public double getIndicatorWidth() {
        return indicatorWidth;
    }

    public String getIndicatorColors() {
        return indicatorColors;
    }

    /**
     * Private, so Builder.build is the only way to create an instance; all six values are copied
     * at once.
     */
    private FastConfigModle(Builder builder) {
        TitleTextSize = builder.TitleTextSize;
        TitleTextNormalColor = builder.TitleTextNormalColor;
        TitleTextSelectedColor = builder.TitleTextSelectedColor;
        indicatorHeight = builder.indicatorHeight;
        indicatorWidth = builder.indicatorWidth;
        indicatorColors = builder.indicatorColors;
    }



    /**
     * builder生成器
     */
    public static class Builder {

        /**
         * The color defaults are hex strings that the adapter hands to Color.parseColor, so any
         * new value must stay in a form that method accepts. The adapter passes the height default
         * of 4 and the width default of 50 through UIUtil.dip2px.
         */
        private float TitleTextSize = 16;
        private String TitleTextNormalColor = "#CCCCCC";
        private String TitleTextSelectedColor = "#E5B267";
        private double indicatorHeight = 4;
        private double indicatorWidth = 50;
        private String indicatorColors ="#E5B267" ;

        public FastConfigModle build() {
            return new FastConfigModle(this);
        }


    }
}
