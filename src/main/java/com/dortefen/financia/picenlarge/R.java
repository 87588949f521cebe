package com.dortefen.financia.picenlarge;

public final class R {

    private R() {

    }

    public static final class layout {
        public static final int activity_image_view_lib = 2131427374;

        private layout() {
        }
    }

    public static final class id {
        public static final int picenlarge_image_pager_lib = 2131297171;
        public static final int picenlarge_pic_name_lib = 2131297172;
        public static final int picenlarge_title_img_back_lib = 2131297173;

        private id() {
        }
    }

    public static final class drawable {

        public static final int picenlarge_image_error = 2131231193;
        public static final int picenlarge_title_ic_black_back = 2131231194;

        private drawable() {
        }
    }
}
