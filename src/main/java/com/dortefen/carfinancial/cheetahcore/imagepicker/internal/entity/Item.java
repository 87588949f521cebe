package com.dortefen.carfinancial.cheetahcore.imagepicker.internal.entity;

import android.net.Uri;

/**
 * One picture in the picker: its media id, content uri and file path. Equal when the paths are.
 */
public class Item {

    public final long id;
    public final Uri uri;
    public final String path;

    public Item(long id, Uri uri, String path) {
        this.id = id;
        this.uri = uri;
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Item && path != null && path.equals(((Item) obj).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
