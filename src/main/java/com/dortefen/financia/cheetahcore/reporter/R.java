package com.dortefen.financia.cheetahcore.reporter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131689532;

        private string() {
        }
    }
}
