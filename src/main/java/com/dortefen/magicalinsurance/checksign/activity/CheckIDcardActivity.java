/*
 * Collects photos of the front and back of an ID card, uploads each one, then submits both image
 * addresses. Tapping an add tile sets the card type and starts the scan screen through IDcardUtil
 * with a side-specific request code. onActivityResult passes the returned image bytes to the
 * presenter, and its success or failure callbacks switch that side between its add and preview
 * layouts. submitBean is the shared state that holds both addresses, and each change to it is
 * posted on RxBus so canSubmit recolours the submit button. A String posted on RxBus with the
 * "suicide" tag closes the screen.
 */
package com.dortefen.magicalinsurance.checksign.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.dortefen.financia.backbarviewlib.BackBarView;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.financia.idcardlib.IDcardUtil;
import com.dortefen.financia.idcardlib.listener.IDcardUtilListener;
import com.dortefen.financia.idcardlib.utils.Configuration;
import com.dortefen.financia.picenlarge.ImageViewActivity;
import com.dortefen.magicalinsurance.checksign.R;
import com.dortefen.magicalinsurance.checksign.bean.CheckIDcardSubmitBean;
import com.dortefen.magicalinsurance.checksign.presenter.CheckIDcardPresenter;
import com.dortefen.magicalinsurance.checksign.view.CheckIDcardView;
import com.dortefen.magicalinsurance.res_lib.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/CheckSign/idcard")
public class CheckIDcardActivity extends BaseActivity implements CheckIDcardView {

    private BackBarView mCheckIdcardBack;
    private View mCheckIdcardAddZ;
    private ImageView mItemAddIcZ;
    private View mCheckIdcardEditZ;
    private View mCheckIdcardAddF;
    private ImageView mItemAddIcF;
    private View mCheckIdcardEditF;
    private TextView mCheckIdcardSubmit;
    private IDcardUtil iDcardUtil;
    /**
     * These request codes are passed to startGetLicense and matched again in onActivityResult to
     * tell which side a scan result belongs to.
     */
    private static final int INTO_IDCARDSCAN_PAGE_Z = 100;
    private static final int INTO_IDCARDSCAN_PAGE_F = 101;
    private LoadingDialog loadingDialog;
    private ImageView mItemEditIdcardFImg;
    private ImageView mItemEditIdcardFDelete;
    private ImageView mItemEditIdcardFAmplify;
    private ImageView mItemEditIdcardZImg;
    private ImageView mItemEditIdcardZDelete;
    private ImageView mItemEditIdcardZAmplify;
    /**
     * Holds the front and back image addresses. If either side is null or empty, canSubmit returns
     * false and submitting is refused.
     */
    private CheckIDcardSubmitBean submitBean;
    private CheckIDcardPresenter presenter;

    private void assignViews() {
        mCheckIdcardBack = (BackBarView) findViewById(R.id.check_idcard_back);
        mCheckIdcardAddZ = findViewById(R.id.check_idcard_add_z);
        mItemAddIcZ = (ImageView) findViewById(R.id.item_add_ic_z);
        mCheckIdcardEditZ = findViewById(R.id.check_idcard_edit_z);
        mCheckIdcardAddF = findViewById(R.id.check_idcard_add_f);
        mItemAddIcF = (ImageView) findViewById(R.id.item_add_ic_f);
        mCheckIdcardEditF = findViewById(R.id.check_idcard_edit_f);
        mCheckIdcardSubmit = (TextView) findViewById(R.id.check_idcard_submit);
        mItemEditIdcardFImg = (ImageView) findViewById(R.id.item_edit_idcard_f_img);
        mItemEditIdcardFDelete = (ImageView) findViewById(R.id.item_edit_idcard_f_delete);
        mItemEditIdcardFAmplify = (ImageView) findViewById(R.id.item_edit_idcard_f_amplify);
        mItemEditIdcardZImg = (ImageView) findViewById(R.id.item_edit_idcard_z_img);
        mItemEditIdcardZDelete = (ImageView) findViewById(R.id.item_edit_idcard_z_delete);
        mItemEditIdcardZAmplify = (ImageView) findViewById(R.id.item_edit_idcard_z_amplify);
        ViewHelper.click(this, mCheckIdcardAddZ, mCheckIdcardAddF, mCheckIdcardSubmit, mItemEditIdcardZImg, mItemEditIdcardZDelete, mItemEditIdcardZAmplify, mItemEditIdcardFImg, mItemEditIdcardFDelete, mItemEditIdcardFAmplify);
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registration has to happen before any post so that canSubmit and Suicide receive events.
        // It is undone in onDestroy.
        RxBus.get().register(this);
        presenter = new CheckIDcardPresenter(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_check_idcard;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        assignViews();
        // This is created before any click or upload callback can run, because those callbacks
        // read and write it.
        submitBean = new CheckIDcardSubmitBean();
        mCheckIdcardBack.setBackClickCallback(new BackBarView.BackClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        iDcardUtil = new IDcardUtil(this);
        loadingDialog = new LoadingDialog(this);
        iDcardUtil.setIDCardUtilListener(new IDcardUtilListener() {
            @Override
            public void AllowSuccess() {
                Toast.makeText(CheckIDcardActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void allowFail() {
                Toast.makeText(CheckIDcardActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Starts the library's authorization. The listener set above reports either outcome with a
        // short toast.
        iDcardUtil.getAllow();
        requestCameraPerm();
    }

    @Override
    public void onWidgetClick(View v) {
        int id = v.getId();
        // Card type 1 is stored for the front and 2 for the back before each scan starts. The
        // request code then routes the result to the matching side.
        if (id == R.id.check_idcard_add_z) {
            Configuration.setCardType(this, 1);
            iDcardUtil.startGetLicense(INTO_IDCARDSCAN_PAGE_Z);
        }
        if (id == R.id.check_idcard_add_f) {
            Configuration.setCardType(this, 2);
            iDcardUtil.startGetLicense(INTO_IDCARDSCAN_PAGE_F);
        }
        if (id == R.id.item_edit_idcard_z_img || id == R.id.item_edit_idcard_z_amplify) {
            Intent bigImg = new Intent(this, ImageViewActivity.class);
            bigImg.putExtra("position", 1);
            List<String> src = new ArrayList<>();
            // A missing address is replaced by an empty string so the viewer still receives a
            // one-element array.
            if (submitBean.getFrontUrl() != null) {
                src.add(submitBean.getFrontUrl());
            } else {
                src.add("");
            }
            bigImg.putExtra("urlname", "上传身份证");
            bigImg.putExtra("imageurl", src.toArray(new String[src.size()]));
            startActivity(bigImg);
        }
        // Deleting restores the add tile, re-enables it and clears the address. The post makes
        // canSubmit switch the button back to its not-ready background.
        if (id == R.id.item_edit_idcard_z_delete) {
            showIDcadZ(false);
            mCheckIdcardAddZ.setEnabled(true);
            submitBean.setFrontUrl("");
            RxBus.get().post(submitBean);
        }
        if (id == R.id.item_edit_idcard_f_img || id == R.id.item_edit_idcard_f_amplify) {
            Intent bigImg = new Intent(this, ImageViewActivity.class);
            bigImg.putExtra("position", 1);
            List<String> src = new ArrayList<>();
            if (submitBean.getBackUrl() != null) {
                src.add(submitBean.getBackUrl());
            } else {
                src.add("");
            }
            bigImg.putExtra("urlname", "上传身份证");
            bigImg.putExtra("imageurl", src.toArray(new String[src.size()]));
            startActivity(bigImg);
        }
        if (id == R.id.item_edit_idcard_f_delete) {
            showIDcadF(false);
            mCheckIdcardAddF.setEnabled(true);
            submitBean.setBackUrl("");
            RxBus.get().post(submitBean);
        }
        if (id == R.id.check_idcard_submit) {
            // canSubmit both checks the addresses and recolours the button, so the button's look
            // is refreshed on every submit tap as well.
            if (canSubmit(submitBean)) {
                showLoading();
                presenter.submitIDcard(submitBean.getFrontUrl(), submitBean.getBackUrl());
            } else {
                CToast.showLong("请先上传身份证图片");
            }
        }

    }

    private void requestCameraPerm() {
        // Runtime permission requests exist only from API 23 onward. Earlier versions grant CAMERA
        // at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An upload starts only for a RESULT_OK result carrying a non-null byte array. A cancelled
        // scan leaves the tile as it was.
        if (requestCode == INTO_IDCARDSCAN_PAGE_Z && resultCode == Activity.RESULT_OK) {
            byte[] bitmapByte = data.getByteArrayExtra("idcardimg_bitmap");
            if (bitmapByte != null) {
                // Disabling the add tile while the loading drawable shows blocks a second scan of
                // the same side during the upload. upFrontUrlFail re-enables it.
                mCheckIdcardAddZ.setEnabled(false);
                mItemAddIcZ.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_loading));
                presenter.upFrontIDcard(bitmapByte);
            }
        }
        if (requestCode == INTO_IDCARDSCAN_PAGE_F && resultCode == Activity.RESULT_OK) {
            byte[] bitmapByte = data.getByteArrayExtra("idcardimg_bitmap");
            if (bitmapByte != null) {
                mCheckIdcardAddF.setEnabled(false);
                mItemAddIcF.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_loading));
                presenter.upBackIDcard(bitmapByte);
            }
        }
    }

    private void showIDcadZ(boolean isshow) {
        mCheckIdcardAddZ.setVisibility(isshow ? View.GONE : View.VISIBLE);
        mCheckIdcardEditZ.setVisibility(isshow ? View.VISIBLE : View.GONE);
    }

    private void showIDcadF(boolean isshow) {
        mCheckIdcardAddF.setVisibility(isshow ? View.GONE : View.VISIBLE);
        mCheckIdcardEditF.setVisibility(isshow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void upFrontUrlSuccess(String url) {
        // The presenter returns a relative path, which pathTocdnUrl turns into a full address
        // before it is stored and loaded into the preview.
        submitBean.setFrontUrl(pathTocdnUrl(url));
        Glide.with(this).load(pathTocdnUrl(url)).into(mItemEditIdcardZImg);
        // The add icon is reset here so that a later delete shows the plain add tile rather than
        // the loading drawable.
        mItemAddIcZ.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_idcard_add));
        showIDcadZ(true);
        RxBus.get().post(submitBean);
    }

    @Override
    public void upFrontUrlFail(String msg) {
        // On failure the add tile stays visible, so re-enabling it and restoring its icon lets the
        // user scan again.
        CToast.showLong(msg);
        mCheckIdcardAddZ.setEnabled(true);
        mItemAddIcZ.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_idcard_add));
    }

    @Override
    public void upBackUrlSuccess(String url) {
        submitBean.setBackUrl(pathTocdnUrl(url));
        Glide.with(this).load(pathTocdnUrl(url)).into(mItemEditIdcardFImg);
        mItemAddIcF.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_idcard_add));
        showIDcadF(true);
        RxBus.get().post(submitBean);
    }

    @Override
    public void upBackUrlFail(String msg) {
        CToast.showLong(msg);
        mCheckIdcardAddF.setEnabled(true);
        mItemAddIcF.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_idcard_add));
    }

    @Override
    public void uploadIdCardSuccess() {
        // After a successful submission the flow moves on to the face check route. This activity
        // is not finished here.
        dismissLoading();
        ARouter.getInstance().build("/CheckSign/check_face").navigation();
    }

    @Override
    public void uploadIdCardFail(String errorMsg) {
        dismissLoading();
        CToast.showLong(errorMsg);
    }

    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 返回cdn图片地址
     */
    public static String pathTocdnUrl(String objectUrl) {
        // This is plain concatenation: an objectUrl of "x.jpg" yields the fixed base followed
        // directly by "x.jpg", with no separator check or encoding.
        String cdnurl = "http://pic.cdn.example/nowater/insurance/partner/" + objectUrl;
        return cdnurl;
    }

    /**
     * Called directly from onWidgetClick, and also as a subscriber for every posted
     * CheckIDcardSubmitBean. Either way it sets the button background, green only when both
     * addresses are non-empty.
     */
    @Subscribe
    public boolean canSubmit(CheckIDcardSubmitBean submitBean) {
        if (TextUtils.isEmpty(submitBean.getFrontUrl()) || TextUtils.isEmpty(submitBean.getBackUrl())) {
            mCheckIdcardSubmit.setBackground(ContextCompat.getDrawable(this, R.drawable.but_background_yes));
            return false;
        }
        mCheckIdcardSubmit.setBackground(ContextCompat.getDrawable(this, R.drawable.but_background_green));
        return true;
    }

    /**
     * Runs on the main thread when any String is posted with the "suicide" tag, which
     * CheckSingActivity does when it opens. The payload is ignored.
     */
    @Subscribe(
            tags = {
                    @Tag("suicide")

            },
            thread = EventThread.MAIN_THREAD
    )
    public void Suicide(String withMyself) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching a destroyed activity. The presenter is
        // released only if initData created it.
        RxBus.get().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
