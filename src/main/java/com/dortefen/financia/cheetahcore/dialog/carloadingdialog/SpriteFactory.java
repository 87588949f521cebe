package com.dortefen.financia.cheetahcore.dialog.carloadingdialog;

/**
 * Global sprite factory, it's very simple. You can create what you want by giving a
 * {@link Style} item.
 */
public class SpriteFactory {
    public static Sprite create(Style style) {
        // Every style yields a CubeGrid. A null style throws NullPointerException from the switch.
        switch (style) {
            default:
                return new CubeGrid();
        }
    }
}
