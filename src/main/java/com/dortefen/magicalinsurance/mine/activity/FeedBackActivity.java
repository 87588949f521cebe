/*
 * Collects feedback text, optional pictures and an optional phone number, and submits them through
 * FeedBackPresenter. mPicData backs the horizontal picture strip and starts with a single add
 * slot. The presenter fills the strip when pictures are picked. RxBus events from upload progress
 * and from deletions in ImageActivity refresh it. Text watchers style the submit button and the
 * title action as enabled once the text reaches 15 characters. At tap time, checkInput and
 * isUploadSuccess decide whether submission goes ahead. The presenter reports back through the
 * FeedPicView callbacks, which dismiss the loading dialog.
 */
package com.dortefen.magicalinsurance.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.biz_common.util.StringUtils;
import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.mine.adapter.PicAdapter;
import com.dortefen.magicalinsurance.mine.bean.DeleteBean;
import com.dortefen.magicalinsurance.mine.bean.PicBean;
import com.dortefen.magicalinsurance.mine.presenter.FeedBackPresenter;
import com.dortefen.magicalinsurance.mine.view.FeedPicView;
import com.dortefen.magicalinsurance.res_lib.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * 意见反馈
 */
@Route(path = "/my/feed")
public class FeedBackActivity extends BaseActivity implements FeedPicView,TextWatcher{

    private LinearLayout mTitleImgBack;
    private TextView mTitleRightBut;
    private TextView mTitleText;
    private EditText mEtFeed;
    private RecyclerView mRecyclerView;
    private PicAdapter mPicAdapter;
    /**
     * Picture slots in display order. The first entry, with an empty path and type 0, is the add
     * slot, and deleteRefresh appends a new one when no TYPE_Add entry remains.
     */
    private ArrayList<PicBean> mPicData=new ArrayList<>();
    private FeedBackPresenter mPresenter;
    private TextView mTvPicTips;
    private EditText mEtPhone;
    private ImageView mImgPhoneDelete;
    private String mPhone;
    private TextView mBtnCommit;
    private LoadingDialog mLoadingDialog;

    @Override
    public void initData(Bundle savedInstanceState) {
        mPresenter=new FeedBackPresenter(this);
        mPicData.add(new PicBean("",0));
        // Registers the @Subscribe methods below; onDestroy unregisters them.
        RxBus.get().register(this);
        KV mKV = KV.getInstance("user_info");
        mPhone = mKV.getString("mobile");
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        mLoadingDialog = new LoadingDialog(this);
        //修改状态栏背景色
        BarUtils.setCurrentStatus(this, ContextCompat.getColor(this, R.color.white));
        //修改状态栏字体颜色
        BarUtils.setStatusTextColor(this, true);

        mTitleImgBack = findViewById(R.id.title_img_back);
        mTitleText = findViewById(R.id.title_text);
        mTitleText.setText("意见反馈");
        mTitleText.setVisibility(View.VISIBLE);
        mTitleRightBut = findViewById(R.id.title_right_but);
        mTitleRightBut.setVisibility(View.VISIBLE);
        mTitleRightBut.setText("提交");
        mTitleRightBut.setTextSize(15f);
        mTitleRightBut.setTextColor(getResources().getColor(R.color.color_aaaaaa));

        mEtFeed = findViewById(R.id.et_feed);
        mRecyclerView = findViewById(R.id.recycler_view);
        mTvPicTips = findViewById(R.id.tv_pic_tips);
        mEtPhone = findViewById(R.id.et_phone);
        mImgPhoneDelete = findViewById(R.id.img_phone_delete);
        mBtnCommit = findViewById(R.id.btn_commit);
        // Starts unselected, and checkCompleted selects it once the feedback text is long enough.
        mBtnCommit.setSelected(false);
        ViewHelper.click(this,mTitleImgBack);
        ViewHelper.click(this,mBtnCommit);
        ViewHelper.click(this,mTitleRightBut);
        ViewHelper.click(this,mImgPhoneDelete);

        mEtFeed.addTextChangedListener(this);
        // The activity watches both fields, so an edit to either one reruns checkCompleted.
        // doBusiness adds a second watcher to mEtPhone that controls the clear icon.
        mEtPhone.addTextChangedListener(this);
        mEtPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
       }

    @Override
    public void doBusiness() {
        mPicAdapter = new PicAdapter(R.layout.adapter_feed_pic);
        mPicAdapter.setNewData(mPicData);
        mPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PicBean picBean = mPicData.get(position);
                if (picBean.getType()==PicBean.TYPE_Add){
                    //选择图片
                    mPresenter.getPic(FeedBackActivity.this,mPicData);
                }else {
                    //查看大图
                    Intent intent = new Intent(FeedBackActivity.this,ImageActivity.class);
                    intent.putExtra("position",position);
                    // Add slots are skipped, so the viewer index matches position only while add
                    // slots come after every picture. Example: with [A, B, add], tapping B gives
                    // position 1 and the list [A, B], and index 1 is B. A missing local path
                    // becomes an empty string so the count stays the same.
                    ArrayList<String> imageList = new ArrayList<>();
                    for (PicBean pic : mPicData) {
                        if (pic.getType()==PicBean.TYPE_Add){
                            continue;
                        }
                        if (pic.getPicLocalPath()!=null){
                            imageList.add(pic.getPicLocalPath());
                        }else {
                            imageList.add("");
                        }
                    }
                    intent.putExtra("imageurl",imageList.toArray(new String[imageList.size()]));
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        mRecyclerView.setAdapter(mPicAdapter);


        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())){
                    mImgPhoneDelete.setVisibility(View.VISIBLE);
                }else {
                    mImgPhoneDelete.setVisibility(View.GONE);
                }

                checkCompleted();
            }
        });

        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The icon is shown on gaining focus with text present; losing focus does not hide
                // it.
                if (hasFocus){
                    if (!TextUtils.isEmpty(mEtPhone.getText())) {
                        mImgPhoneDelete.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }



    @Override
    public void onWidgetClick(View v) {
        if (v == null) {
            return;
        }

        // There is no return here, but none of the checks below match the back view.
        if (v==mTitleImgBack){
            finish();
        }

        if (v==mImgPhoneDelete){
            mEtPhone.setText("");
            return;
        }


        if (v==mBtnCommit||v==mTitleRightBut){
            // Empty text fails with no message, and text under 15 characters shows a toast. A
            // phone number is checked only when one was entered.
            if (!checkInput()){
                return;
            }
            // Submission waits until every TYPE_PIC slot has a non-empty getImgRNU value;
            // otherwise a toast asks the user to wait.
            if (isUploadSuccess()) {
                mLoadingDialog.show();
                mPresenter.commitFeed(mEtFeed.getText().toString(),mPicData,mEtPhone.getText().toString());
            } else {
                CToast.showShort("请等待图片上传完成");
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void progressRefresh(PicBean bean) {
        mPicAdapter.notifyDataSetChanged();
    }

    @Subscribe(tags = {@Tag("upLoadSuccess")}, thread = EventThread.MAIN_THREAD)
    public void btnRefresh(PicBean bean) {
        isUploadSuccess();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void deleteRefresh(DeleteBean bean) {
        if (bean == null) {
            return;
        }
        // position is an index into mPicData. ImageActivity sends its pager index, which lines up
        // while every picture slot comes before the add slot. An index out of range throws
        // IndexOutOfBoundsException.
        int position = bean.getPosition();
        mPicData.remove(position);
        boolean add = true;
        for (int i = 0; i < mPicData.size(); i++) {
            if (mPicData.get(i).getType() == PicBean.TYPE_Add) {
                add = false;
                break;
            }
        }
        // Example: deleting A from [A, add] leaves [add], so no slot is appended and the tip
        // shows. Removing B from [B] when no add slot exists leaves an empty list, so a new add
        // slot is appended.
        if (add) {
            PicBean picBean = new PicBean("", 0);
            mPicData.add(mPicData.size(), picBean);
        }
        mPicAdapter.setNewData(mPicData);
        if (mPicData.size() == 1&&mPicData.get(0).getType()== 0){
            mTvPicTips.setVisibility(View.VISIBLE);
        }else {
            mTvPicTips.setVisibility(View.GONE);
        }
    }
    /**
     * Returns true for an empty list, or when no TYPE_PIC entry has an empty getImgRNU value. It
     * stops at the first entry that is still missing one.
     */
    private boolean isUploadSuccess() {
        boolean isSuccess = true;
        for (int i = 0; i < mPicData.size(); i++) {
            PicBean picBean = mPicData.get(i);
            if (picBean.getType() == PicBean.TYPE_PIC) {
                if (TextUtils.isEmpty(picBean.getImgRNU())) {
                    isSuccess = false;
                    break;
                }
            }
        }
        return isSuccess;
    }

    @Override
    public void getPicSuccess(ArrayList<PicBean> pics) {
        // Shows the tip only when the returned list is a single type-0 slot, then renders pics,
        // the list the presenter passed back.
        if (pics.size() == 1&&pics.get(0).getType()== 0){
            mTvPicTips.setVisibility(View.VISIBLE);
        }else {
            mTvPicTips.setVisibility(View.GONE);
        }
        mPicAdapter.setNewData(pics);
    }

    @Override
    public void commitFeedSuccess() {
        mLoadingDialog.dismiss();
        CToast.showShort("提交成功");
        finish();
    }

    @Override
    public void commitFeedFailed(String errorMsg) {
        mLoadingDialog.dismiss();
        CToast.showShort(errorMsg);
    }

    public  boolean checkInput(){
        String feed = mEtFeed.getText().toString();
        if (TextUtils.isEmpty(feed)){
            return false;
        }
        if (feed.length()<15){
            CToast.showShort("最少输入15个字");
            return false;
        }
        String phone = mEtPhone.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            if (!StringUtils.isMobile(phone)){
                CToast.showShort("请输入正确的手机号!");
                return false;
            }
        }
        return true;
    }

    public void checkCompleted(){
        String feed = mEtFeed.getText().toString();
        mEtPhone.getText().toString();
        // Only the feedback text counts here. Example: 14 characters leaves the button unselected
        // and the title action grey, and the 15th character selects the button and turns the title
        // action black.
        boolean unable=TextUtils.isEmpty(feed)||feed.length()<15;
        mBtnCommit.setSelected(!unable);
        if (unable) {
            mTitleRightBut.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        }else {
            mTitleRightBut.setTextColor(getResources().getColor(R.color.color_000000));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        checkCompleted();
    }
}
