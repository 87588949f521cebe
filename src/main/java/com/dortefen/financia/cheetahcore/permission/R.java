package com.dortefen.financia.cheetahcore.permission;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int btn_permission_tips_cancel = 2131296434;
        public static final int btn_permission_tips_ok = 2131296435;
        public static final int tv_permission_tips_content = 2131297625;
        public static final int tv_permission_tips_title = 2131297626;
    }

    public static final class layout {
        private layout() {
        }

        public static final int fragment_permission_tips_dialog = 2131427505;
    }

    public static final class string {
        private string() {
        }

        public static final int permission_open_app_dialog_msg = 2131690213;
        public static final int permission_rationale_dialog_cancel_btn = 2131690215;
        public static final int permission_rationale_dialog_msg = 2131690216;
        public static final int permission_rationale_dialog_ok_btn = 2131690217;
        public static final int permission_rationale_dialog_title = 2131690218;
        public static final int permission_tips_content_prepare = 2131690221;
        public static final int permission_tips_dialog_cancel = 2131690222;
        public static final int permission_tips_dialog_ok = 2131690223;
    }

}
