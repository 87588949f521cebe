package com.dortefen.carfinancial.cheetahcore.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dortefen.carfinancial.cheetahcore.imagepicker.engine.GlideEngine;
import com.dortefen.carfinancial.cheetahcore.imagepicker.internal.entity.CaptureStrategy;
import com.dortefen.carfinancial.cheetahcore.imagepicker.internal.entity.SelectionSpec;

import java.util.Set;

/**
 * Collects the options of one pick into SelectionSpec; forResult opens the picker.
 */
public final class SelectionCreator {

    private final Matisse mMatisse;
    private final SelectionSpec mSpec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mSpec = SelectionSpec.getCleanInstance();
        mSpec.mimeTypes = mimeTypes;
    }

    /**
     * true numbers the picked pictures in the order they were picked.
     */
    public SelectionCreator countable(boolean countable) {
        mSpec.countable = countable;
        return this;
    }

    /**
     * true puts a camera cell first in the grid; it needs a captureStrategy.
     */
    public SelectionCreator capture(boolean enable) {
        mSpec.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mSpec.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        mSpec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator spanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("spanCount cannot be less than 1");
        }
        mSpec.spanCount = spanCount;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        mSpec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    /**
     * One of the ActivityInfo.SCREEN_ORIENTATION_* values, applied to the picker screen.
     */
    public SelectionCreator restrictOrientation(int orientation) {
        mSpec.orientation = orientation;
        return this;
    }

    /**
     * Thumbnail size as a share of the cell size, in (0, 1].
     */
    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        mSpec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        mSpec.imageEngine = imageEngine;
        return this;
    }

    /**
     * true starts with the pictures kept in BizKeeper under the current tag already picked, and
     * keeps the new pick there.
     */
    public SelectionCreator setEcho(boolean echo) {
        mSpec.echo = echo;
        return this;
    }

    public SelectionCreator setIdCardDirection(int idCardDirection) {
        mSpec.idCardDirection = idCardDirection;
        return this;
    }

    /**
     * true takes photos with the in-app ID card camera instead of the camera app.
     */
    public SelectionCreator setUseIdCardCamera(boolean useIdCardCamera) {
        mSpec.useIdCardCamera = useIdCardCamera;
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PickerActivity.class);
        Fragment fragment = mMatisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
