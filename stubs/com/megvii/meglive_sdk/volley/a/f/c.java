// Stand-in for a text helper of the MegLive SDK's bundled network layer (no registry serves the SDK).
package com.megvii.meglive_sdk.volley.a.f;

public class c {
    /** True when the text is null or empty. */
    public static boolean a(String text) {
        return text == null || text.length() == 0;
    }
}
