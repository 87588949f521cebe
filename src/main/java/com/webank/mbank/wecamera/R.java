package com.webank.mbank.wecamera;

public final class R {

     public static final class string {
        public static int app_name = com.webank.cloud2.R.string.app_name;
    }
}
