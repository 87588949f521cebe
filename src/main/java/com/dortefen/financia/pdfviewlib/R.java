package com.dortefen.financia.pdfviewlib;

public final class R {

    private R() { }

    public static final class layout {
        public static final int guidebar_view = 2131427510;
        public static final int activity_pdf;

        static {
            activity_pdf = 2131427381;
        }

        private layout() { }
    }

    public static final class id {
        public static final int guidebar = 2131296799;
        public static final int guidebar_left_but = 2131296800;
        public static final int guidebar_left_but_text = 2131296802;
        public static final int guidebar_left_but_image = 2131296801;
        public static final int guidebar_title = 2131296806;
        public static final int guidebar_right_but = 2131296803;
        public static final int guidebar_right_but_text = 2131296805;
        public static final int guidebar_right_but_image = 2131296804;
        public static final int ImageAndTitle = 2131296268;
        public static final int Left = 2131296269;
        public static final int LeftAndRightImage = 2131296270;
        public static final int LeftAndRightText = 2131296271;
        public static final int LeftAndTitle = 2131296272;
        public static final int LeftImage = 2131296273;
        public static final int LeftImageAndRight = 2131296274;
        public static final int LeftImageAndRightImage = 2131296275;
        public static final int LeftImageAndRightText = 2131296276;
        public static final int LeftImageAndTitle = 2131296277;
        public static final int LeftImageAndTitleRight = 2131296278;
        public static final int LeftImageRightTextAndTitle = 2131296279;
        public static final int LeftRight = 2131296280;
        public static final int LeftText = 2131296281;
        public static final int LeftTextAndRight = 2131296282;
        public static final int LeftTextAndRightImage = 2131296283;
        public static final int LeftTextAndRightText = 2131296284;
        public static final int LeftTextAndTitle = 2131296285;
        public static final int LeftTextRightAndTitle = 2131296286;
        public static final int LeftTextRightImageAndTitle = 2131296287;
        public static final int LeftTitleAndRightImage = 2131296288;
        public static final int LeftTitleAndRightText = 2131296289;
        public static final int TextAndTitle = 2131296307;
        public static final int showAll = 2131297372;
        public static final int pdf_back;
        public static final int pdf_webview;
        public static final int bold = 2131296402;
        public static final int bold_italic = 2131296403;
        public static final int italic = 2131296875;
        public static final int normal = 2131297086;

        static {
            pdf_back = 2131297143;
            pdf_webview = 2131297144;
        }

        private id() { }
    }

    public static final class attr {
        public static final int titleText = 2130969213;
        public static final int titleSize = 2130969211;
        public static final int barbackground = 2130968647;
        public static final int titleStyle = 2130969212;
        public static final int titleColor = 2130969203;
        public static final int leftText = 2130968969;
        public static final int leftSrc = 2130968967;
        public static final int leftSize = 2130968966;
        public static final int reightText = 2130969040;
        public static final int reightSrc = 2130969038;
        public static final int reightSize = 2130969037;
        public static final int leftColor = 2130968965;
        public static final int reightColor = 2130969036;
        public static final int barStyle = 2130968646;
        public static final int reightStyle = 2130969039;
        public static final int leftStyle = 2130968968;

        private attr() { }
    }

    public static final class string {
        public static final int app_name = 2131689532;

        private string() { }
    }

    public static final class drawable {
        public static final int ic_loading = 2131231016;
        public static final int dialog_loading = 2131230960;

        private drawable() { }
    }

    public static final class mipmap {
        public static final int ic_back = 2131558433;

        private mipmap() { }
    }

    public static final class color {
        public static final int color_fff = 2131099809;
        public static final int color_000 = 2131099759;

        private color() { }
    }

    public static final class styleable {
        public static final int[] GuidebarViewStyle = {2130968646, 2130968647, 2130968965, 2130968966, 2130968967,
                2130968968, 2130968969, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969203,
                2130969211, 2130969212, 2130969213};
        public static final int GuidebarViewStyle_titleText = 15;
        public static final int GuidebarViewStyle_titleSize = 13;
        public static final int GuidebarViewStyle_barbackground = 1;
        public static final int GuidebarViewStyle_titleStyle = 14;
        public static final int GuidebarViewStyle_titleColor = 12;
        public static final int GuidebarViewStyle_leftText = 6;
        public static final int GuidebarViewStyle_leftSrc = 4;
        public static final int GuidebarViewStyle_leftSize = 3;
        public static final int GuidebarViewStyle_reightText = 11;
        public static final int GuidebarViewStyle_reightSrc = 9;
        public static final int GuidebarViewStyle_reightSize = 8;
        public static final int GuidebarViewStyle_leftColor = 2;
        public static final int GuidebarViewStyle_reightColor = 7;
        public static final int GuidebarViewStyle_barStyle = 0;
        public static final int GuidebarViewStyle_reightStyle = 10;
        public static final int GuidebarViewStyle_leftStyle = 5;

        private styleable() { }
    }
}
