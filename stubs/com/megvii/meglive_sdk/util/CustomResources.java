// Stand-in for the MegLive SDK's resource lookup (no registry serves the SDK): the host app names
// the resources of the detection screen by the values of the key_* strings.
package com.megvii.meglive_sdk.util;

import android.content.Context;

public class CustomResources {
    private final Context context;

    private CustomResources(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static CustomResources getInstance(Context context) {
        return new CustomResources(context);
    }

    private int id(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getStringId(String name) {
        return id(name, "string");
    }

    public int getColorId(String name) {
        return id(name, "color");
    }

    public int getMipmapId(String name) {
        return id(name, "mipmap");
    }

    /** -1 when no drawable has that name. */
    public int getDrawableId(String name) {
        int id = name == null ? 0 : id(name, "drawable");
        return id == 0 ? -1 : id;
    }
}
