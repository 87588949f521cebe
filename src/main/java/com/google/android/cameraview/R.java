package com.google.android.cameraview;

public final class R {

    public static final class attr {
        public static int aspectRatio = com.dortefen.certify.R.attr.aspectRatio;
        public static int autoFocus = com.dortefen.certify.R.attr.autoFocus;
        public static int facing = com.dortefen.certify.R.attr.facing;
        public static int flash = com.dortefen.certify.R.attr.flash;
    }

    public static final class id {
        public static int auto = com.dortefen.certify.R.id.auto;
        public static int back = com.dortefen.certify.R.id.back;
        public static int front = com.dortefen.certify.R.id.front;
        public static int off = com.dortefen.certify.R.id.off;
        public static int on = com.dortefen.certify.R.id.on;
        public static int redEye = com.dortefen.certify.R.id.redEye;
        public static int surface_view = com.dortefen.certify.R.id.surface_view;
        public static int texture_view = com.dortefen.certify.R.id.texture_view;
        public static int torch = com.dortefen.certify.R.id.torch;
    }

    public static final class layout {
        public static int surface_view = com.dortefen.certify.R.layout.surface_view;
        public static int texture_view = com.dortefen.certify.R.layout.texture_view;
    }

    public static final class style {
        public static int Widget_CameraView = com.dortefen.certify.R.style.Widget_CameraView;
    }

    public static final class styleable {
        public static int[] CameraView = com.dortefen.certify.R.styleable.CameraView;
        public static int CameraView_android_adjustViewBounds = com.dortefen.certify.R.styleable.CameraView_android_adjustViewBounds;
        public static int CameraView_aspectRatio = com.dortefen.certify.R.styleable.CameraView_aspectRatio;
        public static int CameraView_autoFocus = com.dortefen.certify.R.styleable.CameraView_autoFocus;
        public static int CameraView_facing = com.dortefen.certify.R.styleable.CameraView_facing;
        public static int CameraView_flash = com.dortefen.certify.R.styleable.CameraView_flash;
    }
}
