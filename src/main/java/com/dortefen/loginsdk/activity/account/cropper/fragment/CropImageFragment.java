/*
 * Shows the image named by the "uri" argument in a CropView and saves the selected area as a
 * 120x120 thumbnail to the "output" URI. Arguments are read in onCreateView. A background thread
 * decodes the input and posts the bitmap, or null on failure, to resultHandler, which hands it to
 * the CropView or cancels the activity. The save button calls cropImage, which copies the crop
 * rectangle out of mBitmap, makes the thumbnail and passes it to saveBitmap on a second thread.
 * saveBitmap sets the result and finishes the host activity.
 */
package com.dortefen.loginsdk.activity.account.cropper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.cropper.util.FileUtils2;
import com.dortefen.loginsdk.activity.account.cropper.widget.CropView;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.service.LifecycleHandler;
import com.dortefen.loginsdk.utils.BitmapUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageFragment extends Fragment{
    private static final String TAG = "CropImageFragment";
    private static final int MSG_BITMAP_LOADED = 0;
    /**
     * saveBitmap compares BitmapUtils.getBitmapSize against this limit. At or below it the quality
     * stays 100; above it the quality is this value divided by the size in integer arithmetic.
     */
    private static final int MAX_COMPRESS_SIZE = 64000;


    /**
     * Read from the "soucceType" argument and stays -1 without arguments. A value of 0 labels the
     * cancel button "重选" and any other value "重拍". The value is returned unchanged in the cancel
     * intent.
     */
    private int sourceType = -1;
    /**
     * Chooses both the focus style in CropView and, in cropImage, the ARGB_8888 config plus the
     * clearing of the corners outside the circle.
     */
    private boolean circleCrop = false;
    private Uri inputUri;
    /**
     * When this stays null, saveBitmap only logs an error and finishes the activity without
     * calling setResult.
     */
    private Uri outputUri = null;
    /**
     * Replaced only when both "output" and "outputFormat" are given. Bitmap.CompressFormat.valueOf
     * throws IllegalArgumentException for a name that is not a constant of that enum.
     */
    private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    private Button cancelButton = null;
    private Button saveButton = null;
    private Bundle arguments = null;

    private CropView cropView = null;
    /**
     * Assigned only when a decoded bitmap arrives in resultHandler. cropImage draws from it and
     * onDestroyView recycles it.
     */
    private Bitmap mBitmap;
    /**
     * Set to true on the first accepted save and never cleared here, so each fragment instance
     * runs at most one save.
     */
    boolean saving;

    /**
     * Receives the decode result. Both methods treat a missing or finishing activity as finished,
     * and handleMessage then drops the message so a late decode does not touch a view that has
     * gone.
     */
    private final LifecycleHandler resultHandler = new LifecycleHandler() {
        @Override
        public boolean isFinished() {
            if (getActivity() == null) {
                return true;
            }
            return getActivity().isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            if(getActivity() == null || getActivity().isFinishing()){
                return;
            }
            // A null obj covers every load failure: no file resolved, the decode returned null, or
            // the descriptor could not be opened.
            if (msg.what == MSG_BITMAP_LOADED) {
                Bitmap b = (Bitmap) msg.obj;
                if (b != null) {
                    mBitmap = b;
                    // The focus style is set before the bitmap because setImageBitmap immediately
                    // lays out the matrix against the focus view.
                    cropView.setCircleCrop(circleCrop);
                    cropView.setImageBitmap(mBitmap);
                } else {
                    LOGGER.e(TAG, "Cannot load bitmap, exiting.");
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.loginsdk_fragment_crop_image, container, false);

        cropView = (CropView) view.findViewById(R.id.cv_croper_image);
        // With no arguments, sourceType stays -1 and inputUri stays null, so the fragment cancels
        // below.
        arguments = getArguments();
        if (arguments != null) {
            // This key spelling must match what callers put in the arguments. The same key is used
            // in the cancel intent.
            sourceType = arguments.getInt("soucceType");

            circleCrop = arguments.getBoolean("circleCrop", false);
            String output = arguments.getString("output");
            if (!TextUtils.isEmpty(output)) {
                outputUri = Uri.parse(output);
            }

            if (outputUri != null) {
                String format = arguments.getString("outputFormat");
                if (!TextUtils.isEmpty(format)) {
                    outputFormat = Bitmap.CompressFormat.valueOf(format);
                }
            }
        }

        String input = arguments != null ? arguments.getString("uri") : null;
        if (!TextUtils.isEmpty(input)) {
            inputUri = Uri.parse(input);
        }

        // Without an input the activity is finished at once, but the buttons below are still wired
        // to the inflated view.
        if (inputUri == null) {
            LOGGER.e(TAG, "没有设置输入文件");
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Below API 24 the URI is resolved to a File through FileUtils2 and decoded by
                    // path. From API 24 on, it is read through a descriptor from the
                    // ContentResolver. Both branches pass the same size limit and ARGB_8888
                    // config.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                        File f = FileUtils2.getFileFromUri(getActivity(),inputUri);
                        Message msg = new Message();
                        msg.what = MSG_BITMAP_LOADED;
                        if (f != null) {
                            msg.obj = BitmapUtils.decodeFileWithConfig(f.getAbsolutePath(),
                                    -1, 1280 * 720, Bitmap.Config.ARGB_8888);
                        }
                        resultHandler.sendMessage(msg);

                    }else {
                        Activity activity = getActivity();
                        if(activity == null || activity.isFinishing()){
                            return;
                        }
                        ParcelFileDescriptor fd = null;
                        try {
                            // If the open fails, an empty message is still sent so the handler can
                            // cancel rather than leave the screen blank.
                            fd = activity.getContentResolver().openFileDescriptor(inputUri, "r");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = MSG_BITMAP_LOADED;
                            resultHandler.sendMessage(msg);
                        }
                        if(fd != null){
                            try {
                                FileDescriptor fileDescriptor = fd.getFileDescriptor();
                                Message msg = new Message();
                                msg.what = MSG_BITMAP_LOADED;
                                msg.obj = BitmapUtils.decodeDescriptor(fileDescriptor, -1,
                                        1280 * 720, Bitmap.Config.ARGB_8888, true);
                                resultHandler.sendMessage(msg);
                            }finally {
                                try {
                                    fd.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                    }
                }
            }).start();
        }

        cancelButton = (Button) view.findViewById(R.id.btn_croper_cancel);
        if (sourceType == 0) {
            cancelButton.setText("重选");
        } else {
            cancelButton.setText("重拍");
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // The source type goes back under the same "soucceType" key it arrived with.
                getActivity().setResult(Activity.RESULT_CANCELED, new Intent()
                        .putExtra("soucceType",sourceType));
                getActivity().finish();
            }
        });

        saveButton = (Button) view.findViewById(R.id.btn_croper_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                cropImage();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycles the bitmap decoded for display. The thumbnail that saveBitmap writes is a
        // separate bitmap.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Runs once per fragment. It freezes touch input in CropView through setSaving, reads the crop
     * rectangle in bitmap pixels, and starts the save thread only when that rectangle has a
     * positive size.
     */
    private void cropImage() {
        if (saving) {
            return;
        }

        if (cropView == null) {
            return;
        }

        saving = true;
        cropView.setSaving(true);
        final Rect rect = cropView.getCropRect();
        final int width = rect.width();
        final int height = rect.height();

        if (width > 0 && height > 0) {
            // The circle case uses ARGB_8888 so the transparent corners cleared below are kept at
            // full precision. The rectangle case uses ARGB_4444.
            Bitmap.Config config = circleCrop ?Bitmap.Config.ARGB_8888:Bitmap.Config.ARGB_4444;
            final Bitmap croppedImage = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(croppedImage);
            Rect dstRect = new Rect(0, 0, width, height);
            // The source rectangle and the destination have the same size, so this is a 1:1 pixel
            // copy of the crop area.
            canvas.drawBitmap(mBitmap, rect, dstRect, null);

            // extractThumbnail scales so that both sides reach 120 and center-crops the rest. For
            // example, a 600x400 crop is scaled by max(120/600, 120/400) = 0.3 to 180x120, and
            // then the middle 120 columns are kept.
            final Bitmap thumbnail = ThumbnailUtils.extractThumbnail(croppedImage, 120, 120);
            if (circleCrop) {
                // Make the background transparent.
                final Canvas c = new Canvas(thumbnail);
                final Path path = new Path();
                path.addCircle(thumbnail.getWidth() / 2f, thumbnail.getHeight() / 2f,
                        thumbnail.getWidth() / 2f, Path.Direction.CW);
                // The DIFFERENCE clip keeps only the area outside the circle of radius 60 centered
                // at (60, 60). CLEAR then wipes that area to transparent.
                c.clipPath(path, Region.Op.DIFFERENCE);
                c.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            }
            Runnable r = new Runnable() {
				@Override
                public void run() {
                    saveBitmap(thumbnail);
                }
            };
            // saveBitmap runs on this new thread, including its setResult and finish calls.
            new Thread(r).start();

        }
    }

    /**
     * Computes the compression quality, writes the bitmap to the file resolved from outputUri,
     * sets OK or CANCELED according to compress's return value, then recycles the bitmap and
     * finishes. If the activity is already gone, the bitmap is only recycled.
     */
    private void saveBitmap(Bitmap bitmap) {
        Activity activity = getActivity();
        if (activity == null) {
            bitmap.recycle();
            return;
        }
        int size = BitmapUtils.getBitmapSize(bitmap);
        int quality = 100;
        if (size > MAX_COMPRESS_SIZE) {
            quality = MAX_COMPRESS_SIZE / size;
        }
        if (outputUri != null) {
            FileOutputStream outputStream = null;
            // A null file leaves saved false, so the result becomes RESULT_CANCELED.
            File outputFile = FileUtils2.getFileFromUri(activity,outputUri);
            boolean saved = false;
            try {
                if (outputFile != null) {
                    outputStream = new FileOutputStream(outputFile);
                    saved = bitmap.compress(outputFormat, quality, outputStream);
                }
            } catch (IOException e) {
                LOGGER.e(TAG, "Cannot open file: " + outputUri, e);
            } finally {
                // closeQuietly ignores a null stream, which covers the case where the file was
                // never opened.
                FileUtils2.closeQuietly(outputStream);
            }

            activity.setResult(saved ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        } else {
            LOGGER.e(TAG, "未设置输出文件路径！");
        }
        bitmap.recycle();
        activity.finish();
    }

    /**
     * Each lifecycle override from here on reports the event to WmdaAgent before calling the
     * superclass method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        WmdaAgent.onSupportFragmentPaused(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        WmdaAgent.onSupportFragmentResumed(this);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

}
