/*
 * Uploads the two sides of an identity card as base64 JSON through a separate upload API, then
 * submits two strings to the server. upFrontIDcard and upBackIDcard share startUpload and differ
 * only in the side flag, 0 for front and 1 for back, which each callback uses to pick the matching
 * view method. submitIDcard does not depend on the uploads: it sends whatever two strings it
 * receives as query parameters. Network work runs on the IO scheduler and results arrive on the
 * main thread.
 */
package com.dortefen.magicalinsurance.checksign.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dortefen.financia.cheetahextension.utils.EncodeUtils;
import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.checksign.api.CheckIDcardApi;
import com.dortefen.magicalinsurance.checksign.api.UpImageApi;
import com.dortefen.magicalinsurance.checksign.bean.CheckIDcardBean;
import com.dortefen.magicalinsurance.checksign.view.CheckIDcardView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 身份证照片正反面上传 三合一
 */

public class CheckIDcardPresenter extends AbsPresenter<CheckIDcardView> {
    /**
     * One Gson instance is reused by every upload to serialize the request map.
     */
    Gson gson = new Gson();
    public CheckIDcardPresenter(CheckIDcardView view) {
        super(view);
    }

    public void upFrontIDcard(byte[] bytes){
        startUpload(bytes, 0);
    }

    public void upBackIDcard(byte[] bytes){
        startUpload(bytes, 1);
    }


    /**
     * Builds a four-entry map holding a fixed size string, the encoding name, a fixed storage path
     * and the image bytes encoded as base64, serializes it with Gson and posts it as a JSON body
     * through Api.getupLoadApi rather than Api.getApi, so the reply is a plain string instead of a
     * BaseOutput wrapper.
     */
    private void startUpload(byte[] bytes, final int side){
        HashMap<String,String> map = new HashMap<>();
        map.put("Pic-Size","0*0");
        map.put("Pic-Encoding","base64");
        map.put("Pic-Path","/nowater/58insurance/partner/");
        map.put("Pic-Data", EncodeUtils.base64Encode2String(bytes));
        String json = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json);
        Api.getupLoadApi(UpImageApi.class).uploadjson(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is only logged and not stored, so this presenter cannot
                        // cancel the upload.
                        Log.i("ImageUpload", d.toString());
                    }

                    @Override
                    public void onNext(String value) {
                        // The response string itself is passed on as the image address: for side 1
                        // a non-empty value goes to upBackUrlSuccess, while an empty one goes to
                        // upBackUrlFail with an empty-path message.
                        if (hasView()) {
                            if (side == 0) {
                                if (!TextUtils.isEmpty(value)) {
                                    getView().upFrontUrlSuccess(value);
                                } else {
                                    getView().upFrontUrlFail("图片路径为空");
                                }
                            } else {
                                if (!TextUtils.isEmpty(value)) {
                                    getView().upBackUrlSuccess(value);
                                } else {
                                    getView().upBackUrlFail("图片路径为空");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every Throwable, whatever its cause, is reported with the same
                        // network-error message for the side that was uploading.
                        if (hasView()) {
                            if (side == 0) {
                                getView().upFrontUrlFail("网络错误,请检查网络连接");
                            } else {
                                getView().upBackUrlFail("网络错误,请检查网络连接");
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.i("ImageUpload","sss");
                    }
                });
    }


    public void submitIDcard(String frontUrl,String backUrl){
        Api.getApi(CheckIDcardApi.class).submitIDcard(frontUrl,backUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<CheckIDcardBean>() {
                    @Override
                    public void onSuccess(CheckIDcardBean checkIDcardBean) {
                        if (hasView()) {
                            getView().uploadIdCardSuccess();
                        }
                    }

                    @Override
                    public void onError(String msg, int code, CheckIDcardBean data) {
                        if (hasView()) {
                            getView().uploadIdCardFail(msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
