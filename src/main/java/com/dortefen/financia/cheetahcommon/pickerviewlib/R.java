package com.dortefen.financia.cheetahcommon.pickerviewlib;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int pickerview_dialog_scale_in = 2130772036;
        public static final int pickerview_dialog_scale_out = 2130772037;
        public static final int pickerview_slide_in_bottom = 2130772038;
        public static final int pickerview_slide_out_bottom = 2130772039;
    }
    public static final class attr {
        private attr() {
        }
        public static final int wheelview_dividerColor = 2130969263;
        public static final int wheelview_gravity = 2130969264;
        public static final int wheelview_lineSpacingMultiplier = 2130969265;
        public static final int wheelview_textColorCenter = 2130969266;
        public static final int wheelview_textColorOut = 2130969267;
        public static final int wheelview_textSize = 2130969268;
    }

    public static final class color {
        private color() {
        }
          public static final int pickerview_bgColor_default = 2131100201;
          public static final int pickerview_bgColor_overlay = 2131100202;
          public static final int pickerview_bg_topbar = 2131100203;
          public static final int pickerview_timebtn_nor = 2131100204;
          public static final int pickerview_timebtn_pre = 2131100205;
          public static final int pickerview_topbar_title = 2131100206;
          public static final int pickerview_wheelview_textcolor_center = 2131100207;
          public static final int pickerview_wheelview_textcolor_divider = 2131100208;
          public static final int pickerview_wheelview_textcolor_out = 2131100209;
    }

    public static final class dimen {
        private dimen() {
        }
        public static final int pickerview_textsize = 2131165739;
        public static final int pickerview_topbar_btn_textsize = 2131165740;
       public static final int pickerview_topbar_height = 2131165741;
       public static final int pickerview_topbar_padding = 2131165742;
        public static final int pickerview_topbar_title_textsize = 2131165743;

    }

    public static final class drawable {
        private drawable() {
        }
        public static final int selector_pickerview_btn = 2131231225;
    }

    public static final class id {
        private id() {
        }
        public static final int btnCancel;
        public static final int btnSubmit;
        public static final int center;
        public static final int content_container;
        public static final int day;
        public static final int hour;
        public static final int id_city;
        public static final int id_district;
        public static final int id_province;
        public static final int left;
        public static final int ll_container;
        public static final int ll_title;
        public static final int ll_title_background;
        public static final int min;
        public static final int month;
        public static final int options1;
        public static final int options2;
        public static final int options3;
        public static final int optionspicker;
        public static final int outmost_container;
        public static final int right;
        public static final int rv_topbar;
        public static final int second;
        public static final int timepicker;
        public static final int tvTitle;
        public static final int wv_option;
        public static final int year;

        static {
            btnCancel = 2131296413;
            btnSubmit = 2131296416;
            center = 2131296472;
            content_container = 2131296563;
            day = 2131296577;
            hour = 2131296815;
            id_city = 2131296821;
            id_district = 2131296822;
            id_province = 2131296823;
            left = 2131296951;
            ll_container = 2131296980;
            ll_title = 2131296998;
            ll_title_background = 2131296999;
            min = 2131297064;
            month = 2131297070;
            options1 = 2131297107;
            options2 = 2131297108;
            options3 = 2131297109;
            optionspicker = 2131297110;
            outmost_container = 2131297114;
            right = 2131297282;
            rv_topbar = 2131297317;
            second = 2131297361;
            timepicker = 2131297467;
            tvTitle = 2131297531;
            wv_option = 2131297854;
            year = 2131297868;
        }
    }

    public static final class integer {
        private integer() {
        }
        public static final int pick_view_animation_default_duration = 2131361803;
    }

    public static final class layout {
        private layout() {
        }
        public static final int include_pickerview_topbar;
        public static final int layout_basepickerview;
        public static final int layout_bottom_wheel_option;
        public static final int pickerview_city;
        public static final int pickerview_options;
        public static final int pickerview_time;

        static {
            include_pickerview_topbar = 2131427520;
            layout_basepickerview = 2131427530;
            layout_bottom_wheel_option = 2131427531;
            pickerview_city = 2131427645;
            pickerview_options = 2131427646;
            pickerview_time = 2131427647;
        }
    }

    public static final class string {
        private string() {
        }

        public static final int pickerview_cancel;
        public static final int pickerview_day;
        public static final int pickerview_hours;
        public static final int pickerview_minutes;
        public static final int pickerview_month;
        public static final int pickerview_seconds;
        public static final int pickerview_submit;
        public static final int pickerview_year;

        static {
            pickerview_cancel = 2131690248;
            pickerview_day = 2131690249;
            pickerview_hours = 2131690250;
            pickerview_minutes = 2131690251;
            pickerview_month = 2131690252;
            pickerview_seconds = 2131690253;
            pickerview_submit = 2131690254;
            pickerview_year = 2131690255;


        }
    }



    public static final class style {
        private style() {
        }

        public static final int pick_view_custom_dialog = 2131755564;
        public static final int picker_view_scale_anim = 2131755565;
        public static final int picker_view_slide_anim = 2131755566;
    }

    public static final class styleable {
        private styleable() {
        }
        public static final int pickerview_pickerview_dividerColor = 0;
        public static final int pickerview_pickerview_gravity = 1;
        public static final int pickerview_pickerview_lineSpacingMultiplier = 2;
        public static final int pickerview_pickerview_textColorCenter = 3;
        public static final int pickerview_pickerview_textColorOut = 4;
        public static final int pickerview_pickerview_textSize = 5;
        public static final int pickerview_wheelview_dividerColor = 6;
        public static final int pickerview_wheelview_gravity = 7;
        public static final int pickerview_wheelview_lineSpacingMultiplier = 8;
        public static final int pickerview_wheelview_textColorCenter = 9;
        public static final int pickerview_wheelview_textColorOut = 10;
        public static final int pickerview_wheelview_textSize = 11;
        public static final int[] pickerview = new int[]{2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268};

    }

}
