/*
 * Keeps the options of the current pick in one static instance. getCleanInstance restores the
 * defaults and starts a new pick. getInstance hands out the same object unchanged, so a reader
 * sees whatever the last setup left in it.
 */
package com.dortefen.carfinancial.cheetahcore.imagepicker.internal.entity;

import android.content.pm.ActivityInfo;

import com.dortefen.carfinancial.cheetahcore.imagepicker.MimeType;
import com.dortefen.carfinancial.cheetahcore.imagepicker.engine.GlideEngine;

import java.util.Set;

/**
 * Options of the picker being opened. One pick runs at a time, so they are kept in one shared
 * instance that SelectionCreator resets and fills and the picker screen reads.
 */
public final class SelectionSpec {

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypes;
    public boolean countable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int maxSelectable;
    public int spanCount;
    public boolean showSingleMediaType;
    public int orientation;
    public float thumbnailScale;
    public GlideEngine imageEngine;
    public boolean echo;
    public int idCardDirection;
    public boolean useIdCardCamera;

    private SelectionSpec() {
    }

    /**
     * Resetting before returning means options from an earlier pick never carry over into the next
     * one.
     */
    public static SelectionSpec getCleanInstance() {
        INSTANCE.reset();
        return INSTANCE;
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    private void reset() {
        mimeTypes = null;
        countable = false;
        capture = false;
        captureStrategy = null;
        // Defaults are one selectable picture, three grid columns and thumbnails at half scale,
        // with a fresh GlideEngine on each reset.
        maxSelectable = 1;
        spanCount = 3;
        showSingleMediaType = false;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        thumbnailScale = 0.5f;
        imageEngine = new GlideEngine();
        echo = false;
        idCardDirection = 0;
        useIdCardCamera = false;
    }
}
