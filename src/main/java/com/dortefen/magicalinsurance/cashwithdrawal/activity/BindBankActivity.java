/*
 * Screen where the user binds a bank card: it shows the real name stored under user_info, lets the
 * user pick the issuing bank from a list fetched by BindBankPresenter, and takes the card number
 * and reserved phone. The presenter reports back through the BindBankView callbacks, which fill
 * mBanks, open the picker and close the loading dialog. checkCompleted marks the next button
 * selected once every field has text, but a tap is still checked by checkInput before bindBank is
 * sent. On each resume, a user without a withdrawal password is sent to set one or the screen
 * closes.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.dortefen.financia.cheetahcommon.pickerviewlib.PickeUtil;
import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;
import com.dortefen.financia.cheetahcore.dialog.baselib.DialogClickResultListener;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.EdittextFilter.EmojiFilter;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.biz_common.util.StringUtils;
import com.dortefen.magicalinsurance.cashwithdrawal.R;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.BankBean;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.BasePickerBean;
import com.dortefen.magicalinsurance.cashwithdrawal.presenter.BindBankPresenter;
import com.dortefen.magicalinsurance.cashwithdrawal.view.BindBankView;
import com.dortefen.magicalinsurance.res_lib.bean.BindBankResultBean;
import com.dortefen.magicalinsurance.res_lib.widget.LoadingDialog;
import com.dortefen.magicalinsurance.res_lib.widget.MessageShowDialog;

import java.util.ArrayList;

/**
 * Registered with ARouter under /cashwithdrawal/bindcard; the activity itself is the text watcher
 * for the bank name view.
 */
@Route(path = "/cashwithdrawal/bindcard")
public class BindBankActivity extends BaseActivity implements BindBankView, TextWatcher, View.OnFocusChangeListener {

    private LinearLayout mTitleImgBack;
    private RelativeLayout mRlSelectBank;
    private TextView mTitleText, mBtnNext, mTvBankName, mTvName;
    /**
     * checkInput refreshes mName, mBankName, mBankNum and mPhone from the views just before
     * bindBank; mBankId is set only when a bank is picked.
     */
    private String mName, mBankName, mBankNum, mPhone, mBankId;
    private ImageView mImgBankNoDelete, mImgPhoneDelete;
    private EditText mEtBankNum, mEtPhone;
    private BindBankPresenter mPresenter;

    private LoadingDialog mLoadingDialog;
    /**
     * Never null; refilled by getBanksSuccess and read by index when a bank is picked.
     */
    private ArrayList<BankBean.BankItem> mBanks = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {
        mPresenter = new BindBankPresenter(this);
        // The bank list is requested right away; isFirst keeps this first answer from opening the
        // picker.
        mPresenter.getBanks();
        mName = KV.getInstance("user_info").getString("real_name");
        mPhone = KV.getInstance("user_info").getString("mobile");
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_bind_bank;
    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        mLoadingDialog = new LoadingDialog(this);
        BarUtils.setCurrentStatus(this, ContextCompat.getColor(this, R.color.white));
        BarUtils.setStatusTextColor(this, true);
        mTitleImgBack = (LinearLayout) findViewById(R.id.title_img_back);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mRlSelectBank = (RelativeLayout) findViewById(R.id.rl_select_bank);
        mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
        mEtBankNum = (EditText) findViewById(R.id.et_bank_num);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mBtnNext = (TextView) findViewById(R.id.btn_next);
        mBtnNext.setSelected(false);
        mImgPhoneDelete = (ImageView) findViewById(R.id.img_phone_delete);
        mImgBankNoDelete = (ImageView) findViewById(R.id.img_bankNo_delete);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText("绑定银行卡");

        // Picking a bank sets this text, so afterTextChanged runs checkCompleted and the next
        // button can turn on.
        mTvBankName.addTextChangedListener(this);
        mEtPhone.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(11)});
        // Caps of 11 phone and 19 card characters; with the 12-character minimum in checkInput a
        // card number must be 12 to 19 characters.
        mEtBankNum.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(19)});


        ViewHelper.click(this, mBtnNext);
        ViewHelper.click(this, mRlSelectBank);
        ViewHelper.click(this, mTitleImgBack);
        ViewHelper.click(this, mImgPhoneDelete);
        ViewHelper.click(this, mImgBankNoDelete);

        mTvName.setText(mName);
        mEtPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void doBusiness() {

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    mImgPhoneDelete.setVisibility(View.VISIBLE);
                } else {
                    mImgPhoneDelete.setVisibility(View.GONE);
                }
                checkCompleted();
            }
        });

        mEtBankNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    mImgBankNoDelete.setVisibility(View.VISIBLE);
                } else {
                    mImgBankNoDelete.setVisibility(View.GONE);
                }
                checkCompleted();
            }
        });

        // The clear icon shows only while the field has focus and text; the text watchers above
        // show it on any non-empty edit.
        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(mEtPhone.getText())) {
                    mImgPhoneDelete.setVisibility(View.VISIBLE);
                } else {
                    mImgPhoneDelete.setVisibility(View.GONE);
                }
            }
        });

        mEtBankNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(mEtBankNum.getText())) {
                    mImgBankNoDelete.setVisibility(View.VISIBLE);
                } else {
                    mImgBankNoDelete.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onWidgetClick(View view) {
        // The fast-click gate runs before anything else and uses FastClickHelper's static
        // timestamp, so a tap within a second of any earlier checked tap is dropped, the back
        // button included.
        if (FastClickHelper.isFastClick()) {
            return;
        }

        if (view == null) {
            return;
        }

        if (view == mTitleImgBack) {
            finish();
            return;
        }

        if (view == mRlSelectBank) {
            // With no banks loaded, the tap only refetches; since isFirst is false by now, a
            // successful reply opens the picker itself.
            if (mBanks == null || mBanks.size() == 0) {
                mPresenter.getBanks();
                return;
            }

            showBankList();
        }

        if (view == mBtnNext) {
            if (!checkInput()) {
                return;
            }

            // The loading dialog shown here is dismissed by whichever of bindBankSuccess,
            // bindBankFailed or bindBankError the presenter calls.
            mLoadingDialog.show();
            mPresenter.bindBank(mBankNum, mName, mPhone, mBankId);
        }
        if (mImgPhoneDelete == view) {
            mEtPhone.setText("");
            checkCompleted();
        }

        if (mImgBankNoDelete == view) {
            mEtBankNum.setText("");
            checkCompleted();
        }

    }

    /**
     * Checks fields in order and stops at the first failure with a toast, except an empty name,
     * which fails with no message. Reading the views here also updates the fields bindBank sends.
     */
    public boolean checkInput() {
        mName = mTvName.getText().toString();
        if (TextUtils.isEmpty(mName)) {
            return false;
        }

        mBankName = mTvBankName.getText().toString();
        if (TextUtils.isEmpty(mBankName)) {
            CToast.showShort("请选择发卡行");
            return false;
        }

        mBankNum = mEtBankNum.getText().toString();
        if (TextUtils.isEmpty(mBankNum)) {
            CToast.showShort("请输入卡号");
            return false;
        }

        if (mBankNum.length() < 12) {
            CToast.showShort("银行卡号格式有误!");
            return false;
        }

        mPhone = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(mPhone)) {
            CToast.showShort("请输入银行的预留手机号");
            return false;
        }

        // Text with a star passes when it has at least 11 characters, without the mobile check;
        // other text must pass StringUtils.isMobile. For example, "123****4567" has a star and 11
        // characters, so it is accepted.
        if (mPhone.contains("*") && mPhone.length() < 11 || !StringUtils.isMobile(mPhone) && !mPhone.contains("*")) {
            CToast.showShort("手机格式有误!");
            return false;
        }


        return true;
    }

    /**
     * isCompleted is true when any field is empty, so the button is selected only when all four
     * have text; no format is checked here.
     */
    public void checkCompleted() {
        String name = mTvName.getText().toString();
        String bankName = mTvBankName.getText().toString();
        String bankNum = mEtBankNum.getText().toString();
        String phone = mEtPhone.getText().toString();
        boolean isCompleted = TextUtils.isEmpty(name) || TextUtils.isEmpty(bankName) || TextUtils.isEmpty(bankNum) || TextUtils.isEmpty(phone);
        mBtnNext.setSelected(!isCompleted);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Called for the bank name view registered in initView.
     */
    @Override
    public void afterTextChanged(Editable s) {
        checkCompleted();
    }

    /**
     * When focus leaves with non-empty text that fails StringUtils.isMobile, warns with a toast;
     * gaining focus or an empty field does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            return;
        }

        String number = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(number)) {
            return;
        }

        if (!StringUtils.isMobile(number)) {
            CToast.showShort("手机格式有误!");
        }
    }

    /**
     * Dismisses the loading dialog, opens the success screen, posts a BindBankResultBean on RxBus
     * for subscribers, then closes this screen.
     */
    @Override
    public void bindBankSuccess() {
        mLoadingDialog.dismiss();
        startActivity(new Intent(this, BindBankSuccessActivity.class));
        RxBus.get().post(new BindBankResultBean());
        finish();
    }

    @Override
    public void bindBankFailed(String msg) {
        mLoadingDialog.dismiss();
        // The failure message is shown in a dialog the user can close with its button, a touch
        // outside or the back key.
        MessageShowDialog.newConfirmBuilder()
                .isHideClose(false)
                .isHideTitle(true)
                .setRightBtn("确定")
                .setCancelAble(true)
                .setBackKeyCancelAble(true)
                .setMessage(msg)
                .build()
                .setDialogResultListener(new DialogClickResultListener<Integer>() {
                    @Override
                    public void result(Integer result, BaseDialogFragment dialog) {
                        dialog.dismiss();
                    }
                }).show(getFragmentManager());
    }

    @Override
    public void bindBankError(String errMsg) {
        mLoadingDialog.dismiss();
        CToast.showShort(errMsg);
    }

    /**
     * True until the first bank list reply, success or failure; after it, every successful fetch
     * opens the picker.
     */
    boolean isFirst = true;

    @Override
    public void getBanksSuccess(BankBean bankList) {
        if (bankList == null) {
            return;
        }

        // The old list is cleared so a refetch replaces rather than appends.
        mBanks.clear();

        ArrayList<BankBean.BankItem> realList = bankList.getBankItemList();
        for (int i = 0; i < realList.size(); i++) {
            BankBean.BankItem item = realList.get(i);
            // Each item's value is set to its bank name so getPickPosition can match the shown
            // bank name against getValue.
            item.setValue(item.getBankName());
            mBanks.add(item);
        }

        if (!isFirst) {
            showBankList();
        }
        isFirst = false;
    }

    @Override
    public void getBanksFailed(String errMsg) {
        // A failed first fetch also clears isFirst, so a later refetch from a tap opens the
        // picker.
        isFirst = false;
        CToast.showShort(errMsg);
    }

    private void showBankList() {
        String pickContent = mTvBankName.getText().toString();
        // The wheel starts on the bank already shown, or on the first entry when none matches.
        int position = getPickPosition(pickContent, mBanks);
        PickeUtil.oneBottomWheelOption(this, pickContent, "发卡行", mBanks, position, new PickeUtil.OnWheelViewClick() {
            @Override
            public void onClick(View view, int postion) {
                BankBean.BankItem bankItem = mBanks.get(postion);
                mTvBankName.setText(bankItem.getBankName());
                // The picked bank's id becomes the mBankId that bindBank sends; the new text
                // triggers checkCompleted through afterTextChanged.
                mBankId = bankItem.getBankId() + "";
            }
        });
    }

    /**
     * 获取当前选中项的位置
     */
    public static int getPickPosition(String mData, ArrayList<? extends BasePickerBean> dataList) {
        // Linear scan returning the first index whose getValue equals mData; no match gives 0, and
        // so does a null item reached before a match. With values A, B, C, "B" gives 1 and "D"
        // gives 0.
        for (int i = 0; i < dataList.size(); i++) {
            BasePickerBean value = dataList.get(i);
            if (value == null) {
                return 0;
            }

            if (mData.equals(value.getValue())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Fragment tag used to find the password dialog added by onResume.
     */
    private static final String TRADE_PASSWORD_DIALOG = "trade_password_dialog";

    /**
     * Runs on every resume, so coming back with has_trade_password still false shows the prompt
     * again. The dialog cannot be dismissed by touch or back key: result 1 opens the
     * /profile/verify_identity route and any other result closes this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A password dialog still added from an earlier resume is not shown a second time.
        if (getFragmentManager().findFragmentByTag(TRADE_PASSWORD_DIALOG) == null
                && !KV.getInstance("user_info").getBoolean("has_trade_password")) {
            MessageShowDialog.newConfirmBuilder()
                    .isHideClose(false)
                    .isHideTitle(true)
                    .setRightBtn("去设置")
                    .setLeftBtn("取消")
                    .setCancelAble(false)
                    .setBackKeyCancelAble(false)
                    .setMessage("为了您的账户安全，\n" +
                            "请先设置提现密码")
                    .build()
                    .setDialogResultListener(new DialogClickResultListener<Integer>() {
                        @Override
                        public void result(Integer result, BaseDialogFragment dialog) {
                            if (result == 1) {
                                ARouter.getInstance().build("/profile/verify_identity").navigation();
                            } else {
                                finish();
                            }
                            dialog.dismiss();
                        }
                    }).show(getFragmentManager(), TRADE_PASSWORD_DIALOG);



        }
    }
}
