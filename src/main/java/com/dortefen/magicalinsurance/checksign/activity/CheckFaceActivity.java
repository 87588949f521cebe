/*
 * Runs a face liveness check and reports the outcome. Tapping submit shows loading and asks the
 * presenter for a token. The token is passed to the SDK's pre-detect step, and only errorCode 1000
 * from that step starts detection. A 1000 detection result switches to the loading layout and
 * uploads the photo through the presenter. Upload success or failure opens the
 * "/CheckSign/face_result" route with result 1 or 0. RxBus tags "showLayout" and "suicide" let
 * other screens restore this layout or close it; registration in initData is paired with
 * unregistration in onDestroy.
 */
package com.dortefen.magicalinsurance.checksign.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.dortefen.financia.backbarviewlib.BackBarView;
import com.dortefen.financia.cheetahcore.emptyviewlib.EmptyView;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.checksign.R;
import com.dortefen.magicalinsurance.checksign.presenter.CheckFacePresenter;
import com.dortefen.magicalinsurance.checksign.view.CheckFaceView;

import java.util.HashMap;

@Route(path = "/CheckSign/check_face")
public class CheckFaceActivity extends BaseActivity implements CheckFaceView, DetectCallback, PreCallback {
    private BackBarView mCheckFaceBack;
    private RelativeLayout mCheckFaceScroll;
    private TextView mCheckFaceSubmit;
    /**
     * Full-screen loading layout whose visibility showlayout always sets opposite to
     * mCheckFaceScroll.
     */
    private RelativeLayout mCheckFaceLoading;
    private EmptyView emptyView;
    /**
     * 人脸检测
     */
    private MegLiveManager megLiveManager;
    private CheckFacePresenter presenter;

    /**
     * Must run before emptyView is injected and before showlayout is called, since both
     * dereference these fields.
     */
    private void assignViews() {
        mCheckFaceBack = (BackBarView) findViewById(R.id.check_face_back);
        mCheckFaceScroll = (RelativeLayout) findViewById(R.id.check_face_scroll);
        mCheckFaceSubmit = (TextView) findViewById(R.id.check_face_submit);
        mCheckFaceLoading = (RelativeLayout) findViewById(R.id.check_face_loading);
        ViewHelper.click(this, mCheckFaceSubmit);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registering here lets the @Subscribe methods below receive events from this point until
        // onDestroy.
        RxBus.get().register(this);
        presenter = new CheckFacePresenter(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_check_face;
    }

    @Override
    public void initView(Bundle savedInstanceSate, View view) {
        assignViews();
        mCheckFaceBack.setBackClickCallback(new BackBarView.BackClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        // The EmptyView's loading and content states are separate from showlayout's layout swap,
        // so the two are toggled independently below.
        emptyView = EmptyView.inject(mCheckFaceScroll);
        /**
         * 人脸检测
         */
        megLiveManager = MegLiveManager.getInstance();
        megLiveManager.setManifestPack(CheckFaceActivity.this, "com.dortefen.magicalinsurance");
        // The screen starts with the content layout visible and the loading layout hidden.
        showlayout(true);
    }

    @Override
    public void onWidgetClick(View view) {
        if (view.getId() == R.id.check_face_submit) {
            // This loading state stays until getTokenFail, a non-1000 pre-detect result, or
            // onDetectFinish calls showContent.
            emptyView.showLoading();
            presenter.getToken();
        }
    }

    @Override
    public void uploadFaceError(String msg) {
        // Restores the content layout that onDetectFinish hid before uploading.
        showlayout(true);
        CToast.showLong(msg);
    }

    /**
     * megvii token
     */
    @Override
    public void getTokenSuccess(String token) {
        // The option map is passed as is to preDetect together with the token, language "zh" and
        // endpoint. The result comes back through onPreFinish on this activity.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("advanced_option", "a780006ed6bf618e956e97b5e5d4396e");
        megLiveManager.preDetect(this, token, "zh", "https://api.megvii.com", hashMap, this);
    }

    @Override
    public void getTokenFail(int code, String result) {
        emptyView.showContent();
        CToast.showLong(result);
    }

    @Override
    public void uploadFaceSuccess() {
        // The loading layout set before upload is not reset here; the "showLayout" bus event is
        // what restores it.
        ARouter.getInstance().build("/CheckSign/face_result").withInt("result", 1).withString("msg", "").navigation();
    }

    @Override
    public void uploadFaceFail(String error_message) {
        ARouter.getInstance().build("/CheckSign/face_result").withInt("result", 0).withString("msg", error_message).navigation();
    }

    /**
     * Face++
     */
    @Override
    public void onPreStart() {

    }

    @Override
    public void onPreFinish(String token, int errorCode, String errorMessage) {
        // The vertical detection type must be set before startDetect, whose result arrives in
        // onDetectFinish.
        if (errorCode == 1000) {
            megLiveManager.setVerticalDetectionType(1);
            megLiveManager.startDetect(CheckFaceActivity.this);
        } else if (errorCode == 4200) {
            emptyView.showContent();
            if ("BIZ_TOKEN_DENIED".equals(errorMessage)) {
                CToast.showLong("传入的 biz_token 不符合要求");
            } else if ("ILLEGAL_PARAMETER".equals(errorMessage)) {
                CToast.showLong("传入参数不合法");
            } else if ("AUTHENTICATION_FAIL".equals(errorMessage)) {
                CToast.showLong("鉴权失败");
            } else {
                CToast.showLong(errorCode + errorMessage);
            }
        } else if (errorCode == 6000) {
            emptyView.showContent();
            if ("MOBILE_PHONE_NOT_SUPPORT".equals(errorMessage)) {
                CToast.showLong("手机在不支持列表里");
            } else if ("INVALID_BUNDLE_ID".equals(errorMessage)) {
                CToast.showLong("信息验证失败，请重启程序或设备后重试");
            } else if ("NETWORK_ERROR".equals(errorMessage)) {
                CToast.showLong("连不上互联网，请连接上互联网后重试");
            } else if ("USER_CANCEL".equals(errorMessage)) {
                CToast.showLong("用户取消");
            } else if ("NO_CAMERA_PERMISSION".equals(errorMessage)) {
                CToast.showLong("没有打开相机的权限，请开启权限后重试");
            } else if ("DEVICE_NOT_SUPPORT".equals(errorMessage)) {
                CToast.showLong("无法启动相机，请确认摄像头功能完好");
            } else if ("FACE_INIT_FAIL".equals(errorMessage)) {
                CToast.showLong("无法启动人脸识别，请稍后重试");
            } else if ("NO_WRITE_EXTERNAL_STORAGE_PERMISSION".equals(errorMessage)) {
                CToast.showLong("无法读取写SD卡的权限，请开启权限后重试");
            } else {
                CToast.showLong(errorCode + errorMessage);
            }
        } else if (errorCode == 9000) {
            emptyView.showContent();
            CToast.showLong("操作超时，由于用户在长时间没有进行操作");
        } else {
            // Any other code clears loading and shows the code joined with the message.
            emptyView.showContent();
            CToast.showLong(errorCode + errorMessage);
        }
    }

    @Override
    public void onDetectFinish(String token, int errorCode, final String errorMessage, String imageUrl) {
        // Only 1000 leads to an upload. The content is hidden behind the loading layout until
        // upload feedback or a "showLayout" event.
        if (errorCode == 1000) {
            showlayout(false);
            presenter.upFacePhoto(token, imageUrl);
        } else {
            CToast.showShort("活体认证失败,请重试");
        }
        // Runs on both branches, clearing the EmptyView loading started at submit.
        emptyView.showContent();
    }

    /**
     * Posts to the UI thread so that callers such as SDK callbacks and bus handlers can all change
     * visibility. For example, true hides loading and shows the content container; false does the
     * reverse.
     */
    public void showlayout(final boolean showContent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCheckFaceLoading.setVisibility(showContent ? View.GONE : View.VISIBLE);
                mCheckFaceScroll.setVisibility(showContent ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The string payload is ignored; any "showLayout" event restores the content layout.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("showLayout")})
    public void show(String param) {
        showlayout(true);
    }

    /**
     * Any "suicide" event closes this screen, whatever the payload.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("suicide")})
    public void Suicide(String param) {
        CheckFaceActivity.this.finish();
    }

    @Override
    public void doBusiness() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching a destroyed activity.
        RxBus.get().unregister(this);

        // The null check covers destruction before initData has created the presenter.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
