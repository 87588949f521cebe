/*
 * Splits the camera screen into a View, which shows the capture or result layout and is told how
 * saving went, and a Presenter, which drives the camera, flash, cropping and saving.
 */
package com.dortefen.carfinancial.cheetahcore.imagepicker.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

public interface CameraContract {
    /**
     * CameraActivity implements this; its onSaveSuccess and onSaveFailed each set a result and
     * finish.
     */
    interface View{
        Context getContext();

        void onSaveSuccess();
        void onSaveFailed();

        void showResultLayout(Bitmap bitmap);

        void showTakePhotoLayout();


    }

    interface Presenter{
        boolean openCamera();
        Bitmap cropWithTheFrame(Bitmap src);
        boolean switchFlash();
        void release();
        void setTargetPath(String path);
        void save();


        void initSensorController();
        void takePhoto();
        void prepareCamera(SurfaceHolder holder);
    }
}
