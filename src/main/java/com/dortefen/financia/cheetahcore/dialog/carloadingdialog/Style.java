package com.dortefen.financia.cheetahcore.dialog.carloadingdialog;

/**
 * Loading animation styles that SpriteFactory can build.
 */
public enum Style {
    CUBE_GRID
}
