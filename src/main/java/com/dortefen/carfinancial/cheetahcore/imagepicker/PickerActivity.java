/*
 * Runs the picker screen from the shared SelectionSpec that SelectionCreator filled: onCreate sets
 * up the grid, seeds the picks from BizKeeper when echo is on, and starts loadImages. loadImages
 * runs the media store query on an io thread and hands the list to the adapter on the main thread,
 * adding the camera cell marked by CAPTURE_ID. Taps go to capture or toggle; mSelected is read by
 * toggle, the adapter's convert and onClick, so each change rebinds the grid and refreshes the
 * confirm button. The capture path is kept in the saved state because the camera result can arrive
 * after the screen was rebuilt, and both exits hand a path list to finishWithResult.
 */
package com.dortefen.carfinancial.cheetahcore.imagepicker;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder;
import com.dortefen.carfinancial.cheetahcore.imagepicker.camera.CameraActivity;
import com.dortefen.carfinancial.cheetahcore.imagepicker.internal.entity.Item;
import com.dortefen.carfinancial.cheetahcore.imagepicker.internal.entity.SelectionSpec;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Picker screen opened by Matisse: a grid of the device's pictures, newest first, with a camera
 * cell first when capture is on. "Done" returns the picked paths; a photo taken from the camera
 * cell is returned alone, at once.
 */
public class PickerActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Request code for both the in-app camera and the camera app; onActivityResult acts only on
     * this code.
     */
    private static final int REQUEST_CODE_CAPTURE = 24;
    private static final String STATE_CAPTURE_PATH = "capture_path";
    /**
     * Id of the camera cell; the click listener and convert tell it from real pictures by this
     * value.
     */
    private static final long CAPTURE_ID = -1;

    private SelectionSpec mSpec;
    /**
     * Picked items in pick order; an item's index plus one is the number shown on its cell when
     * countable is on.
     */
    private final ArrayList<Item> mSelected = new ArrayList<>();
    private MediaAdapter mAdapter;
    private TextView mConfirm;
    /**
     * File the pending photo goes to; set by capture before the camera starts and read when its
     * result returns.
     */
    private String mCapturePath;
    /**
     * Disposed in onDestroy so the query result is not delivered to a destroyed screen.
     */
    private Disposable mLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpec = SelectionSpec.getInstance();
        setRequestedOrientation(mSpec.orientation);
        setContentView(R.layout.imagepicker_activity_picker);
        // Restores the path of a photo taken while this screen was destroyed, so its result can
        // still be returned.
        if (savedInstanceState != null) {
            mCapturePath = savedInstanceState.getString(STATE_CAPTURE_PATH);
        }
        // The echo items are copied into mSelected, so toggling does not change BizKeeper's list;
        // confirm stores a fresh copy.
        if (mSpec.echo && BizKeeper.getInstance().getEchoItems() != null) {
            mSelected.addAll(BizKeeper.getInstance().getEchoItems());
        }
        RecyclerView recycler = findViewById(R.id.picker_recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, mSpec.spanCount));
        // Cell side is the screen width split by the span count, e.g. 1080 px over 4 columns gives
        // 270 px per cell.
        mAdapter = new MediaAdapter(getResources().getDisplayMetrics().widthPixels / mSpec.spanCount);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WmdaAgent.onViewClick(view);
                Item item = mAdapter.getItem(position);
                if (item.id == CAPTURE_ID) {
                    capture();
                } else {
                    toggle(item);
                }
            }
        });
        recycler.setAdapter(mAdapter);
        mConfirm = findViewById(R.id.picker_confirm);
        mConfirm.setOnClickListener(this);
        findViewById(R.id.picker_cancel).setOnClickListener(this);
        // Sets the initial state, disabled unless echo items were added.
        updateConfirm();
        loadImages();
    }

    private void loadImages() {
        mLoad = Observable.fromCallable(new Callable<List<Item>>() {
            @Override
            public List<Item> call() {
                return queryImages();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Item>>() {
                    @Override
                    public void accept(List<Item> items) {
                        if (mSpec.capture) {
                            // queryImages returns its own ArrayList, so the camera cell can be put
                            // in front of the pictures.
                            items.add(0, new Item(CAPTURE_ID, null, null));
                        }
                        mAdapter.setNewData(items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // On a failed query the grid still offers the camera cell, so a photo can
                        // be taken.
                        List<Item> items = new ArrayList<>();
                        if (mSpec.capture) {
                            items.add(new Item(CAPTURE_ID, null, null));
                        }
                        mAdapter.setNewData(items);
                    }
                });
    }

    /**
     * Pictures of the chosen MIME types in external storage, newest first.
     */
    private List<Item> queryImages() {
        List<Item> items = new ArrayList<>();
        List<String> args = new ArrayList<>();
        // Builds one placeholder per chosen type, e.g. JPEG and PNG give "IN (?,?)" with args
        // image/jpeg and image/png.
        StringBuilder selection = new StringBuilder(MediaStore.Images.Media.MIME_TYPE + " IN (");
        for (MimeType type : mSpec.mimeTypes) {
            selection.append(args.isEmpty() ? "?" : ",?");
            args.add(type.mimeTypeName);
        }
        selection.append(")");
        // Projection order fixes the column indexes read below: 0 is the row id, 1 the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                selection.toString(), args.toArray(new String[0]),
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                // Rows without a file path are skipped because the path is what the picker
                // returns.
                if (path != null) {
                    items.add(new Item(id, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), path));
                }
            }
        } finally {
            // Closed in finally so a failure while reading does not leave the cursor open.
            cursor.close();
        }
        return items;
    }

    private void toggle(Item item) {
        // At the limit a new pick only shows a toast, e.g. with maxSelectable 9 and 9 picked, a
        // tenth tap changes nothing; unpicking always works.
        if (mSelected.contains(item)) {
            mSelected.remove(item);
        } else if (mSelected.size() >= mSpec.maxSelectable) {
            Toast.makeText(this, getString(R.string.imagepicker_over_count, mSpec.maxSelectable), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(item);
        }
        // The numbers of the other picked cells may change, so all cells are bound again.
        mAdapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        // Text shows the picked count against the limit; the button is off while nothing is
        // picked.
        mConfirm.setEnabled(!mSelected.isEmpty());
        mConfirm.setText(getString(R.string.imagepicker_confirm_count, mSelected.size(), mSpec.maxSelectable));
    }

    /**
     * The photo goes to a new file in the folder the capture strategy names; the in-app ID card
     * camera or the camera app writes it there.
     */
    private void capture() {
        // Falls back to the app's private files folder when the chosen external folder is
        // unavailable; captureStrategy must be set when capture is on, as it is read here.
        File dir = mSpec.captureStrategy.isPublic ? ImagePicker.getExtPubDir(this) : ImagePicker.getExtPrivateDir(this);
        if (dir == null) {
            dir = ImagePicker.getPrivateFilesDir(this);
        }
        File file = new File(dir, ImagePicker.getFileName());
        // Path is stored before either camera starts so onActivityResult and onSaveInstanceState
        // can see it.
        mCapturePath = file.getAbsolutePath();
        if (mSpec.useIdCardCamera) {
            CameraActivity.toCameraActivity(this, true, mSpec.idCardDirection, REQUEST_CODE_CAPTURE, mCapturePath);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes to a FileProvider URI under the strategy's authority and needs
        // write permission on it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, mSpec.captureStrategy.authority, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.imagepicker_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled capture and a result with no pending path.
        if (requestCode != REQUEST_CODE_CAPTURE || resultCode != RESULT_OK || mCapturePath == null) {
            return;
        }
        if (mSpec.captureStrategy.isPublic) {
            // Lets the gallery list the new photo.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mCapturePath))));
        }
        // The photo is returned alone; pictures picked in the grid are dropped.
        finishWithResult(new ArrayList<>(Collections.singletonList(mCapturePath)));
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.picker_confirm) {
            // With echo on, the picks are stored so the next picker opens with them already
            // picked.
            if (mSpec.echo) {
                BizKeeper.getInstance().setItems(new ArrayList<>(mSelected));
            }
            ArrayList<String> paths = new ArrayList<>();
            for (Item item : mSelected) {
                // Paths follow the pick order of mSelected.
                paths.add(item.path);
            }
            finishWithResult(paths);
        } else if (v.getId() == R.id.picker_cancel) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
            finish();
        }
    }

    private void finishWithResult(ArrayList<String> paths) {
        Intent result = new Intent();
        // Matisse.obtainPathResult reads the list back under this key.
        result.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAPTURE_PATH, mCapturePath);
    }

    @Override
    protected void onDestroy() {
        if (mLoad != null) {
            mLoad.dispose();
        }
        super.onDestroy();
    }

    private class MediaAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {

        private final int mCellSize;

        MediaAdapter(int cellSize) {
            super(R.layout.imagepicker_item_media);
            mCellSize = cellSize;
        }

        @Override
        protected void convert(BaseViewHolder helper, Item item) {
            // Height is forced to the computed cell size; the grid span sets the width.
            helper.itemView.getLayoutParams().height = mCellSize;
            boolean isCapture = item.id == CAPTURE_ID;
            // The camera cell shows only the capture view; picture cells show the thumbnail and
            // check views instead.
            helper.setGone(R.id.picker_capture, isCapture)
                    .setGone(R.id.picker_thumbnail, !isCapture)
                    .setGone(R.id.picker_check, !isCapture);
            if (isCapture) {
                return;
            }
            ImageView thumbnail = helper.getView(R.id.picker_thumbnail);
            // Thumbnail size is the cell size times thumbnailScale, e.g. 270 px at 0.5 loads a 135
            // px thumbnail.
            mSpec.imageEngine.loadThumbnail(mContext, (int) (mCellSize * mSpec.thumbnailScale), thumbnail, item.uri);
            // Index -1 means not picked: the check is unselected and blank; a picked cell is
            // selected and, when countable, shows its index plus one.
            int index = mSelected.indexOf(item);
            TextView check = helper.getView(R.id.picker_check);
            check.setSelected(index >= 0);
            check.setText(index >= 0 && mSpec.countable ? String.valueOf(index + 1) : "");
        }
    }
}
