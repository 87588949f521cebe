/*
 * Holds the pending picture-taking task and builds FutureResults that turn its PictureResult into
 * other forms. transform wraps a caller's PictureTransform in a new task that waits on the picture
 * task, so each FutureResult completes only after the picture does. toBitmap and toFile are
 * transform with the Bitmap and File transforms, and into shows the Bitmap in an ImageView.
 * takeFutureTask must be set before these tasks run, because the field is read only when they run.
 */
package com.webank.mbank.wecamera.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * TakePictureResult used for get the picture result
 */
public class TakePictureResult {


    private FutureTask<PictureResult> mTakeFutureTask;
    private List<PictureTransform> mPictureTransforms = new ArrayList<>();

    public TakePictureResult(){

        mPictureTransforms.add(new PictureTransform<Object>() {
            @Override
            public Object transform(PictureResult input) {
                return null;
            }
        });
    }

    public TakePictureResult takeFutureTask(FutureTask<PictureResult> futureTask){
        mTakeFutureTask = futureTask;
        return this;
    }

    public <T> FutureResult<T> transform(final PictureTransform<T> pictureTransform){

        FutureTask<T> futureTask = new FutureTask<T>(new Callable<T>(){

            @Override
            public T call() throws Exception {
                // get() blocks this executor thread until the picture task completes, and every
                // transform reads that same single result.
                return pictureTransform.transform(mTakeFutureTask.get());
            }

        });

        return new FutureResult<>(futureTask);
    }


    public FutureResult<Bitmap> toBitmap(BitmapFactory.Options options) {
        return transform(new BitmapTransform(options));
    }


    public FutureResult<File> toFile(File outFile) {
        return transform(new FileTransform(outFile));
    }


    public void whenAvailable(FutureResult.WhenAvailable< PictureResult> whenAvailable){
        // Here the picture task itself is submitted, so the callback receives the raw
        // PictureResult.
        new FutureResult<>(mTakeFutureTask).whenAvailable(whenAvailable);
    }

    public void into(final ImageView view){
        // The callback runs on the main thread, where setting an image on a view is allowed.
        this.toBitmap(null)
                .whenAvailable(new FutureResult.WhenAvailable<Bitmap>() {
                                   @Override
                                   public void onPictureAvailable(Bitmap result) {
                                       if (view != null) {
                                           view.setImageBitmap(result);
                                       }
                                   }
                               }
                );
    }

    /**
     * Transform input to output type defined by user.
     * @param <T> output type.
     */
    public interface PictureTransform<T>{
        T transform(PictureResult input);
    }
}
