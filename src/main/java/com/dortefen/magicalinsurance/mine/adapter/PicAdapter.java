/*
 * Shows picked pictures and uploads each one to a CDN the first time it is bound. convert draws
 * the add placeholder or the local file, and then upload2CDN checks the item's upload status,
 * marks it "3" and hands encoding to a small thread pool. getRequestBody decodes, compresses and
 * base64-encodes the file into a JSON body, and startUpImage posts it on the io scheduler and
 * handles the reply on the main thread. On success the item gets its full CDN URL and timing
 * values and is posted on RxBus under "upLoadSuccess". A failure sets status "2" and redraws the
 * row. The status stored on each PicBean is what keeps rebinding from sending a picture again.
 */
package com.dortefen.magicalinsurance.mine.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder;
import com.dortefen.financia.cheetahcore.picturelib.Clide;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.utils.EncodeUtils;
import com.dortefen.financia.cheetahextension.utils.ImageUtils;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.mine.api.ImageUpApi;
import com.dortefen.magicalinsurance.mine.bean.PicBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * CDN上传照片适配器
 */
public class PicAdapter extends BaseQuickAdapter<PicBean, BaseViewHolder> {
    public PicAdapter(int layoutResId) {
        super(layoutResId);
    }

    public PicAdapter(int layoutResId, @Nullable List<PicBean> data) {
        super(layoutResId, data);
    }

    public PicAdapter(@Nullable List<PicBean> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PicBean item) {
        String picLocalPath = item.getPicLocalPath();
        ImageView picCross = helper.getView(R.id.img_pic);
        // The add item shows the default picture. Its upload attempt below is skipped whenever its
        // local path is empty.
        if (item.getType() == PicBean.TYPE_Add) {
            picCross.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.pic_default));
        } else {
            Glide.with(mContext).load(picLocalPath).into(picCross);
        }

        // An upload is attempted on every bind, and upload2CDN's status check turns the repeats
        // into no-ops. The position captured here is the one later redrawn when the upload fails.
        upload2CDN(helper.getAdapterPosition(), item);
    }

    /**
     * The server's reply is appended to this prefix to make the stored image URL.
     */
    public static final String cdnUrl = "http://pic.cdn.example/nowater/demoinsurance/partner/";
    public static final String cdnNewPath = "/nowater/demoinsurance/partner/";
    /**
     * Up to three threads, which stop after one idle second, with an unbounded queue. Any number
     * of pictures can wait, and at most three are encoded at once.
     */
    private ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(3,
            3, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    {
        // Without this the three core threads would stay alive after the work ends; with it, an
        // idle adapter keeps no threads.
        poolExecutor.allowCoreThreadTimeOut(true);
    }

    private void upload2CDN(final int position, final PicBean item) {
        //接口调用图片上传
        /**
         * 先byte数组化再base64
         */
        final String path = item.getPicLocalPath();
        // A null or empty path is never uploaded.
        boolean noEmpty = !TextUtils.isEmpty(path);
        // Only items with no status are sent. "1" means uploaded, "2" failed and "3" queued or sent, so a
        // failed item is not retried by rebinding.
        final boolean upDateUlr = !"1".equals(item.getUpSuccess()) && !"2".equals(item.getUpSuccess()) && !"3".equals(item.getUpSuccess());
        if (noEmpty && upDateUlr) {
            // The status is set on the binding thread before the task is queued, so a rebind that
            // comes while the work is pending or running skips the item.
            item.setUpSuccess("3");
            poolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Decoding and encoding run on a pool thread, off the main thread. Any
                        // exception here, including one from building the request, marks the item
                        // failed.
                        RequestBody requestBody = getRequestBody(item, item.getPicLocalPath());
                        if (requestBody != null) {
                            startUpImage(requestBody, item, position);
                        } else {
                            markUploadFailed(item, position);
                        }

                    } catch (Exception e) {
                        markUploadFailed(item, position);
                    }
                }
            });
        }
    }

    private void markUploadFailed(final PicBean item, final int position) {
        // The status change, redraw and toast are moved to the main thread, because
        // notifyItemChanged is an adapter call that must run there.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                item.setUpSuccess("2");
                notifyItemChanged(position);
                CToast.showShort("图片上传失败,请重新选择");
            }
        });
    }

    /**
     * Builds the JSON body with the path, size "0*0", base64 encoding and the picture data.
     * Returns null when the file can't be decoded, and the caller then marks the upload failed.
     */
    private RequestBody getRequestBody(PicBean bean, String path) {
        Map<String, String> params = new HashMap<>();
        // These entries are sent as fields of the JSON body, with the picture placed under
        // "Pic-Data" below.
        params.put("Pic-Size", "0*0");
        params.put("Pic-Encoding", "base64");
        params.put("Pic-Path", cdnNewPath);

        Bitmap bitmap = null;
        try {
            bitmap = Clide.getBitmapFit(mContext, path, -1, -1);
            // The file size is recorded in KB as text; for example, a 2048-byte file gives "2.0".
            // If decoding is interrupted or fails, bitmap stays null and the method returns null.
            bean.setImgDLO(new File(path).length() / 1024.0 + "");
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return null;
        }
        final long start = System.currentTimeMillis();

        // imgDLP records the compressed length in bytes, and imgET records the compression time in
        // milliseconds.
        byte[] compressed = ImageUtils.compressByQualityNew(bitmap, 1024 * 1024, false);
        bean.setImgDLP(compressed.length + "");

        bean.setImgET((System.currentTimeMillis() - start) + "");

        params.put("Pic-Data", EncodeUtils.base64Encode2String(compressed));
        String json = new Gson().toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return body;
    }

    private void startUpImage(RequestBody requestBody, final PicBean item, final int position) {
        // The upload runs on the io scheduler, and its results arrive on the main thread, where
        // the item and adapter are updated.
        Api.getupLoadApi(ImageUpApi.class).upImage(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String data) {
                        // The reply is the stored name, which is joined to cdnUrl.
                        String imgUrl = cdnUrl + data;
                        item.setImgRNU(imgUrl);
                        item.setUpSuccess("1");
                        // imgUT is the time from the item's front time to now, in milliseconds.
                        long curTime = System.currentTimeMillis() - item.getFrontTime();
                        item.setImgUT(curTime + "");
                        // Success is posted on the bus; the row itself is not redrawn here.
                        RxBus.get().post("upLoadSuccess", item);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike markUploadFailed, this failure path shows no toast.
                        item.setUpSuccess("2");
                        notifyItemChanged(position);
                    }

                    @Override
                    public void onComplete() {
                        // Under RxJava this runs only after a stream that did not fail, so the
                        // item, now at progress 100, is posted under the default tag after the
                        // success post.
                        item.setProgressBar(100);
                        RxBus.get().post(item);
                    }
                });
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
