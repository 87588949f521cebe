package com.dortefen.carfinancial.cheetahcore.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.dortefen.carfinancial.cheetahcore.imagepicker.engine.GlideEngine;
import com.dortefen.carfinancial.cheetahcore.imagepicker.internal.entity.CaptureStrategy;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that launches the picker when attached and relays its result to
 * ImagePicker.Callback.
 */
public class PickerCallbackFragment extends Fragment {

    private static final String TAG = "ImagePickerCallback";
    private static final int REQUEST_CODE = 4353;
    private int maxSelectable;
    private ImagePicker.Callback pickCallback;
    private boolean echo;
    private String bizTag;
    private int reqCode;
    private boolean useIdCardCamera;
    private int idCardDirection;
    private boolean isPublic = true;
    private boolean pickerStarted;

    public void setPickCallback(ImagePicker.Callback pickCallback) {
        this.pickCallback = pickCallback;
    }

    public void setMaxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
    }

    public void setBizTag(String bizTag) {
        this.bizTag = bizTag;
        // Also makes this tag current in BizKeeper, so echo items are read and written under it.
        BizKeeper.getInstance().setCurrentBizTag(bizTag);
    }

    public void setReqCode(int reqCode){
        this.reqCode = reqCode;
    }

    public void setEcho(boolean echo) {
        this.echo = echo;
    }

    public void setUseIdCardCamera(boolean useIdCardCamera) {
        this.useIdCardCamera = useIdCardCamera;
    }

    public void setIdCardDirection(int idCardDirection) {
        this.idCardDirection = idCardDirection;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so the callback and options kept in plain fields
        // survive rotation.
        setRetainInstance(true);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Zero only if setMaxSelectable was never called. The picker is then not started and no
        // callback will come.
        if (maxSelectable == 0) {
            Log.e(TAG, "最大选择数量不能小于1");
            return;
        }
        // The picker is started here, on the first attach only, since the retained fragment
        // re-attaches after rotation.
        if (pickerStarted) {
            return;
        }
        pickerStarted = true;
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(isPublic, getContext().getPackageName() + getString(R.string.app_file_provider)))
                .maxSelectable(maxSelectable)
                .spanCount(4)
                .showSingleMediaType(true)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(1f)
                .imageEngine(new GlideEngine())
                .setEcho(echo)
                .setIdCardDirection(idCardDirection)
                .setUseIdCardCamera(useIdCardCamera)
                .forResult(REQUEST_CODE);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored, and the callback is not
        // called.
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_CODE) {
            return;
        }
        // Paths returned by the picker. This list is pruned in place and then handed to the
        // callback.
        List<String> items = Matisse.obtainPathResult(data);
        // iterate over a copy, missing files are removed from items while filtering
        Observable.fromIterable(new ArrayList<>(items)).filter(new Predicate<String>() {
            @Override
            public boolean test(String path) throws Exception {
                // Runs on an io thread. A missing file gets a media scan broadcast so its stale
                // gallery entry can be refreshed, and it is dropped from the result.
                File file = new File(path);
                boolean exists = file.exists();
                if (!exists) {
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    items.remove(path);
                    Log.e(TAG, "文件已不存在：" + path);
                }
                return exists;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "filter failed", e);
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread once filtering ends. If every file was missing,
                        // no callback is made. onError also delivers the remaining items here.
                        if (pickCallback != null && items.size() > 0) {
                            pickCallback.callback(reqCode,items);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false otherwise.
     */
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

    /**
     * Set a hint for whether this fragment's UI is currently visible
     * to the user. This hint defaults to true and is persistent across
     * fragment instance state save and restore.
     *
     * <p>An app may set this to false to indicate that the fragment's UI is
     * scrolled out of visibility or is otherwise not directly visible to
     * the user. This may be used by the system to prioritize operations
     * such as fragment lifecycle updates or loader ordering behavior.</p>
     *
     * @param isVisibleToUser true if this fragment's UI is currently visible to the user (default),
     *                        false if it is not.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
