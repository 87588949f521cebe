package com.dortefen.financia.cheetahcommon.popwindow;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int popwindowlib_alert_dialog = 2131427650;
        public static final int popwindowlib_down_window = 2131427651;
        public static final int popwindowlib_up_window = 2131427652;

        private layout() {
        }
    }

    public static final class id {
        public static final int layout_bottom = 2131296940;
        public static final int layout_center = 2131296941;
        public static final int layout_contain = 2131296942;
        public static final int layout_root = 2131296947;
        public static final int layout_top = 2131296950;
        public static final int popAlertView = 2131297176;
        public static final int popDownView = 2131297177;
        public static final int popUpView = 2131297178;

        private id() {
        }
    }

    public static final class drawable {
        public static final int popwindowlib_selector_bottom = 2131231195;
        public static final int popwindowlib_selector_cancel = 2131231196;
        public static final int popwindowlib_selector_cancel_square = 2131231197;
        public static final int popwindowlib_selector_center = 2131231198;
        public static final int popwindowlib_selector_top = 2131231199;
        public static final int popwindowlib_shape_bg = 2131231200;

        private drawable() {
        }
    }

    public static final class style {
        public static final int PopWindowLibAnimation = 2131755262;
        public static final int PopWindowLibDownWindow = 2131755263;
        public static final int PopWindowLibStyle = 2131755264;

        private style() {
        }
    }

    public static final class integer {
        public static final int popwindowlib_animation_duration = 2131361804;

        private integer() {
        }
    }

    public static final class color {
        public static final int popwindowlib_action_sheet_message = 2131100216;
        public static final int popwindowlib_action_sheet_title = 2131100217;
        public static final int popwindowlib_bg_content = 2131100218;
        public static final int popwindowlib_bg_translucent = 2131100219;
        public static final int popwindowlib_bg_translucent_half = 2131100220;
        public static final int popwindowlib_color333333 = 2131100221;
        public static final int popwindowlib_colorBackground = 2131100222;
        public static final int popwindowlib_colorText = 2131100223;
        public static final int popwindowlib_item_bg_pressed = 2131100224;
        public static final int popwindowlib_item_text_normal_color = 2131100225;
        public static final int popwindowlib_item_text_warning_color = 2131100226;

        private color() {
        }
    }

    public static final class dimen {
        public static final int popwindowlib_action_sheet_text_size_message = 2131165744;
        public static final int popwindowlib_action_sheet_text_size_title = 2131165745;
        public static final int popwindowlib_horizontal_margin = 2131165746;
        public static final int popwindowlib_item_padding = 2131165747;
        public static final int popwindowlib_item_text_size = 2131165748;
        public static final int popwindowlib_line_height = 2131165749;
        public static final int popwindowlib_radius = 2131165750;
        public static final int popwindowlib_vertical_margin = 2131165751;

        private dimen() {
        }
    }

    public static final class anim {
        public static final int popwindowlib_action_sheet_enter = 2130772040;
        public static final int popwindowlib_action_sheet_exit = 2130772041;
        public static final int popwindowlib_alert_enter = 2130772042;
        public static final int popwindowlib_alert_exit = 2130772043;
        public static final int popwindowlib_alpha_enter = 2130772044;
        public static final int popwindowlib_alpha_exit = 2130772045;
        public static final int popwindowlib_fade_in = 2130772046;
        public static final int popwindowlib_fade_out = 2130772047;

        private anim() {
        }
    }
}
