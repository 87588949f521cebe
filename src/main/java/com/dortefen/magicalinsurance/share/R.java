package com.dortefen.magicalinsurance.share;

public final class R {
	
    private R() {}

    public static final class layout {
        private layout() {}
        public static final int pop_share = 0x7f0b0140;
    }

    
    public static final class style {
        private style() {}
        public static final int dialog = 0x7f100213;
        public static final int main_menu_animstyle = 0x7f100222;
    }

    public static final class anim {
        private anim() {}

        public static final int dialog_in_anim = 0x7f010016;
        public static final int dialog_out_anim = 0x7f010019;
    }

    public static final class color {
        private color() {}

        public static final int color_000000 = 0x7f060070;
    }

    public static final class id {
        private id() {}

        public static final int btn_cancel = 0x7f0900a2;
        public static final int imageView10 = 0x7f09023d;
        public static final int imageView11 = 0x7f09023e;
        public static final int imageView12 = 0x7f09023f;
        public static final int iv_share_qq = 0x7f0902a4;
        public static final int iv_share_qzone = 0x7f0902a5;
        public static final int iv_share_sina = 0x7f0902a6;
        public static final int iv_share_wx = 0x7f0902a7;
        public static final int iv_share_wx_circle = 0x7f0902a8;
        public static final int ll_parent = 0x7f0902dd;
        public static final int view = 0x7f09060c;
    }

    public static final class drawable {
        private drawable() {}

        public static final int qq2_icon = 0x7f0801e4;
        public static final int qq_icon = 0x7f0801e5;
        public static final int wb_icon = 0x7f08023a;
        public static final int wx2_icon = 0x7f080244;
        public static final int wx_icon = 0x7f080245;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0f003c;
    }
}
