/*
 * Lets the user pick up to three feedback pictures and submits the feedback text, phone number and
 * picture paths as one JSON request. getPic asks for camera and storage permissions, opens the
 * image picker and rewrites the caller's picture list in place. While fewer than three pictures
 * are held, it keeps a trailing placeholder entry of type 0, then hands the same list to the view.
 * commitFeed builds the request from that list, skipping entries whose type is PicBean.TYPE_Add.
 * It posts the request on the IO scheduler and reports the outcome to the view on the main thread.
 */
package com.dortefen.magicalinsurance.mine.presenter;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.dortefen.carfinancial.cheetahcore.imagepicker.ImagePicker;
import com.dortefen.financia.cheetahcore.permission.PermissionHelper;
import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.mine.api.ImageUpApi;
import com.dortefen.magicalinsurance.mine.bean.FeedBackRequestBean;
import com.dortefen.magicalinsurance.mine.bean.PicBean;
import com.dortefen.magicalinsurance.mine.view.FeedPicView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 意见反馈图片的Presenter
 */
public class FeedBackPresenter extends AbsPresenter<FeedPicView> {
    public FeedBackPresenter(FeedPicView feedPicView) {
        super(feedPicView);
    }

    /**
     * 选择图片
     */
    public void getPic(final FragmentActivity context, final ArrayList<PicBean> picData) {
        // 最后一项是"添加"占位项，因此可选数量要加回 1
        final int count = 3 - picData.size() + 1;
        // count is fixed before any permission prompt. For example, one picture plus the
        // placeholder (size 2) gives 3 - 2 + 1 = 2 more pictures allowed.
        new PermissionHelper(context)
                .permission("android.permission-group.CAMERA", true)
                .permission("android.permission-group.STORAGE", true)
                .setOpenAppSettingsTips(context.getString(android.R.string.dialog_alert_title), "我们需要一些您拒绝的权限或系统申请失败，请手动设置为页面授权，否则功能不能正常使用!")
                .requestEachCombined(true, new PermissionHelper.Callback3() {
                    @Override
                    public void onGranted() {
                        // The picker runs only after both permission groups are granted, and it is
                        // limited to count selections.
                        new ImagePicker(context, "")
                                .setMaxSelectable(count)
                                .setEcho(false)
                                .setPublic(true)
                                .setUseIdCardCamera(false)
                                .setIdCardDirection(0)
                                .setCallback(new ImagePicker.Callback() {
                                    @Override
                                    public void callback(int requestCode, List<String> result) {
                                        // A cancelled or empty pick leaves picData untouched, so
                                        // the placeholder stays and the view is not called.
                                        if(result == null || result.size() == 0) {
                                            return;
                                        }
                                        // Drops the last entry, which the caller keeps as the
                                        // placeholder, so new paths go after the existing
                                        // pictures.
                                        picData.remove(picData.size() - 1);
                                        for(int i = 0; i < result.size(); i++) {
                                            // Each picked path becomes a real picture entry of
                                            // type 1, in the picker's order.
                                            picData.add(new PicBean(result.get(i), 1));
                                        }
                                        // The placeholder comes back only while under the limit.
                                        // For example, one existing picture plus two picked makes
                                        // 3, so no add slot is appended.
                                        if(picData.size() < 3) {
                                            picData.add(new PicBean("", 0));
                                        }
                                        // The view receives the same list object the caller passed
                                        // in, now modified.
                                        getView().getPicSuccess(picData);
                                    }

                                }).pick(0);
                    }

                    @Override
                    public boolean onDenied(PermissionHelper permissionHelper, Set<String> set, boolean never) {
                        return false;
                    }
                });
    }

    /**
     * 提交意见反馈
     */
    public void commitFeed(String edContent, ArrayList<PicBean> picData, String phoneNO) {
        FeedBackRequestBean feedBackRequestBean = new FeedBackRequestBean();
        feedBackRequestBean.setContent(edContent);
        feedBackRequestBean.setMobileNo(phoneNO);
        ArrayList<String> attatImgUrls = new ArrayList<>();
        // Keeps the list order and collects only real pictures; a list holding just the
        // placeholder yields an empty URL list.
        for (int i=0;i<picData.size();i++){
            PicBean picBean = picData.get(i);
            if(picBean.getType()!=PicBean.TYPE_Add){
                attatImgUrls.add(picBean.getImgRNU());
            }
        }
        feedBackRequestBean.setAttatImgUrl(attatImgUrls);
        // Gson serializes the bean, and the body is sent with a UTF-8 JSON content type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(feedBackRequestBean));
        // The request runs on an IO thread, and the callbacks below run on the Android main
        // thread.
        Api.getApi(ImageUpApi.class).commitFeed(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AbsNetObserver<Object>() {
            @Override
            public void onSuccess(Object obj) {
                // Skips the callback when the view is no longer attached to the presenter.
                if(hasView()){
                    getView().commitFeedSuccess();
                }
            }

            @Override
            public void onError(String message, int errorCode, Object obj) {
                // The view always gets this fixed text; the server's message and error code are
                // not passed on.
                getView().commitFeedFailed("意见反馈提交失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
